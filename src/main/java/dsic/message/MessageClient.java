/*
 * Gives callers in this package a client whose every call is handed to a
 * dsic.message.client.MessageClient made fresh for that call from the stored host, port, timeout
 * and version. Raw bytes pass straight through. Packets cross as assembled bytes, and messages
 * cross by a JSON round trip through Gson. No delegate is kept between calls, so a host or port
 * changed through the setters takes effect on the next call.
 */
package dsic.message;

import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;

import com.google.gson.Gson;

public class MessageClient {
	static Logger logger ;
	static byte[] header ;
	static final int RECV_BUFFER_SIZE = 1024* 4; 
	String host ;
	int port ;
	int timeoutSeconds ;
	
	
	// unmarshaled data
	boolean isError ;
	String resultCode ;
	String resultMessage ;
	
	boolean forceVersion ;
	String version ;
	Object resultData ;
	
	
	/**
	 * A timeout of 0 and a null version are what client passes on when no other constructor sets
	 * them.
	 */
	public MessageClient(String host, int port) {
		this.host = host;
		this.port = port;
		this.timeoutSeconds = 0;
		this.forceVersion = false;
		this.version = null;
	}

	public MessageClient(String host, int port , int timeoutSeconds ) {
		this(host, port);
		this.timeoutSeconds = timeoutSeconds;
	}
	
	/**
	 * Only this path, and the one below that goes through it, sets forceVersion. The version
	 * string becomes the delegate's version on every call that does not name its own.
	 */
	public MessageClient(String host, int port , String version ) {
		this(host, port);
		this.forceVersion = true;
		this.version = version;
	}

	public MessageClient(String host, int port, String version , int timeoutSeconds ) {
		this(host, port, version);
		this.timeoutSeconds = timeoutSeconds;
	}

	public byte[] sendReceive(byte[] data) throws Exception {
		return client(this.host, this.version).sendReceive(data);
	}
	
	/**
	 * Host and version come from the arguments, while port and timeout still come from this
	 * client.
	 */
	public byte[] sendReceive(String host, String dstVersion, byte[] data) throws Exception {
		return client(host, dstVersion).sendReceive(data);
	}
	
	public ServicePacket sendReceive(ServicePacket packet) throws Exception {
		if (packet == null) return null;
		// made with the packet's own signature, which disassemble checks
		dsic.message.packet.ServicePacket request = new dsic.message.packet.ServicePacket(packet.getSignatureAs(), null);
		request.disassemble(packet.assemble());
		// The no-argument packet carries the default signature, so disassemble throws when the
		// reply's first four bytes differ from it.
		ServicePacket reply = new ServicePacket();
		reply.disassemble(client(this.host, this.version).sendReceive(request).assemble());
		return reply;
	}
	
	/**
	 * The message goes over unconverted, and the reply is re-read as a ServiceMessage; a null
	 * reply stays null.
	 */
	public BaseMessage sendReceive(BaseMessage message) throws Exception {
		return convert(client(this.host, this.version).sendReceive(message), ServiceMessage.class);
	}
	
	public JsonMessage sendReceive(JsonMessage message) throws Exception {
		dsic.message.ext.JsonMessage request = convert(message, dsic.message.ext.JsonMessage.class);
		return convert(client(this.host, this.version).sendReceive(request), JsonMessage.class);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}
	
	/**
	 * This and receive each build their own delegate, so a send and a later receive share no
	 * client state.
	 */
	public void send(OutputStream out , byte[] data ) throws Exception {
		client(this.host, this.version).send(out, data);
	}
	
	public byte[] receive(InputStream in) throws Exception {
		return client(this.host, this.version).receive(in);
	}

	/**
	 * The wire work is the other package's client's, made for the given host and version with this
	 * client's port and timeout.
	 */
	dsic.message.client.MessageClient client(String host, String version) {
		return new dsic.message.client.MessageClient(host, this.port, version, this.timeoutSeconds);
	}

	/**
	 * The message types of both packages share one JSON form, so a message crosses between them
	 * through it.
	 */
	static <T> T convert(Object message, Class<T> type) {
		Gson gson = new Gson();
		return (message == null) ? null : gson.fromJson(gson.toJson(message), type);
	}
	
}
