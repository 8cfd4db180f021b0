/*
 * Builds and parses packets made of a 20-byte header followed by data: a 4-byte signature, a
 * 4-byte version, 2-byte flags and a 10-byte decimal body size. An instance keeps each field in
 * its own byte array. assemble writes the fields in order and recomputes the size from the data,
 * while disassemble reads them back after matching the signature against the instance's current
 * one. The static checkValidSignature overloads compare only the first four bytes, and the
 * buildHeader variants produce a space-padded header with no data. Getters return the internal
 * arrays and setters store the given arrays, so neither side gets a copy.
 */
package dsic.message.packet;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ServicePacket {
	/**
	 * Equals the field widths summed: 4 + 4 + 2 + 10.
	 */
	public static final int HEADER_SIZE = 20;
	
	public static final int OFF_SIGNATURE = 0;
	public static final int LEN_SIGNATURE = 4;
	public static final int OFF_VERSION = 4;
	public static final int LEN_VERSION = 4;
	public static final int OFF_FLAGS = 8;
	public static final int LEN_FLAGS = 2;
	public static final int OFF_BODY_SIZE = 10;
	public static final int LEN_BODY_SIZE = 10;
	
	static final byte[] static_signature = new byte[] {'D', 'S', 'I', 'C'};
	static final byte[] static_version = new byte[] {'0', '.', '1', ' '};
	
	/**
	 * Each instance starts from its own copy of the defaults, so writing into it never alters them.
	 */
	byte[] signature = static_signature.clone();
	byte[] version = static_version.clone();
	/**
	 * Two spaces by default. disassemble copies into this array in place, and assemble writes its
	 * first two bytes.
	 */
	byte[] flags = new byte[]{' ', ' '};		
	/**
	 * Starts as ten spaces. The setters can replace it with a shorter array or null, but assemble
	 * always rebuilds it from the data length.
	 */
	byte[] messageLength = new byte[]{' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};	 
	/**
	 * Stays null until setData or disassemble with a body; assemble then writes a header-only
	 * packet with size "0".
	 */
	byte[] data;
	
	public ServicePacket() {
		
	}

	/**
	 * Writes into this instance's own copies of the defaults, truncating or padding with spaces to
	 * four bytes. For example, version "1.2" becomes "1.2 ". A null argument keeps that default.
	 */
	public ServicePacket(String signature, String version) {
		if (signature != null) {
			byte[] bb = signature.getBytes();
			for (int i = 0; i < LEN_SIGNATURE; i++) {
				if (bb.length > i) this.signature[i] = bb[i];
				else this.signature[i] = ' ';
			}
		}
		if (version != null) {
			byte[] bb = version.getBytes();
			for (int i = 0; i < LEN_VERSION; i++) {
				if (bb.length > i) this.version[i] = bb[i];
				else this.version[i] = ' ';
			}
		}
	}
	
	/**
	 * Only the first four bytes are compared with the default signature, so "DSICX" passes. Null,
	 * or fewer than four bytes, gives false.
	 */
	public static boolean checkValidSignature(String signature) {
		boolean rtv = true;
		
		if (signature != null) {
			byte[] bb = signature.getBytes();
			if (bb.length > 3 && static_signature.length > 3) {
				rtv = (bb[0] == static_signature[0]
					 && bb[1] == static_signature[1]
					 && bb[2] == static_signature[2]
					 && bb[3] == static_signature[3]);
			} else rtv = false;
		} else rtv = false;
		return rtv;
	}

	/**
	 * Byte-array form of the same check against the default signature.
	 */
	public static boolean checkValidSignature(byte[] signature) {
		boolean rtv = true;
		
		if (signature != null) {
			if (signature.length > 3 && static_signature.length > 3) {
				rtv = (signature[0] == static_signature[0]
					 && signature[1] == static_signature[1]
					 && signature[2] == static_signature[2]
					 && signature[3] == static_signature[3]);
			} else rtv = false;
		} else rtv = false;
		
		return rtv;
	}

	/**
	 * Compares the two strings with each other rather than with the default. Both must be non-null
	 * and have at least four bytes.
	 */
	public static boolean checkValidSignature(String orgSignature, String compSignature) {
		boolean rtv = true;
		
		if (orgSignature != null && compSignature != null) {
			byte[] bb = orgSignature.getBytes();
			byte[] cc = compSignature.getBytes();
			if (bb.length > 3 && cc.length > 3) {
				rtv = (bb[0] == cc[0]
					 && bb[1] == cc[1]
					 && bb[2] == cc[2]
					 && bb[3] == cc[3]);
			} else rtv = false;
		} else rtv = false;
		return rtv;
	}

	/**
	 * Byte-array form of the two-argument comparison.
	 */
	public static boolean checkValidSignature(byte[] orgSignature, byte[] compSignature) {
		boolean rtv = true;
		
		if (orgSignature != null && compSignature != null) {
			if (orgSignature.length > 3 && compSignature.length > 3) {
				rtv = (orgSignature[0] == compSignature[0]
					 && orgSignature[1] == compSignature[1]
					 && orgSignature[2] == compSignature[2]
					 && orgSignature[3] == compSignature[3]);
			} else rtv = false;
		} else rtv = false;
		
		return rtv;
	}
	
	
	/**
	 * The signature is checked against this instance's current signature. Version and flags are
	 * copied into the existing arrays, so version must hold at least 4 bytes and flags 2, or
	 * arraycopy throws IndexOutOfBoundsException; the length field gets a new array. Header-only
	 * input keeps any earlier data. The length field is not compared with the actual data length.
	 */
	public void disassemble(byte[] packet) throws Exception {
		if (packet == null) throw new Exception("Data can't be null!");
		if (packet.length < HEADER_SIZE) throw new Exception("Invalid Packet Header!");

        byte[] sig = new byte[LEN_SIGNATURE];
        
        System.arraycopy(packet, OFF_SIGNATURE, sig, 0, LEN_SIGNATURE);
        // A signature set shorter than four bytes makes this comparison throw
        // ArrayIndexOutOfBoundsException.
        if (!(signature[0] == sig[0]
           && signature[1] == sig[1]
           && signature[2] == sig[2]
           && signature[3] == sig[3]))
        	throw new Exception("Invlaid Packet Signature!");
        
        System.arraycopy(packet, OFF_VERSION, version, 0, LEN_VERSION);
        System.arraycopy(packet, OFF_FLAGS, flags, 0, LEN_FLAGS);
        messageLength = Arrays.copyOfRange(packet, OFF_BODY_SIZE, OFF_BODY_SIZE + LEN_BODY_SIZE);
        
        // The data length comes from the bytes after the header, not from the parsed size field.
        int dataLength = packet.length - HEADER_SIZE;
        if (dataLength > 0) {
        	data = new byte[dataLength];
        	System.arraycopy(packet, HEADER_SIZE, data, 0, dataLength);
        }
	}
	
	/**
	 * Writes a fixed count of bytes from each field, so signature and version need at least four
	 * bytes and flags two; otherwise write throws IndexOutOfBoundsException. The size field comes
	 * from data.length. For example, 12 bytes of data give "12" plus eight spaces and a 32-byte
	 * result.
	 */
	public byte[] assemble() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        out.write(signature, 0, LEN_SIGNATURE);
        out.write(version, 0, LEN_VERSION);
        out.write(flags, 0, LEN_FLAGS);
        
        int len = (data == null) ? 0 : data.length;
        
    	byte[] byLength = String.valueOf(len).getBytes();
    	
    	// A new, blank field, whatever setMessageLength left, so no earlier digits remain.
    	messageLength = new byte[LEN_BODY_SIZE];
    	for (int i = 0; i < LEN_BODY_SIZE; i++) messageLength[i] = ' ';
        System.arraycopy(byLength, 0, messageLength, 0, Math.min(byLength.length, LEN_BODY_SIZE));
    	out.write(messageLength, 0, LEN_BODY_SIZE);
    	if (data != null) out.write(data);

        out.close();

    	return out.toByteArray();
	}
	
	/**
	 * Uses this instance's signature and version with the given flags. Shorter values are
	 * space-padded and longer ones truncated. A bodySize below 1 leaves the size field as ten
	 * spaces, unlike assemble, which writes "0".
	 */
	public final byte[] buildHeader(String flags, int bodySize) {
  		byte[] flg = (flags == null)? new byte[0] : flags.getBytes();
        byte[] btLength = (bodySize < 1) ? new byte[0] : String.valueOf(bodySize).getBytes();
        
        int lenSignature = Math.min(LEN_SIGNATURE, signature.length);
        int lenVersion = Math.min(LEN_VERSION, version.length);
        int lenFlags = Math.min(LEN_FLAGS, flg.length);
        int lenBodySize = Math.min(LEN_BODY_SIZE, btLength.length);
        
        byte[] header = new byte[HEADER_SIZE];
        for (int i = 0; i < header.length; i++) header[i] = ' ';
        
        for (int i = 0; i < lenSignature; i++) header[OFF_SIGNATURE + i] = signature[i];
        for (int i = 0; i < lenVersion; i++) header[OFF_VERSION + i] = version[i];
        for (int i = 0; i < lenFlags; i++) header[OFF_FLAGS + i] = flg[i];
        for (int i = 0; i < lenBodySize; i++) header[OFF_BODY_SIZE + i] = btLength[i];
        
        return header;
	}
	
	/**
	 * Same layout, built only from the arguments: a null signature or version leaves four spaces
	 * in its place.
	 */
	public static final byte[] buildHeader(String signature, String version, String flags, int bodySize) {
  		byte[] sig = (signature == null)? new byte[0] : signature.getBytes();
  		byte[] ver = (version == null)? new byte[0] : version.getBytes();
  		byte[] flg = (flags == null)? new byte[0] : flags.getBytes();
        byte[] btLength = (bodySize < 1) ? new byte[0] : String.valueOf(bodySize).getBytes();
        
        int lenSignature = Math.min(LEN_SIGNATURE, sig.length);
        int lenVersion = Math.min(LEN_VERSION, ver.length);
        int lenFlags = Math.min(LEN_FLAGS, flg.length);
        int lenBodySize = Math.min(LEN_BODY_SIZE, btLength.length);
        
        byte[] header = new byte[HEADER_SIZE];
        for (int i = 0; i < header.length; i++) header[i] = ' ';
        
        for (int i = 0; i < lenSignature; i++) header[OFF_SIGNATURE + i] = sig[i];
        for (int i = 0; i < lenVersion; i++) header[OFF_VERSION + i] = ver[i];
        for (int i = 0; i < lenFlags; i++) header[OFF_FLAGS + i] = flg[i];
        for (int i = 0; i < lenBodySize; i++) header[OFF_BODY_SIZE + i] = btLength[i];
        
        return header;
	}
	
	
	public byte[] getSignature() {
		return signature;
	}
	
	public String getSignatureAs() {
		return signature == null ? null : new String(signature);
	}

	/**
	 * Stores the reference, so disassemble and assemble then use the caller's array and any later
	 * changes the caller makes to it.
	 */
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	
	public void setSignature(String signature) {
		this.signature = signature == null ? null : signature.getBytes();
	}
	
	public byte[] getVersion() {
		return version;
	}
	
	public String getVersionAs() {
		return version == null ? null : new String(version);
	}



	public void setVersion(byte[] version) {
		this.version = version;
	}

	public void setVersion(String version) {
		this.version = version == null ? null : version.getBytes();
	}


	public byte[] getMessageLength() {
		return messageLength;
	}
	
	public String getMessageLengthAs() {
		return this.messageLength == null ? null : new String(messageLength);
	}
	/**
	 * Parses the trimmed field. The ten blank bytes a new instance holds throw
	 * NumberFormatException, while a null field gives 0.
	 */
	public int getMessageLengthAsInt() {
		return this.messageLength == null ? 0 : Integer.parseInt(new String(messageLength).trim());
	}
	
	public static int getMessageLengthAsInt(byte[] data) {
		if (data == null) return 0;
		
		return Integer.parseInt(new String(data).trim());
	}
	
	/**
	 * Unlike the byte form, this does not trim, so "12   " throws NumberFormatException.
	 */
	public static int getMessageLengthAsInt(String data) {
		if (data == null) return 0;
		
		return Integer.parseInt(data);
	}

	public void setMessageLength(byte[] messageLength) {
		this.messageLength = messageLength;
	}

	public void setMessageLength(String messageLength) {
		this.messageLength = messageLength == null ? null : messageLength.getBytes();
	}
	/**
	 * A value below 1 stores null, which getMessageLengthAsInt reads as 0. The stored digits are
	 * not padded to ten bytes.
	 */
	public void setMessageLength(int messageLength) {
		this.messageLength = messageLength < 1 ? null : String.valueOf(messageLength).getBytes();
	}

	public byte[] getData() {
		return data;
	}
	
	public String getDataAs() {
		return data == null ? null : new String(data);
	}

	/**
	 * Stores the reference, not a copy, so later changes to the caller's array show up in
	 * assemble's output.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setData(String data) {
		this.data = data == null ? null : data.getBytes();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServicePacket [signature=");
		builder.append(Arrays.toString(signature));
		builder.append(", version=");
		builder.append(Arrays.toString(version));
		builder.append(", messageLength=");
		builder.append(Arrays.toString(messageLength));
		builder.append(", data=");
		builder.append(Arrays.toString(data));
		builder.append("]");
		return builder.toString();
	}
}
