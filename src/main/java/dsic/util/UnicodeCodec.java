package dsic.util;

/**
 * The message protocol's text encoding, which lets non-ASCII text travel as plain ASCII: each
 * character outside printable ASCII, and the backslash itself, becomes a \\uXXXX escape, and
 * decoding turns the escapes back. Null gives null.
 */
public class UnicodeCodec {

	/**
	 * True for the flags the messages use to mark encoded text: "true" and "Y", in any case.
	 */
	public static boolean isEnabled(String flag) {
		return "true".equalsIgnoreCase(flag) || "Y".equalsIgnoreCase(flag);
	}

	public static String encodeString(String str) throws Exception {
		if (str == null) return null;

		StringBuilder builder = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (c < ' ' || c > '~' || c == '\\') builder.append(String.format("\\u%04X", (int) c));
			else builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * A backslash not followed by 'u' and four hex digits is a broken escape and throws.
	 */
	public static String decodeString(String str) throws Exception {
		if (str == null) return null;

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\') {
				if (!str.startsWith("u", i + 1) || i + 6 > str.length() || !str.substring(i + 2, i + 6).matches("[0-9A-Fa-f]{4}"))
					throw new Exception(String.format("Broken escape at [%d]", i));
				c = (char) Integer.parseInt(str.substring(i + 2, i + 6), 16);
				i += 5;
			}
			builder.append(c);
		}
		return builder.toString();
	}

	public static String encodeParam(String value) throws Exception {
		return encodeString(value);
	}

	public static String decodeParam(String value) throws Exception {
		return decodeString(value);
	}
}
