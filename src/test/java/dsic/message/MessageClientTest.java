/*
 * Runs this package's MessageClient against a loopback echo server started once for the class. It
 * checks that raw bytes, packets, service messages and JSON messages come back as this package's
 * types, that a host and version given per call reach the wire, and that a refused connection
 * turns into an ERROR reply.
 */
package dsic.message;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;

import dsic.stub.DsicServer;

public class MessageClientTest {

	static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take a free port, which every test then reads from this field.
		port = new DsicServer(0).start().getPort();
	}

	@Test
	public void exchangesComeBackAsThisPackagesTypes() throws Exception {
		MessageClient client = new MessageClient(HOST, port, 5);
		assertEquals("hello", new String(client.sendReceive("hello".getBytes())));

		ServicePacket packet = new ServicePacket(null, "0.7");
		packet.setData("body");
		ServicePacket packetReply = client.sendReceive(packet);
		// The version field is four bytes wide, so "0.7" returns padded with a space.
		assertEquals("0.7 ", packetReply.getVersionAs());
		assertEquals("body", packetReply.getDataAs());

		ServiceMessage message = new ServiceMessage();
		message.setServiceName("svc");
		message.addParameter("user", "kim");
		message.setDataSet(new DataSet("ds", new String[] {"a", "b"}, new String[][] {{"1", "2"}, {"3"}}));
		ServiceMessage reply = (ServiceMessage) client.sendReceive((BaseMessage) message);
		assertEquals("svc", reply.getServiceName());
		assertEquals("kim", reply.getParameter("user"));
		// The second row was given one cell and returns padded with null to the two columns.
		assertEquals(Arrays.asList("3", null), reply.getDataSet().getRow(1));

		// The name parameter is sent escaped with the encoded flag set, and the echoed reply
		// decodes it again.
		JsonMessage json = new Gson().fromJson("{\"serviceName\":\"svc\",\"encoded\":\"true\",\"parameters\":{\"name\":\"\\\\uD64D\"}}", JsonMessage.class);
		JsonTable table = new JsonTable("t");
		table.addRow(new String[] {"1"});
		json.addTable(table);
		JsonMessage jsonReply = client.sendReceive(json);
		assertEquals("svc", jsonReply.getServiceName());
		assertEquals("홍", jsonReply.getParam("name"));
		assertEquals(Arrays.asList("1"), jsonReply.getTable("t").getRow(0));

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		new MessageClient(HOST, port, "2.0").send(output, "payload".getBytes());
		// The frame is "DSIC", the version "2.0 " padded to four bytes, two blank flag bytes, the
		// length 7 left-aligned in ten bytes, then the body.
		assertEquals("DSIC2.0   7         payload", output.toString());
		assertEquals("payload", new String(client.receive(new ByteArrayInputStream(output.toByteArray()))));
	}

	@Test
	public void perCallHostAndVersionGoOnTheWire() throws Exception {
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The constructor's host cannot resolve, so a request reaching this listener shows
			// that the host and version given to sendReceive are the ones used.
			MessageClient client = new MessageClient("host.invalid", listener.getLocalPort(), "1.0");
			FutureTask<byte[]> call = new FutureTask<byte[]>(() -> client.sendReceive(HOST, "0.9", "hi".getBytes()));
			new Thread(call).start();
			try (Socket socket = listener.accept()) {
				// Reads exactly the 20-byte header plus "hi"; the socket then closes without a
				// reply, so the call fails and get throws ExecutionException.
				assertEquals("DSIC0.9   2         hi", new String(socket.getInputStream().readNBytes(22)));
			}
			assertThrows(ExecutionException.class, call::get);
		}
	}

	@Test
	public void failureComesBackAsErrorMessage() throws Exception {
		int closed;
		// Opening and closing a socket leaves a loopback port with nothing listening, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		MessageClient client = new MessageClient(HOST, closed);
		ServiceMessage message = new ServiceMessage();
		message.setServiceName("svc");
		BaseMessage reply = client.sendReceive((BaseMessage) message);
		// The failure returns as a message of the request's own type carrying its service name,
		// not as an exception.
		assertTrue(reply instanceof ServiceMessage);
		assertEquals("ERROR", reply.getResultCode());
		assertEquals("svc", reply.getServiceName());

		JsonMessage json = new JsonMessage();
		json.setServiceName("svc");
		assertEquals("ERROR", client.sendReceive(json).getResultCode());
	}
}
