/*
 * Tests the client package's MessageClient against the loopback echo server and against
 * ServerSockets the test runs itself. It covers raw byte, packet, service message and JSON message
 * exchanges, signature checking, failure replies, the framing that send writes and receive reads,
 * and that every exchange closes its socket. The hand-run sockets let a test control exactly what
 * the peer writes and when it closes.
 */
package dsic.message.client;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;

import dsic.message.BaseMessage;
import dsic.message.ext.DataSet;
import dsic.message.ext.JsonMessage;
import dsic.message.ext.JsonTable;
import dsic.message.ext.ServiceMessage;
import dsic.message.packet.ServicePacket;
import dsic.stub.DsicServer;

public class MessageClientTest {

	static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		port = new DsicServer(0).start().getPort();
	}

	@Test
	public void rawBodyComesBack() throws Exception {
		MessageClient client = new MessageClient(HOST, port, 5);
		assertEquals("hello", new String(client.sendReceive("hello".getBytes())));
		// An empty body travels as a zero-length frame and returns as an empty array.
		assertEquals(0, client.sendReceive(new byte[0]).length);
		// The three-argument form sets the signature and version for this call only.
		assertEquals("hi", new String(client.sendReceive("DSIC", "0.9", "hi".getBytes())));
	}

	@Test
	public void replyWithAnotherSignatureIsRefused() {
		// With signature ABCD the exchange fails with this message.
		Exception e = assertThrows(Exception.class, () -> new MessageClient(HOST, port).sendReceive("ABCD", "0.1", "x".getBytes()));
		assertEquals("Invalid Packet Signature!", e.getMessage());
	}

	@Test
	public void wholePacketComesBack() throws Exception {
		ServicePacket packet = new ServicePacket(null, "0.7");
		packet.setData("body");
		ServicePacket reply = new MessageClient(HOST, port).sendReceive(packet);
		assertEquals("DSIC", reply.getSignatureAs());
		assertEquals("0.7 ", reply.getVersionAs());
		// The length read from the reply header is the four bytes of "body".
		assertEquals(4, reply.getMessageLengthAsInt());
		assertEquals("body", reply.getDataAs());
	}

	@Test
	public void serviceMessageComesBack() throws Exception {
		ServiceMessage message = new ServiceMessage();
		message.setServiceName("svc");
		message.addParameter("user", "kim");
		message.addParameter("city", "seoul");
		message.setDataSet(new DataSet("ds", new String[] {"a", "b"}, new String[][] {{"1", "2"}, {"3"}}));

		ServiceMessage reply = (ServiceMessage) new MessageClient(HOST, port).sendReceive((BaseMessage) message);
		assertEquals("svc", reply.getServiceName());
		assertEquals("kim", reply.getParameter("user"));
		assertEquals("seoul", reply.getParameter("city"));
		assertEquals("ds", reply.getDataSet().getName());
		// The short second row returns padded with null.
		assertEquals(Arrays.asList("3", null), reply.getDataSet().getRow(1));
	}

	@Test
	public void jsonMessageComesBack() throws Exception {
		JsonTable table = new JsonTable("t");
		table.setColumns(new String[] {"a"});
		table.addRow(new String[] {"1"});
		JsonMessage message = new JsonMessage();
		message.setServiceName("svc");
		message.addParameter("user", "kim");
		message.addTable(table);

		JsonMessage reply = new MessageClient(HOST, port).sendReceive(message);
		assertEquals("svc", reply.getServiceName());
		assertEquals("kim", reply.getParam("user"));
		assertEquals(Arrays.asList("1"), reply.getTable("t").getRow(0));
	}

	@Test
	public void failureComesBackAsErrorMessage() throws Exception {
		int closed;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		ServiceMessage message = new ServiceMessage();
		message.setServiceName("svc");
		BaseMessage reply = new MessageClient(HOST, closed).sendReceive((BaseMessage) message);
		assertEquals("ERROR", reply.getResultCode());
		assertEquals("svc", reply.getServiceName());
		// The ERROR reply keeps the service name and carries a result message.
		assertNotNull(reply.getResultMessage());

		JsonMessage json = new JsonMessage();
		json.setServiceName("svc");
		assertEquals("ERROR", new MessageClient(HOST, closed).sendReceive(json).getResultCode());
	}

	@Test
	public void sendFramesWhatReceiveReadsBackWhole() throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		new MessageClient(HOST, port, "2.0").send(output, "payload".getBytes());
		// "2.0" is padded to four bytes and followed by two blank flag bytes; the length 7 is
		// left-aligned in ten bytes.
		assertEquals("DSIC2.0   7         payload", output.toString());
		assertEquals("payload", new String(new MessageClient(HOST, port).receive(new ByteArrayInputStream(output.toByteArray()))));
	}

	@Test
	public void headerWithFlagsIsReadFromTheLengthField() throws Exception {
		ServicePacket packet = new ServicePacket();
		// XX fills the two flag bytes between version and length, and the length 3 is still read
		// from its own field, so the body is "abc".
		packet.disassemble("DSIC1.0 XX3         abc".getBytes());
		assertEquals("abc", new MessageClient(HOST, port).sendReceive(packet).getDataAs());
		// receive likewise skips the flags and takes 5 as the length, giving "hello".
		assertEquals("hello", new String(new MessageClient(HOST, port).receive(new ByteArrayInputStream("DSIC0.1 XX5         hello".getBytes()))));
	}

	@Test
	public void eachExchangeClosesItsConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MessageClient client = new MessageClient(HOST, server.getLocalPort());
			// Each task takes one new connection, so each of the three exchange forms must open
			// and close its own socket for the task to return true.
			FutureTask<Boolean> closed = closedAfterReply(server);
			assertEquals("ok", new String(client.sendReceive("x".getBytes())));
			assertTrue(closed.get());
			closed = closedAfterReply(server);
			assertEquals("ok", new String(client.sendReceive("DSIC", "0.1", "x".getBytes())));
			assertTrue(closed.get());
			closed = closedAfterReply(server);
			// A default packet carries an empty body, and the peer replies "ok" regardless.
			assertEquals("ok", client.sendReceive(new ServicePacket()).getDataAs());
			assertTrue(closed.get());
		}
	}

	@Test(timeout = 10000)
	public void packetExchangeEndsWhenServerClosesWithoutReply() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread peer = new Thread(() -> {
				try (Socket socket = server.accept()) {
					// The peer reads a header's worth and closes without answering, so the client
					// gets fewer bytes than a header and fails with "Packet too short!".
					socket.getInputStream().readNBytes(ServicePacket.HEADER_SIZE);
				} catch (Exception e) {
				}
			});
			// A daemon thread cannot keep the JVM alive if accept never returns.
			peer.setDaemon(true);
			peer.start();
			Exception e = assertThrows(Exception.class, () -> new MessageClient(HOST, server.getLocalPort(), 1).sendReceive(new ServicePacket()));
			assertEquals("Packet too short!", e.getMessage());
		}
	}

	/**
	 * Takes one connection, answers it with a framed "ok", then tells whether the client closed it
	 * within three seconds.
	 */
	static FutureTask<Boolean> closedAfterReply(ServerSocket server) {
		FutureTask<Boolean> task = new FutureTask<Boolean>(() -> {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(3000);
				// Answers without reading the request first; the loop then drains input until end
				// of stream, which comes only when the client closes, and three seconds of silence
				// raise SocketTimeoutException and give false.
				socket.getOutputStream().write("DSIC0.1   2         ok".getBytes());
				while (socket.getInputStream().read() != -1);
				return true;
			} catch (SocketTimeoutException e) {
				return false;
			}
		});
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return task;
	}
}
