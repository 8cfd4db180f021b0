/*
 * Sends a request to a TCP server and reads back one framed reply, opening a new socket for each
 * call. A request is a header built by ServicePacket that carries the body length, followed by the
 * body. A reply is read as a header whose signature is checked and whose length field is decoded,
 * and then exactly that many body bytes are gathered in chunks. The byte-array overloads return
 * only the reply body, the ServicePacket overload returns the whole reply disassembled, and the
 * two message overloads wrap sendReceive(byte[]) with Gson JSON conversion and turn any failure
 * into an ERROR result. send and receive apply the same framing to streams the caller already
 * holds, and host, port, timeoutSeconds and version are read on every call.
 */
package dsic.message.client;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dsic.message.BaseMessage;
import dsic.message.ext.JsonMessage;
import dsic.message.ext.ServiceMessage;
import dsic.message.packet.ServicePacket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageClient {
	
	static final Logger logger = LoggerFactory.getLogger(MessageClient.class);
	
	/**
	 * Chunk size for body reads and the upper bound on the receive buffer's starting size, so a
	 * larger body is read over several passes of the loop.
	 */
	static final int RECV_BUFFER_SIZE = 4096;
	
	String host;
	int port;
	/**
	 * Zero or less leaves the socket read timeout unset, so blocking reads wait until data arrives
	 * or the connection closes. It also sets the limit of the polling wait before the header is
	 * read.
	 */
	int timeoutSeconds;
	
	/**
	 * These result fields change only through their setters, and no send or receive method here
	 * writes them.
	 */
	boolean isError = false;
	String resultCode = null;
	String resultMessage = null;
	boolean forceVersion;
	/**
	 * Written into every header built by sendReceive(byte[]) and send, and null for clients made
	 * without a version.
	 */
	String version; 
	
	Object resultData;

	public MessageClient(String host, int port) {
		this.host = host;
		this.port = port;
		this.timeoutSeconds = 0;
		this.forceVersion = false;
		this.version = null;
	}
	
	/**
	 * The value is multiplied by 1000 to give the socket read timeout in milliseconds, and it also
	 * bounds the polling wait.
	 */
	public MessageClient(String host, int port, int timeoutSeconds) {
		this(host, port);
		this.timeoutSeconds = timeoutSeconds;
	}

	public MessageClient(String host, int port, String version) {
		this(host, port);
		this.forceVersion = true;
		this.version = version;
	}
	
	public MessageClient(String host, int port, String version, int timeoutSeconds) {
		this(host, port);
		this.forceVersion = true;
		this.version = version;
		this.timeoutSeconds = timeoutSeconds;
	}
		
	/**
	 * Sends data behind a header that carries data.length and this client's version, then returns
	 * only the reply body with the header stripped. A null request returns null without
	 * connecting, and an empty array sends the header alone. Try-with-resources closes the socket
	 * on every path, including the exceptions thrown for a short header, a bad signature or a
	 * negative length.
	 */
	public byte[] sendReceive(byte[] data) throws Exception {
		if (data == null) {
			return null;
		}
		try (Socket socket = new Socket()) {
		if (this.timeoutSeconds > 0) {
			socket.setSoTimeout(timeoutSeconds*1000);
		}
		// The header is built before connecting, so a failure here opens no connection.
		byte[] header = new ServicePacket(null, this.version).buildHeader(null, data.length);
		socket.connect(new InetSocketAddress(this.host, this.port));
        InputStream input = socket.getInputStream();
        OutputStream output = socket.getOutputStream();

        // The clock starts before the write, so time spent sending counts against the wait below.
        long lTime = System.currentTimeMillis();
        
		output.write(header);
		if(data.length > 0) {
			output.write(data);
		}
		output.flush();

        // Polls until a full header is buffered. With timeoutSeconds at 0 the limit is 0 ms, so
        // the first 200 ms sleep already exceeds it and the loop ends; with 5 it polls for about 5
        // s. Leaving the loop never fails the call, because the blocking readNBytes below still
        // waits, bounded by the socket timeout if one was set.
        while(input.available() < ServicePacket.HEADER_SIZE) {
        	Thread.sleep(200);
        	// timeout
        	if (System.currentTimeMillis() - lTime > (this.timeoutSeconds*1000)) {
        		break;
        	}
        }
        byte[] buffer = new byte[RECV_BUFFER_SIZE];
        int nRead = 0;
        int numReads = 0;
        int capacity = 0;
        // The header is read whole: readNBytes waits for all 20 bytes, so fewer means the stream
        // ended first.
        nRead = input.readNBytes(buffer, 0, ServicePacket.HEADER_SIZE);
        if(nRead < ServicePacket.HEADER_SIZE) {
        	throw new Exception(String.format("Packet too short: read(%d)", nRead));
        }
        if(!ServicePacket.checkValidSignature(buffer)) {
        	throw new Exception("Invalid Pcaket Signature!");
        }

        // the 10-byte message length field follows the signature, version and flags of the header
        byte[] lengthData = new byte[ServicePacket.LEN_BODY_SIZE];
		System.arraycopy(buffer, ServicePacket.OFF_BODY_SIZE, lengthData, 0, ServicePacket.LEN_BODY_SIZE);
    	// A negative result is rejected below, while zero is allowed and yields an empty body.
    	capacity = ServicePacket.getMessageLengthAsInt(lengthData);
    	if(capacity < 0) {
    		throw new Exception(String.format("Invalid message length: %d", capacity));
    	}
    	logger.trace(String.format("[1] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
    	
        // The buffer starts at no more than one chunk. A 100000-byte body, for example, starts at
        // 4096 and grows as chunks are written.
        ByteArrayOutputStream bb = new ByteArrayOutputStream(Math.min(capacity, RECV_BUFFER_SIZE));
    	logger.trace(String.format("[2] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        
		// Each read asks for no more than what remains, so bytes past this message are never
		// consumed. For capacity 10000 the requests are 4096, 4096 and then 1808. With capacity 0
		// the length asked is 0, so read returns 0 and the loop ends at once. At end of stream
		// read returns -1 and the loop ends, and whatever arrived so far is returned.
		while((nRead = input.read(buffer, 0, Math.min(buffer.length, (capacity-numReads)))) > 0) {
        	bb.write(buffer, 0, nRead);
        	numReads += nRead;
        	logger.trace(String.format("[3] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        	if(numReads >= capacity) {
        		break;
        	}
        	// Pauses only after a partial body, since the break above skips it once the body is
        	// complete.
        	Thread.sleep(100);
        	logger.debug("Try Reading more bytes..");
        }
    	logger.trace(String.format("Received(%d)", bb.size()));
    	return bb.toByteArray();
		}
	}

	/**
	 * Same exchange as sendReceive(byte[]), except that the header comes from the static builder
	 * with the caller's signature and version instead of this client's version.
	 */
	public byte[] sendReceive(String signature, String version, byte[] data) throws Exception {
		if (data == null) {
			return null;
		}
		try (Socket socket = new Socket()) {
		if (this.timeoutSeconds > 0) {
			socket.setSoTimeout(timeoutSeconds*1000);
		}
		byte[] header = ServicePacket.buildHeader(signature, version, null, data.length);
		socket.connect(new InetSocketAddress(this.host, this.port));
        InputStream input = socket.getInputStream();
        OutputStream output = socket.getOutputStream();

        long lTime = System.currentTimeMillis();
		output.write(header);
		if(data.length > 0) {
			output.write(data);
		}
		output.flush();

        while(input.available() < ServicePacket.HEADER_SIZE) {
        	Thread.sleep(200);
        	// timeout
        	if (System.currentTimeMillis() - lTime > (this.timeoutSeconds*1000)) {
        		break;
        	}
        }
        byte[] buffer = new byte[RECV_BUFFER_SIZE];
        int nRead = 0;
        int numReads = 0;
        int capacity = 0;
        nRead = input.readNBytes(buffer, 0, ServicePacket.HEADER_SIZE);
        if(nRead < ServicePacket.HEADER_SIZE) {
        	throw new Exception(String.format("Packet too short: read(%d)", nRead));
        }
        // The reply is checked by the same checkValidSignature call as in the other overloads, and
        // the signature argument plays no part in it.
        if(!ServicePacket.checkValidSignature(buffer)) {
        	throw new Exception("Invalid Packet Signature!");
        }

        byte[] lengthData = new byte[ServicePacket.LEN_BODY_SIZE];
		System.arraycopy(buffer, ServicePacket.OFF_BODY_SIZE, lengthData, 0, ServicePacket.LEN_BODY_SIZE);
    	capacity = ServicePacket.getMessageLengthAsInt(lengthData);
    	if(capacity < 0) {
    		throw new Exception(String.format("Invalid message length: %d", capacity));
    	}
    	logger.trace(String.format("[1] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
    	
        ByteArrayOutputStream bb = new ByteArrayOutputStream(Math.min(capacity, RECV_BUFFER_SIZE));
    	logger.trace(String.format("[2] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        
		while((nRead = input.read(buffer, 0, Math.min(buffer.length, (capacity-numReads)))) > 0) {
        	bb.write(buffer, 0, nRead);
        	numReads += nRead;
        	logger.trace(String.format("[3] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        	if(numReads >= capacity) {
        		break;
        	}
        	Thread.sleep(100);
        	logger.debug("Try Reading more bytes..");
        }
    	logger.trace(String.format("Received(%d)", bb.size()));
    	return bb.toByteArray();
		}
	}

	/**
	 * Sends the bytes of packet.assemble() and returns the whole reply, header and body, parsed by
	 * disassemble into a new ServicePacket. Unlike the byte overloads, it connects before
	 * assembling and keeps the header in the result.
	 */
	public ServicePacket sendReceive(ServicePacket packet) throws Exception {
		if (packet == null) {
			return null;
		}
		try (Socket socket = new Socket()) {
		if (this.timeoutSeconds > 0) {
			socket.setSoTimeout(timeoutSeconds*1000);
		}
		socket.connect(new InetSocketAddress(this.host, this.port));
        InputStream input = socket.getInputStream();
        OutputStream output = socket.getOutputStream();

        byte[] send = packet.assemble();
		// An empty or null assembly is thrown as an error, whereas a null packet returns null
		// quietly.
		if (send == null || send.length < 1) {
			throw new Exception("Assembling packet is null.");
		}
		output.write(send);
		output.flush();
		
        // Waits until at least one byte is buffered, within the same time limit as the other
        // overloads.
        long lTime = System.currentTimeMillis();
        while(input.available() < 1) {
        	Thread.sleep(200);
        	// timeout
        	if (System.currentTimeMillis() - lTime > (this.timeoutSeconds*1000)) {
        		break;
        	}
        }
        byte[] buffer = new byte[RECV_BUFFER_SIZE];
        int nRead = 0;
        int numReads = 0;
        int capacity = 0;
        nRead = input.readNBytes(buffer, 0, ServicePacket.HEADER_SIZE);
        if(nRead < ServicePacket.HEADER_SIZE) {
        	throw new Exception("Packet too short!");
        }
        if(!ServicePacket.checkValidSignature(buffer)) {
        	throw new Exception("Invalid Signature!");
        }

        byte[] lengthData = new byte[ServicePacket.LEN_BODY_SIZE];
		System.arraycopy(buffer, ServicePacket.OFF_BODY_SIZE, lengthData, 0, ServicePacket.LEN_BODY_SIZE);
		// the whole packet, header included, is kept here
    	capacity = ServicePacket.getMessageLengthAsInt(lengthData) + ServicePacket.HEADER_SIZE;
    	// A negative length field gives a sum below the header size and is rejected. So is a
    	// length large enough that adding the header overflows int: Integer.MAX_VALUE plus the
    	// header size wraps to a negative number.
    	if(capacity < ServicePacket.HEADER_SIZE) {
    		throw new Exception(String.format("Invalid message length: %d", capacity - ServicePacket.HEADER_SIZE));
    	}
    	logger.trace(String.format("[1] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
    	
        ByteArrayOutputStream bb = new ByteArrayOutputStream(Math.min(capacity, RECV_BUFFER_SIZE));
        // The header already read is copied in and counted first, so the loop below fetches only
        // the body and the array passed to disassemble starts with the header.
        bb.write(buffer, 0, nRead);
        numReads += nRead;
        logger.trace(String.format("[2] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        
		while((nRead = input.read(buffer, 0, Math.min(buffer.length, (capacity-numReads)))) > 0) {
        	bb.write(buffer, 0, nRead);
        	numReads += nRead;
        	logger.trace(String.format("[3] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        	if(numReads >= capacity) {
        		break;
        	}
        	Thread.sleep(100);
        	logger.debug("Try Reading more bytes..");
        }
    	logger.trace(String.format("Received(%d)", bb.size()));
        ServicePacket packetResult = new ServicePacket();
        packetResult.disassemble(bb.toByteArray());
        return packetResult;
		}
	}

	/**
	 * Serializes the message to JSON with UPPER_CAMEL_CASE naming, so a field named serviceName is
	 * written as ServiceName, and with pretty printing. It exchanges that text through
	 * sendReceive(byte[]) and parses the reply as a ServiceMessage. Any failure, including network
	 * and framing exceptions from the exchange, comes back as a message with result code ERROR and
	 * the exception text instead of being thrown.
	 */
	public BaseMessage sendReceive(BaseMessage serviceMessage) throws Exception {
		if (serviceMessage == null) return null;
		
		BaseMessage resultMessage = null;
		String serviceName = serviceMessage.getServiceName();
		
		try {
			Gson gson = new GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.setPrettyPrinting().create();
			String strJson = gson.toJson(serviceMessage);
			
			// getBytes here and new String below both use the platform default charset, so request
			// and reply text follow that encoding.
			byte[] recv = this.sendReceive(strJson.getBytes());
			if (recv == null) {
				throw new Exception("Result null.");
			}
			logger.trace("RECEIVED: " + new String(recv));
			
			resultMessage = gson.fromJson(new String(recv), ServiceMessage.class);
		} catch (Exception ex) {
			// Every exception is raised before fromJson can assign, so this test always finds null
			// and a new ServiceMessage carries the error, with the request's service name copied
			// onto it.
			if (resultMessage == null) {
				resultMessage = new ServiceMessage();
			}
			resultMessage.setServiceName(serviceName);
			resultMessage.setResultCode("ERROR");
			resultMessage.setResultMessage(ex.getLocalizedMessage());
		}
		return resultMessage;
	}

	/**
	 * Same flow as the BaseMessage overload, except that the reply is parsed as a JsonMessage and
	 * the error result is a new JsonMessage.
	 */
	public JsonMessage sendReceive(JsonMessage serviceMessage) throws Exception {
		if (serviceMessage == null) return null;
		
		JsonMessage resultMessage = null;
		String serviceName = serviceMessage.getServiceName();
		
		try {
			Gson gson = new GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
					.setPrettyPrinting().create();
			String strJson = gson.toJson(serviceMessage);
			
			byte[] recv = this.sendReceive(strJson.getBytes());
			if (recv == null) {
				throw new Exception("Result null.");
			}
			logger.trace("RECEIVED: " + new String(recv));
			
			resultMessage = gson.fromJson(new String(recv), JsonMessage.class);
		} catch (Exception ex) {
			if (resultMessage == null) {
				resultMessage = new JsonMessage();
			}
			resultMessage.setServiceName(serviceName);
			resultMessage.setResultCode("ERROR");
			resultMessage.setResultMessage(ex.getLocalizedMessage());
		}
		return resultMessage;
	}

	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public boolean isError() { return isError; }
	public void setError(boolean isError) { this.isError = isError; }
	public String getResultCode() { return resultCode; }
	public void setResultCode(String resultCode) { this.resultCode = resultCode; }
	public String getResultMessage() { return resultMessage; }
	public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }

	public Object getResultData() { return resultData; }
	public void setResultData(Object resultData) { this.resultData = resultData; }

	/**
	 * Frames data as sendReceive(byte[]) does, with its real length and this client's version.
	 * Null output, or null or empty data, writes nothing.
	 */
	public void send(OutputStream output, byte[] data) throws Exception {
		if (output == null || data == null || data.length < 1) {
			return;
		}
		output.write(new ServicePacket(null, this.version).buildHeader(null, data.length));
		if(data.length > 0) {
			output.write(data);
		}
		output.flush();
	}

	/**
	 * Reads one framed message from a stream the caller holds and returns its body without the
	 * header, using the same steps as sendReceive(byte[]). The stream is neither closed nor given
	 * a read timeout here, so the blocking reads wait as long as the stream itself allows and
	 * timeoutSeconds limits only the polling wait. Null input returns null.
	 */
	public byte[] receive(InputStream input) throws Exception {
		if (input == null) {
			return null;
		}
        long lTime = System.currentTimeMillis();
        while(input.available() < ServicePacket.HEADER_SIZE) {
        	Thread.sleep(200);
        	// timeout
        	if (System.currentTimeMillis() - lTime > (this.timeoutSeconds*1000)) {
        		break;
        	}
        }
        byte[] buffer = new byte[RECV_BUFFER_SIZE];
        int nRead = 0;
        int numReads = 0;
        int capacity = 0;
        nRead = input.readNBytes(buffer, 0, ServicePacket.HEADER_SIZE);
        if(nRead < ServicePacket.HEADER_SIZE) {
        	throw new Exception(String.format("Packet too short: read(%d)", nRead));
        }
        if(!ServicePacket.checkValidSignature(buffer)) {
        	throw new Exception("Invalid Pcaket Signature!");
        }

        byte[] lengthData = new byte[ServicePacket.LEN_BODY_SIZE];
		System.arraycopy(buffer, ServicePacket.OFF_BODY_SIZE, lengthData, 0, ServicePacket.LEN_BODY_SIZE);
    	capacity = ServicePacket.getMessageLengthAsInt(lengthData);
    	if(capacity < 0) {
    		throw new Exception(String.format("Invalid message length: %d", capacity));
    	}
    	logger.trace(String.format("[1] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
    	
        ByteArrayOutputStream bb = new ByteArrayOutputStream(Math.min(capacity, RECV_BUFFER_SIZE));
    	logger.trace(String.format("[2] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        
		// Stops after exactly the announced length, which leaves any following message on the
		// stream for the next call.
		while((nRead = input.read(buffer, 0, Math.min(buffer.length, (capacity-numReads)))) > 0) {
        	bb.write(buffer, 0, nRead);
        	numReads += nRead;
        	logger.trace(String.format("[3] Capacity(%d) nRead(%d) numReads(%d) diff(%d)", capacity, nRead, numReads, (capacity - numReads)));
        	if(numReads >= capacity) {
        		break;
        	}
        	Thread.sleep(100);
        	logger.debug("Try Reading more bytes..");
        }
    	logger.trace(String.format("Received(%d)", bb.size()));
    	return bb.toByteArray();
	}
}
