/*
 * Checks the framing of the ServicePacket classes in this package and in dsic.message, and of
 * BasePacket. A service packet is a 20-byte header of signature, version, flags and left-aligned
 * length, then the body; disassembly rejects a wrong signature or a short packet. BasePacket uses
 * fixed-width id, program, command and length fields, and helpers build its commands.
 */
package dsic.message.packet;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PacketTest {

	@Test
	public void servicePacketFramesHeaderAndBody() throws Exception {
		ServicePacket packet = new ServicePacket(null, "1.2");
		packet.setData("hello");
		byte[] bytes = packet.assemble();
		assertEquals("DSIC1.2   5         hello", new String(bytes));
		// assemble takes the length from the body, so a length set by hand does not change the
		// header.
		packet.setMessageLength(3);
		assertEquals("DSIC1.2   5         hello", new String(packet.assemble()));

		ServicePacket back = new ServicePacket();
		// disassemble replaces the length set beforehand with the 5 read from the header.
		back.setMessageLength(3);
		back.disassemble(bytes);
		assertEquals("1.2 ", back.getVersionAs());
		assertEquals(5, back.getMessageLengthAsInt());
		assertEquals("hello", back.getDataAs());
	}

	@Test
	public void olderServicePacketFramesHeaderAndBody() throws Exception {
		dsic.message.ServicePacket packet = new dsic.message.ServicePacket(null, "1.2");
		packet.setData("hello");
		byte[] bytes = packet.assemble();
		assertEquals("DSIC1.2   5         hello", new String(bytes));
		packet.setMessageLength(3);
		assertEquals("DSIC1.2   5         hello", new String(packet.assemble()));

		dsic.message.ServicePacket back = new dsic.message.ServicePacket();
		back.setMessageLength(3);
		back.disassemble(bytes);
		assertEquals("1.2 ", back.getVersionAs());
		assertEquals(5, back.getMessageLengthAsInt());
		assertEquals("hello", back.getDataAs());
	}

	@Test
	public void disassembleRefusesWrongSignatureAndShortPacket() {
		// One packet has signature ABCD; the other stops after the length's first digit, short of
		// the 20-byte header.
		assertThrows(Exception.class, () -> new ServicePacket().disassemble("ABCD0.1   0         ".getBytes()));
		assertThrows(Exception.class, () -> new ServicePacket().disassemble("DSIC0.1   0".getBytes()));
		assertThrows(Exception.class, () -> new dsic.message.ServicePacket().disassemble("ABCD0.1   0         ".getBytes()));
		assertThrows(Exception.class, () -> new dsic.message.ServicePacket().disassemble("DSIC0.1   0".getBytes()));
	}

	@Test
	public void eachPacketKeepsItsOwnSignatureAndVersion() throws Exception {
		// Building a packet with other values or disassembling a 7.7 packet does not change what a
		// new packet reports, so signature and version belong to each instance.
		new ServicePacket("ABCD", "9.9");
		new ServicePacket().disassemble("DSIC7.7   0         ".getBytes());
		assertEquals("DSIC", new ServicePacket().getSignatureAs());
		assertEquals("0.1 ", new ServicePacket().getVersionAs());
		assertTrue(ServicePacket.checkValidSignature("DSIC"));
	}

	@Test
	public void headersSignaturesAndLengthFields() {
		// The signature is cut to four characters, so ABCDE becomes ABCD, and the length 12 is
		// padded to ten bytes.
		assertEquals("ABCD0.2 XY12        ", new String(ServicePacket.buildHeader("ABCDE", "0.2", "XY", 12)));
		// A length of 0 leaves the length field all spaces rather than writing "0".
		assertEquals("DSIC0.1             ", new String(new ServicePacket().buildHeader(null, 0)));
		assertEquals("DSIC0.1   7         ", new String(new dsic.message.ServicePacket().buildHeader(null, 7)));

		// Only the first four characters are compared, so DSICX passes, while three characters or
		// DSIX fail.
		assertTrue(ServicePacket.checkValidSignature("DSICX"));
		assertFalse(ServicePacket.checkValidSignature("DSI"));
		assertFalse(ServicePacket.checkValidSignature("DSIX".getBytes()));
		assertTrue(dsic.message.ServicePacket.checkValidSignature("ABCD", "ABCDE"));
		assertFalse(dsic.message.ServicePacket.checkValidSignature("ABCD".getBytes(), null));

		assertEquals(12, ServicePacket.getMessageLengthAsInt("12        ".getBytes()));
		// The String form throws NumberFormatException on the padded text, unlike the byte-array
		// form, and so does a new packet with no length set.
		assertThrows(NumberFormatException.class, () -> ServicePacket.getMessageLengthAsInt("12        "));
		assertThrows(NumberFormatException.class, () -> new ServicePacket().getMessageLengthAsInt());
	}

	@Test
	public void basePacketFramesProgramCommandAndBody() {
		byte[] bytes = new BasePacket("BP10", "PROG01", "QUERY").assemble("abc".getBytes());
		// The frame is a 4-byte packet id, a 6-byte program id, a 10-byte command and a 10-byte
		// length, then the payload.
		assertEquals("BP10PROG01QUERY     3         abc", new String(bytes));

		BasePacket back = new BasePacket();
		back.disassemble(bytes);
		assertEquals("abc", back.getPayloadString());
		assertTrue(back.isValidPacketId("BP10".getBytes()));
		assertTrue(back.isValidProgramId("PROG01".getBytes()));
		assertFalse(back.isValidProgramId("PROG02".getBytes()));
		assertFalse(back.isValidPacketId("BP".getBytes()));
		assertTrue(back.isValidPayloadLength(3));
		assertFalse(back.isValidPayloadLength(4));

		// Disassembling only the four bytes "BP11" leaves the earlier id BP10 in place.
		back.disassemble("BP11".getBytes());
		assertTrue(back.isValidPacketId("BP10".getBytes()));
	}

	@Test
	public void basePacketCommandsFillTheirFields() {
		// makeCmd leaves the program id blank and keeps only the first ten characters of the
		// command, so "56" is dropped.
		assertEquals("BP10      abcdef12340         ", new String(BasePacket.makeCmd("abcdef123456")));
		assertEquals("BP10      PING      0         ", new String(BasePacket.makePing()));
		assertEquals("BP10      LOGIN     0         ", new String(BasePacket.makeLogin()));
		assertEquals("BP10      LOGOUT    0         ", new String(BasePacket.makeLogout()));
		// makeHeader uses the DATA command with the given length, as assemble does with length 0
		// for an empty packet.
		assertEquals("BP10      DATA      123       ", new String(BasePacket.makeHeader(123)));
		assertEquals("BP10      DATA      0         ", new String(new BasePacket().assemble()));
	}

	@Test
	public void basePacketDemoPrintsItsPackets() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// main prints to System.out, so the output is captured and the original stream restored in
		// finally.
		System.setOut(new PrintStream(out));
		try {
			BasePacket.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString();
		assertTrue(printed.startsWith("[1] IS VALID PACKET [true]"));
		assertTrue(printed.contains("[2] IS VALID PACKET [false]"));
		assertTrue(printed.contains("BP10      PING      0         "));
	}
}
