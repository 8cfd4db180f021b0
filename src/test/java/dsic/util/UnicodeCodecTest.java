package dsic.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UnicodeCodecTest {

	@Test
	public void escapesNonAsciiAndBackslashAndTurnsThemBack() throws Exception {
		String encoded = UnicodeCodec.encodeString("a\\b 홍\n");
		assertEquals("a\\u005Cb \\uD64D\\u000A", encoded);
		assertEquals("a\\b 홍\n", UnicodeCodec.decodeParam(encoded));
		assertEquals("홍", UnicodeCodec.decodeString("\\ud64d"));
		assertNull(UnicodeCodec.encodeParam(null));
		assertNull(UnicodeCodec.decodeString(null));
	}

	@Test
	public void brokenEscapesThrow() {
		for (String broken : new String[] {"\\", "\\u12", "\\x1234", "\\u-001", "ok\\uZZZZ"}) {
			assertThrows(broken, Exception.class, () -> UnicodeCodec.decodeString(broken));
		}
	}

	@Test
	public void enabledFlagsAreTrueAndY() {
		assertTrue(UnicodeCodec.isEnabled("TRUE"));
		assertTrue(UnicodeCodec.isEnabled("y"));
		assertFalse(UnicodeCodec.isEnabled("N"));
		assertFalse(UnicodeCodec.isEnabled(null));
	}
}
