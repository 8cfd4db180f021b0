import dsic.message.client.MessageClient;
import dsic.message.ext.DataSet;
import dsic.message.ext.ServiceMessage;

/**
 * Sends a service message with two parameters and a two-row data set to a DSIC server, prints the
 * reply, then makes one raw-byte exchange. Arguments: host port.
 */
public class ClientExample {
	public static void main(String[] args) throws Exception {
		MessageClient client = new MessageClient(args[0], Integer.parseInt(args[1]), 5);

		ServiceMessage message = new ServiceMessage();
		message.setServiceName("USER_LIST");
		message.addParameter("dept", "sales");
		message.addParameter("limit", "2");
		message.setDataSet(new DataSet("users", new String[] {"id", "name"}, new String[][] {{"1", "Kim"}, {"2", "Lee"}}));
		System.out.println(client.sendReceive(message));

		System.out.println("raw reply: " + new String(client.sendReceive("PING".getBytes())));
	}
}
