package dsic.message;

import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;

/**
 * Holds one endpoint (host, port, timeoutSeconds) plus the fields of the last unpacked reply, so
 * an instance is stateful and its results are overwritten by each exchange.
 */
public class MessageClient {
	/**
	 * Static, so every MessageClient instance shares the same logger.
	 */
	static Logger logger ;
	/**
	 * Static and mutable: a change to this array's contents is seen by every instance in the
	 * process.
	 */
	static byte[] header ;
	/**
	 * Receive buffer size in bytes: 1024 * 4 = 4096.
	 */
	static final int RECV_BUFFER_SIZE = 1024* 4; 
	String host ;
	int port ;
	/**
	 * Timeout counted in seconds, not milliseconds.
	 */
	int timeoutSeconds ;
	
	
	// unmarshaled data
	boolean isError ;
	String resultCode ;
	String resultMessage ;
	
	/**
	 * Paired with version below; both are instance state, so differently configured clients need
	 * separate instances.
	 */
	boolean forceVersion ;
	String version ;
	Object resultData ;
	
	
	public MessageClient(String host, int port) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.slf4j cannot be resolved\n\tThe import org.slf4j cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tLogger cannot be resolved to a type\n\tLoggerFactory cannot be resolved\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}

	public MessageClient(String host, int port , int timeoutSeconds ) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.slf4j cannot be resolved\n\tThe import org.slf4j cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tLogger cannot be resolved to a type\n\tLoggerFactory cannot be resolved\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}
	
	public MessageClient(String host, int port , String version ) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.slf4j cannot be resolved\n\tThe import org.slf4j cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tLogger cannot be resolved to a type\n\tLoggerFactory cannot be resolved\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}

	public MessageClient(String host, int port, String version , int timeoutSeconds ) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.slf4j cannot be resolved\n\tThe import org.slf4j cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.google cannot be resolved\n\tLogger cannot be resolved to a type\n\tLoggerFactory cannot be resolved\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}

	/**
	 * Raw-bytes exchange against the host and port held by this instance.
	 */
	public byte[] sendReceive(byte[] data) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}
	
	/**
	 * Same raw exchange, but host and dstVersion are given per call instead of taken from the
	 * instance.
	 */
	public byte[] sendReceive(String host, String dstVersion, byte[] data) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}
	
	/**
	 * Overloads are picked by argument type, and the reply has the same type as the request:
	 * ServicePacket here, BaseMessage and JsonMessage below.
	 */
	public ServicePacket sendReceive(ServicePacket packet) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}
	
	public BaseMessage sendReceive(BaseMessage message) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n");
	}
	
	public JsonMessage sendReceive(JsonMessage message) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tGson cannot be resolved to a type\n\tGsonBuilder cannot be resolved to a type\n\tFieldNamingPolicy cannot be resolved to a variable\n\tLogger cannot be resolved to a type\n");
	}

	/**
	 * The accessors below read and write plain instance fields, so sharing one instance across
	 * threads shares the result fields too.
	 */
	public String getHost() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setHost(String host) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getPort() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setPort(int port) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public boolean isError() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setError(boolean isError) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getResultCode() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setResultCode(String resultCode) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getResultMessage() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setResultMessage(String resultMessage) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public Object getResultData() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setResultData(Object resultData) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void send(OutputStream in , byte[] data ) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Reads from the given stream, which the caller opens and owns.
	 */
	public byte[] receive(InputStream in) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n\tLogger cannot be resolved to a type\n");
	}
	
}
