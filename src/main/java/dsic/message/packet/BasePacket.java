/*
 * Builds and parses packets made of a fixed 30-byte text header and a raw payload. The header has
 * four space-padded fields: packet id (bytes 0-3), program id (4-9), command (10-19) and the body
 * length in decimal (20-29). An instance keeps a mutable header and an optional body. The
 * constructors fill the id and command fields, assemble writes the body's byte count into the
 * header and joins the two, and disassemble splits received bytes back into header and body. The
 * static make helpers return header-only arrays with just the command set, and for makeHeader the
 * length as well.
 */
package dsic.message.packet;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class BasePacket {
	/**
	 * Every header starts as a clone of this template. Its first four bytes fill the packet-id
	 * field, and the '0' at index 20 makes the length field read as 0 until a length is written.
	 */
	static final byte[] HEADER_TEMPLATE = {'B', 'P', '1', '0', ' ', ' ', ' ', ' ', ' ', ' '
								 , ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', '0', ' ', ' ', ' '
								 , ' ', ' ', ' ', ' ', ' ', ' '};
	
	private static final int OFFS_PACKET_ID  = 0; // LEN : 4   <== 0-3
	private static final int LEN_PACKET_ID   = 4;
	private static final int OFFS_PROGRAM_ID = 4; // LEN : 6   <== 4-9
	private static final int LEN_PROGRAM_ID  = 6;
	private static final int OFFS_CMD        = 10; // LEN : 10 <== 19
	private static final int LEN_CMD         = 10; 
	public static final int OFFS_BODY_LEN   = 20; // LEN : 10 <== 29
	public static final int LEN_BODY_LEN    = 10;
	private static final int OFFS_BODY       = 30; // START POSITION AFTER HEADERSIZE(=30)
	
	public static final int HEADER_SIZE = 30;
    
    /**
     * Owned by the instance but handed out directly by getHeader, so a caller writing into the
     * returned array changes this packet.
     */
    byte[] header = null;
    /**
     * Stays null until setPayload or disassemble fills it; assemble treats null as "no body".
     */
    public byte[] body   = null;

	/**
	 * Each field takes the string's default-charset bytes, truncated or space-padded to the field
	 * width. For example, prog_id "AB" puts "AB    " at bytes 4-9. A null or blank id keeps the
	 * template bytes, and a null or blank cmd becomes "DATA".
	 */
	public BasePacket(String packet_id, String prog_id, String cmd) {
		header = HEADER_TEMPLATE.clone();
		if (packet_id != null && packet_id.trim().length() > 0) {
			byte[] b = packet_id.getBytes();
			for (int i = 0; i < LEN_PACKET_ID; i++) header[OFFS_PACKET_ID + i] = b.length > i ? b[i] : (byte) ' '; 
		}

		if (prog_id != null && prog_id.trim().length() > 0) {
			byte[] b = prog_id.getBytes();
			for (int i = 0; i < LEN_PROGRAM_ID; i++) header[OFFS_PROGRAM_ID + i] = b.length > i ? b[i] : (byte) ' '; 
		}
		
		byte[] b = null;
		if (cmd != null && cmd.trim().length() > 0) {
			b = cmd.getBytes();
		} else b = "DATA".getBytes();
		for (int i = 0; i < LEN_CMD; i++) header[OFFS_CMD + i] = b.length > i ? b[i] : (byte) ' '; 
	}
	
	public BasePacket(String packet_id, String prog_id) {
		this(packet_id, prog_id, null);
	}
	
	public BasePacket(String prog_id) {
		this(null, prog_id);
	}
	
	public BasePacket() {
		this(null, null);
	}
	
	/**
	 * The command is trimmed and at most 10 bytes are copied; the rest stay template spaces. For
	 * example, "abcdef123456" gives "abcdef1234". A null cmd leaves the command blank, and the
	 * length field still reads "0".
	 */
	public static byte[] makeCmd(String cmd) {
		byte[] rtv = HEADER_TEMPLATE.clone();
		if (cmd != null) {
			byte[] b = cmd.trim().getBytes();
			System.arraycopy(b, 0, rtv, OFFS_CMD, Math.min(b.length, LEN_CMD));
		}
		
		return rtv;
	}
	
	public static byte[] makePing() {
		byte[] rtv = HEADER_TEMPLATE.clone();
		byte[] b = new byte[]{'P', 'I', 'N', 'G'};
		System.arraycopy(b, 0, rtv, OFFS_CMD, Math.min(b.length, LEN_CMD));
		
		return rtv;
	}
	
	public static byte[] makeLogin() {
		byte[] rtv = HEADER_TEMPLATE.clone();
		byte[] b = new byte[]{'L', 'O', 'G', 'I', 'N'};
		System.arraycopy(b, 0, rtv, OFFS_CMD, Math.min(b.length, LEN_CMD));
		
		return rtv;
	}

	public static byte[] makeLogout() {
		byte[] rtv = HEADER_TEMPLATE.clone();
		byte[] b = new byte[]{'L', 'O', 'G', 'O', 'U', 'T'};
		System.arraycopy(b, 0, rtv, OFFS_CMD, Math.min(b.length, LEN_CMD));

		return rtv;
	}
	
	/**
	 * The length is written only when positive, as left-aligned digits followed by the template's
	 * spaces. For example, 123 gives "123       ". Zero or a negative value leaves the template's
	 * "0".
	 */
	public static byte[] makeHeader(int len) {
		byte[] rtv = HEADER_TEMPLATE.clone();
		byte[] b = new byte[]{'D', 'A', 'T', 'A'};
		System.arraycopy(b, 0, rtv, OFFS_CMD, Math.min(b.length, LEN_CMD));
		if (len > 0) {
			byte[] b2 = String.valueOf(len).getBytes();
			System.arraycopy(b2, 0, rtv, OFFS_BODY_LEN, Math.min(b2.length, LEN_BODY_LEN));
		}
		
		return rtv;		
	}
	
	/**
	 * Surrounding whitespace is trimmed before parsing. A blank or non-numeric field throws
	 * NumberFormatException.
	 */
	public static int getMessageLengthAsInt(byte[] data) {
		if (data == null) return 0;
		
		return Integer.parseInt(new String(data).trim());
	}
	
	/**
	 * All ten length bytes are overwritten and the unused ones padded with spaces, so no digits
	 * from an earlier, longer value remain. The live header array is returned, not a copy.
	 */
	public byte[] setPayloadLength(int len) {
		byte[] b = String.valueOf(len).getBytes();
		for (int i = 0; i < LEN_BODY_LEN; i++) header[OFFS_BODY_LEN+i] = b.length > i ? b[i] : (byte) ' ';
		
		return header;
	}
	
	/**
	 * Copies the bytes, so later changes to the caller's array do not reach the body. A null
	 * argument keeps any existing body.
	 */
	public void setPayload(byte[] data) {
		if (data == null) return;
		
		body = new byte[data.length];
		System.arraycopy(data, 0, body, 0, data.length);
	}
	
	/**
	 * Encodes with the platform default charset, so the body's byte count can differ from the
	 * string's length.
	 */
	public void setPayload(String payload) {
		if (payload == null) return;
		
		body = payload.getBytes();
	}
	
	public void setPayload(String payload, String charType) throws UnsupportedEncodingException {
		if (payload == null) return;
		
		body = payload.getBytes(charType);
	}
	
	/**
	 * Rewrites the header's length field in place with the body's byte count, then copies header
	 * and body into a new array. A 5-byte body gives 35 bytes with "5" at index 20. With no body,
	 * the header array itself is returned and its length field is left as it was.
	 */
	public byte[] assemble() {
		if (body == null) return header;
		
		int dataLen = body.length;
		
		byte[] rtv = new byte[header.length + dataLen];
		byte[] bLen = String.valueOf(dataLen).getBytes();
		for (int i = 0; i < LEN_BODY_LEN; i++) header[OFFS_BODY_LEN+i] = bLen.length > i ? bLen[i] : (byte) ' ';
		
		System.arraycopy(header, 0, rtv, 0, header.length);
		
		System.arraycopy(body, 0, rtv, header.length, dataLen);
		
		return rtv;
	}
	
	/**
	 * Same as assemble(), but sends the given payload and leaves the stored body untouched. The
	 * header's length field is still rewritten to this payload's size.
	 */
	public byte[] assemble(byte[] payload) {
		if (payload == null) return header;
		
		int dataLen = payload.length;
		byte[] rtv = new byte[header.length + dataLen];
		byte[] bLen = String.valueOf(dataLen).getBytes();
		for (int i = 0; i < LEN_BODY_LEN; i++) header[OFFS_BODY_LEN+i] = bLen.length > i ? bLen[i] : (byte) ' ';
		
		System.arraycopy(header, 0, rtv, 0, header.length);
		
		System.arraycopy(payload, 0, rtv, header.length, dataLen);
		
		return rtv;
	}
	
	/**
	 * Overwrites this header with the first 30 bytes and puts the rest into a new body. The length
	 * field is not checked against the bytes actually present. Input shorter than a header is
	 * ignored, and header-only input keeps the previous body.
	 */
	public void disassemble(byte[] inputData) {
		if (inputData == null || inputData.length < header.length) return;
		
		System.arraycopy(inputData, 0, header, 0, header.length);
		
		int payloadLen = inputData.length - header.length;
		if (payloadLen > 0) {
			body = new byte[payloadLen];			
			System.arraycopy(inputData, header.length, body, 0, body.length);
		}
	}
	
	public byte[] getHeader() {
		return header;
	}
	
	public byte[] getPayload() {
		return body;
	}
	
	public String getPayloadString() {
		return body == null ? null : new String(body);
	}
	
	/**
	 * Only the first four bytes of data are compared; any extra bytes are ignored. A default-built
	 * packet therefore matches "BP10".
	 */
	public boolean isValidPacketId(byte[] data) {
		if (data == null || data.length < LEN_PACKET_ID) return false;
		
		if (header[OFFS_PACKET_ID+0] == data[0] && 
			header[OFFS_PACKET_ID+1] == data[1] &&
			header[OFFS_PACKET_ID+2] == data[2] &&
			header[OFFS_PACKET_ID+3] == data[3]) return true;
		else return false;
	}
	
	public boolean isValidProgramId(byte[] data) {
		if (data == null || data.length < LEN_PROGRAM_ID) return false;
		
		if (header[OFFS_PROGRAM_ID+0] == data[0] && 
			header[OFFS_PROGRAM_ID+1] == data[1] &&
			header[OFFS_PROGRAM_ID+2] == data[2] &&
			header[OFFS_PROGRAM_ID+3] == data[3] &&
			header[OFFS_PROGRAM_ID+4] == data[4] &&
			header[OFFS_PROGRAM_ID+5] == data[5]) return true;
		else return false;
	}
	
	/**
	 * Compares the decimal text of length with the trimmed field. The field "5" matches 5, but
	 * "05" would not.
	 */
	public boolean isValidPayloadLength(int length) {
		byte[] b = new byte[LEN_BODY_LEN];
		System.arraycopy(header, OFFS_BODY_LEN, b, 0, LEN_BODY_LEN);
		String s = new String(b).trim();
		return String.valueOf(length).equals(s);
	}
	
	@Override
	public String toString() {
		return "BasePacket [header=(" + new String(header) + "), data=" + Arrays.toString(body) + "]";
	}
 
	/**
	 * Demo run: checks packet ids, round-trips a JSON-like payload through assemble and
	 * disassemble, and prints the headers built by the static helpers.
	 */
	public static void main(String[] args) {
		BasePacket pkt = new BasePacket();
		System.out.println(String.format("[1] IS VALID PACKET [%b]", pkt.isValidPacketId("BP10".getBytes())));
		System.out.println(String.format("[2] IS VALID PACKET [%b]", pkt.isValidPacketId("BP11".getBytes())));

		byte[] data = pkt.assemble("{\"user_id\"=\"USER1\",\"user_nm\"=\"홍길동\",\"age\"=\"25\",\"phone\"=\"010-0000-0000\"}".getBytes());
		System.out.println(new String(data));
		System.out.println(Arrays.toString(data));
		
        BasePacket pkt2 = new BasePacket();
        pkt2.disassemble(data);
       
        System.out.println(pkt);
    	System.out.println(pkt2);
       
    	System.out.println(pkt2.getPayloadString());
        
        System.out.println(Arrays.toString(pkt2.assemble()));
        System.out.println(new String(pkt2.assemble()));
        
        System.out.println(new String(BasePacket.makeCmd("abcdef123456")));
        System.out.println(new String(BasePacket.makePing()));
        System.out.println(new String(BasePacket.makeLogin()));
        System.out.println(new String(BasePacket.makeLogout()));
	}
}
