/*
 * Stand-in for the DSIC server, which is not part of this project. It listens on a loopback port,
 * reads one framed request per connection (the 20-byte header, then a body of the length the
 * header gives) and answers with a header of the same signature, version and flags and the body's
 * real length, then the same body.
 *
 * Start it with: java stubs/dsic/stub/DsicServer.java PORT
 */
package dsic.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DsicServer implements Runnable {

	final ServerSocket server;

	/**
	 * Port 0 takes a free one; getPort tells which.
	 */
	public DsicServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/**
	 * Serves on a daemon thread, as the tests do, and returns this server.
	 */
	public DsicServer start() {
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				DataInputStream input = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[20];
				input.readFully(header);
				String length = new String(header, 10, 10, StandardCharsets.US_ASCII).trim();
				byte[] body = new byte[length.isEmpty() ? 0 : Integer.parseInt(length)];
				input.readFully(body);

				OutputStream output = socket.getOutputStream();
				output.write(header, 0, 10);
				output.write(String.format("%-10d", body.length).getBytes(StandardCharsets.US_ASCII));
				output.write(body);
				output.flush();
			} catch (IOException | RuntimeException e) {
				System.err.println("DSIC stand-in: " + e);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		DsicServer server = new DsicServer(Integer.parseInt(args[0]));
		System.out.println("DSIC stand-in listening on port " + server.getPort());
		server.run();
	}
}
