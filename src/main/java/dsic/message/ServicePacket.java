package dsic.message;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ServicePacket  {
	
	/**
	 * Fixed 20-byte ASCII header: signature 4 + version 4 + flags 2 + body size 10, with unused
	 * bytes set to spaces. Example: "DSIC0.1   123       " for a 123-byte body.
	 */
	public static final int HEADER_SIZE = 4+4+2+10 ;
	public static final int OFF_SIGNATURE = 0;
	public static final int LEN_SIGNATURE = 4;
	public static final int OFF_VERSION = 4;
	public static final int LEN_VERSION = 4;
	public static final int OFF_FLAGS = 8;
	public static final int LEN_FLAGS = 2;
	public static final int OFF_BODY_SIZE = 10 ;
	public static final int LEN_BODY_SIZE = 10 ;
	final static byte[] static_signature = {'D','S','I','C'};
	final static byte[] static_version = {'0','.','1',' '};
	
	// per-instance copies so that writing into them never alters the shared defaults
	byte[] signature = static_signature.clone() ;
	byte[] version = static_version.clone() ;
	byte[] flags = {' ',' '};
	byte[] messageLength = {' ',' ',' ',' ',' ',' ',' ',' ',' ',' '};
	byte[] data = null;
	

	public ServicePacket() {}
	
	/**
	 * Each string is cut or space-padded to exactly 4 bytes, e.g. "AB" gives 'A','B',' ',' '; null
	 * keeps the default. getBytes uses the platform charset, so a multi-byte character can be
	 * split.
	 */
	public ServicePacket(String signature, String version) {
		if ( signature != null ) {
			byte[] bb = signature.getBytes();
			for ( int i = 0; i < LEN_SIGNATURE ; i++ ) {
				if ( bb.length > i )
					this.signature[i] = bb[i] ;
				else
					this.signature[i] = ' ' ;
			}
		}
		if ( version != null ) {
			byte[] bb = version.getBytes();
			for ( int i = 0; i < LEN_VERSION ; i++ ) {
				if ( bb.length > i )
					this.version[i] = bb[i] ;
				else
					this.version[i] = ' ' ;
			}
		}
	}
	
	/**
	 * Returns true or false based on the fact that signature is valid or not
	 * 
	 * @param signature
	 * @return true or false based on the fact that signature is valid or not
	 */
	public static boolean checkValidSignature( String signature ) {
		boolean rtv = true ;
		if ( signature != null ) {
			byte[] bb = signature.getBytes();
		    // Only the first four bytes are compared, so "DSICX" also passes; null or fewer than 4
		    // bytes gives false.
		    if ( bb.length > 3 && static_signature.length > 3  )
		    	rtv = ( bb[0] == static_signature[0]  && bb[1] == static_signature[1] && bb[2] == static_signature[2] && bb[3] == static_signature[3] );
		    else
		    	rtv = false ;
		} else 
			rtv = false ;
		return rtv ;
	}
	
	/**
	 * Returns true or false based on the fact that signature is valid or not
	 * 
	 * @param signature
	 * @return true or false based on the fact that signature is valid or not 
	 */
	public static boolean checkValidSignature( byte[] signature ) {
		boolean rtv = true ;
		if ( signature != null ) {
		    if ( signature.length > 3 && static_signature.length > 3  )
		    	rtv = ( signature[0] == static_signature[0]  && signature[1] == static_signature[1] && signature[2] == static_signature[2] && signature[3] == static_signature[3] );
		    else
		    	rtv = false ;
		}else 
			rtv = false ;
		return rtv ;
	}
	
	/**
	 * Returns true or false based on the fact that orginalSignature and compareSignature are same or not
	 * 
	 * @param orgSignature
	 * @param cmpSignature
	 * @return true or false based on the fact that orginalSignature and compareSignature are same or not
	 */
	public static boolean checkValidSignature( String orgSignature , String cmpSignature  ) {
		boolean rtv = true ;
		if ( orgSignature != null && cmpSignature != null) {
			byte[] bb = orgSignature.getBytes();
			byte[] cc = cmpSignature.getBytes();
			
		    // Compares only the first four bytes of each argument; anything after them is ignored.
		    if ( bb.length > 3 && cc.length > 3  )
		    	rtv = ( bb[0] == cc[0]  && bb[1] == cc[1] && bb[2] == cc[2] && bb[3] == cc[3] );
		    else
		    	rtv = false ;
		}else 
			rtv = false ;
		return rtv ;
	}

	/**
	 * Returns true or false based on the fact that orginalSignature and compareSignature are same or not
	 * 
	 * @param orgSignature
	 * @param compSignature
	 * @return true or false based on the fact that orginalSignature and compareSignature are same or not
	 */
	public static boolean checkValidSignature( byte[] orgSignature , byte[] compSignature ) {
		boolean rtv = true ;
		if ( orgSignature != null && compSignature != null) {
		    if ( orgSignature.length > 3 && compSignature.length > 3  )
		    	rtv = (( orgSignature[0] == compSignature[0]  && orgSignature[1] == compSignature[1] && orgSignature[2] == compSignature[2] && orgSignature[3] == compSignature[3] ));
		    else
		    	rtv = false ;
		}else 
			rtv = false ;
		return rtv ;
	}
	
	/**
	 * Checks the packet against this instance's signature, not the static default, so it must
	 * match the signature the sender used.
	 */
	public void disassemble(byte[] packet) throws Exception {
		if ( packet == null ) throw new Exception("Data can't be null!");
		if ( packet.length < HEADER_SIZE ) throw new Exception("Invalid Packet Header!");
		byte[] sig = new byte[LEN_SIGNATURE];
		System.arraycopy(packet, OFF_SIGNATURE, sig, 0, LEN_SIGNATURE);
		
		if ( signature[0] == sig[0]  && signature[1] == sig[1] && signature[2] == sig[2] && signature[3] == sig[3] ) {
			// The version and flags arrays must be at least 4 and 2 bytes long, or arraycopy throws;
			// setters that store shorter arrays break this. The length field gets a new array.
			System.arraycopy(packet, OFF_VERSION, version, 0, LEN_VERSION);
			System.arraycopy(packet, OFF_FLAGS, flags, 0, LEN_FLAGS);
			messageLength = Arrays.copyOfRange(packet, OFF_BODY_SIZE, OFF_BODY_SIZE + LEN_BODY_SIZE);
			
			// The body size is taken from the real packet length; the copied length field is
			// neither parsed nor checked against it.
			int dataLength = packet.length-HEADER_SIZE ;
			if ( dataLength > 0 ) {
				data = new byte[dataLength];
				System.arraycopy(packet, HEADER_SIZE, data, 0, dataLength);
			}
		} else 
			throw new Exception("Invlaid Packet Signature!") ;
		
    }
	
	public byte[] assemble( ) throws Exception {
		int len = 0 ;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each write needs its array to be at least LEN_* long, or it throws
		// IndexOutOfBoundsException.
		out.write(signature, 0, LEN_SIGNATURE);
		out.write(version,0, LEN_VERSION);
		out.write(flags,0, LEN_FLAGS);
		len = data == null ? 0 : data.length ;
	    // Decimal ASCII, left-aligned and space-padded, e.g. a 123-byte body gives "123       "
	    // and no body gives "0         ". An int has at most 10 digits (2147483647), so nothing is
	    // ever cut off.
	    byte[] byLength = String.valueOf(len).getBytes();
		
		// A new, blank field, whatever setMessageLength left.
		messageLength = new byte[LEN_BODY_SIZE];
		for ( int i = 0 ; i< LEN_BODY_SIZE ; i++ ) messageLength[i] = ' ';
		System.arraycopy(byLength, 0, messageLength, 0, Math.min(byLength.length,LEN_BODY_SIZE));
		out.write(messageLength,0,LEN_BODY_SIZE);
		if ( this.data != null ) out.write(this.data);
		out.close();
		return out.toByteArray();
	}
	
	/**
	 * Uses this instance's signature and version, but flags and bodySize from the arguments. A
	 * bodySize below 1 leaves the field all spaces, unlike assemble, which writes "0".
	 */
	public final byte[] buildHeader( String flags , int bodySize  ) {
		
		byte[] flg = flags ==null ? new byte[0] : flags.getBytes();
		byte[] btLength  = ( bodySize < 1) ? new byte[0]  : String.valueOf(bodySize).getBytes() ;
		
		int lenSignature = Math.min(LEN_SIGNATURE, signature.length);
		int lenVersion = Math.min(LEN_VERSION, version.length);
		int lenFlags = Math.min(LEN_FLAGS, flg.length);
		int lenBodySize = Math.min(LEN_BODY_SIZE, btLength.length);

		byte[] header = new byte[HEADER_SIZE];
		for(int i=0;i<header.length;i++) header[i] = ' ';
		
		for(int i=0;i<lenSignature;i++) header[OFF_SIGNATURE+i] = signature[i];
		for(int i=0;i<lenVersion;i++) header[OFF_VERSION+i] = version[i];
		for(int i=0;i<lenFlags;i++) header[OFF_FLAGS+i] = flg[i];
		for(int i=0;i<lenBodySize;i++) header[OFF_BODY_SIZE+i] = btLength[i];

		return header ;
	}

	
	
	/**
	 * Null strings give all-space fields. Over-long values are cut to 4/4/2/10 bytes and short
	 * ones are space-padded.
	 */
	public final static byte[] buildHeader( String signature  , String version  , String flags , int bodySize  ) {
		
		byte[] sig = signature ==null ? new byte[0] : signature.getBytes();
		byte[] ver = version ==null ? new byte[0] : version.getBytes();
		byte[] flg = flags ==null ? new byte[0] : flags.getBytes();
		byte[] btLength  = ( bodySize < 1) ? new byte[0]  : String.valueOf(bodySize).getBytes() ;
		
		int lenSignature = Math.min(LEN_SIGNATURE, sig.length);
		int lenVersion = Math.min(LEN_VERSION, ver.length);
		int lenFlags = Math.min(LEN_FLAGS, flg.length);
		int lenBodySize = Math.min(LEN_BODY_SIZE, btLength.length);

		byte[] header = new byte[HEADER_SIZE];
		for(int i=0;i<header.length;i++) header[i] = ' ';
		
		for(int i=0;i<lenSignature;i++) header[OFF_SIGNATURE+i] = sig[i];
		for(int i=0;i<lenVersion;i++) header[OFF_VERSION+i] = ver[i];
		for(int i=0;i<lenFlags;i++) header[OFF_FLAGS+i] = flg[i];
		for(int i=0;i<lenBodySize;i++) header[OFF_BODY_SIZE+i] = btLength[i];

		return header ;
	}


	/**
	 * Returns the internal array, not a copy, so a caller's edits change this packet.
	 */
	public byte[] getSignature() {
		return signature;
	}
	
	public String getSignatureAs() {
		return signature == null ? null : new String(signature) ;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	/**
	 * Stores every byte, which can be more than 4; assemble and buildHeader use only the first 4.
	 */
	public void setSignature(String signature) {
		this.signature = ( signature == null ) ? null  : signature.getBytes() ;
	}
	
	

	public byte[] getVersion() {
		return version;
	}
	
	public String getVersionAs() {
		return version == null ? null : new String(version) ;
	}

	public void setVersion(byte[] version) {
		this.version = version;
	}
	public void setVersion(String version) {
		this.version = ( version == null ) ? null  : version.getBytes() ;
	}
	
	

	public byte[] getMessageLength() {
		return messageLength;
	}
	public String getMessageLengthAs() {
		return messageLength == null ? null : new String(messageLength) ;
	}
	
	/**
	 * 
	 * @return Converted to integer value of message length
	 */
	public int getMessageLengthAsInt() {
		// Trims the space padding before parsing; an all-space field trims to "" and throws
		// NumberFormatException.
		return ( messageLength == null ) ? 0  : Integer.parseInt(new String(messageLength).trim());
	}
	public static int getMessageLengthAsInt(byte[] data) {
		return ( data == null ) ? 0  : Integer.parseInt(new String(data).trim());
	}
	/**
	 * Does not trim, so a space-padded value throws NumberFormatException.
	 */
	public static int getMessageLengthAsInt(String data) {
		return ( data == null ) ? 0  : Integer.parseInt(data);
	}
	

	public void setMessageLength(byte[] messageLength) {
		this.messageLength = messageLength;
	}

	public void setMessageLength(String messageLength) {
		this.messageLength = ( messageLength == null ) ? null  : messageLength.getBytes() ;
	}

	public void setMessageLength(int messageLength) {
		this.messageLength = ( messageLength < 1) ? null  : String.valueOf(messageLength).getBytes() ;
	}

	public byte[] getData() {
		return data;
	}
	public String getDataAs() {
		return data == null ? null : new String(data);
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	
	public void setData(String data) {
		this.data = ( data == null ) ? null  : data.getBytes() ;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Arrays print as numeric byte values, e.g. 'D' shows as 68.
		builder.append("ServicePacket [signature=").append(Arrays.toString(signature)).append(", version=").append(Arrays.toString(version)).append(", messageLength=")
				.append(Arrays.toString(messageLength)).append(", data=").append(Arrays.toString(data)).append("]");
		return builder.toString();
	}

	
	
}
