/*
 * Converts byte arrays to uppercase hexadecimal text and back, two digits per byte.
 */
package com.alvino.ifxstudio.util;

/**
 * Shows binary values as hexadecimal text.
 */
public class BytesFormatter {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private BytesFormatter() {
	}

	/** Answers the bytes as hexadecimal digits, two per byte; null for null. */
	public static String format(byte[] data) {
		if (data == null)
			return null;
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops sign extension: for byte -1 the shift gives -1 and the mask turns it
			// into 15, so the output is "FF".
			out[2 * i] = HEX[(data[i] >> 4) & 0xF];
			out[2 * i + 1] = HEX[data[i] & 0xF];
		}
		return new String(out);
	}

	/** Reads hexadecimal digits (blanks ignored) back into bytes. */
	public static byte[] parse(String hex) throws NumberFormatException {
		// Whitespace is removed first, so "0a ff" parses to {10, -1}; an odd digit count throws.
		String s = hex.replaceAll("\\s", "");
		if (s.length() % 2 != 0)
			throw new NumberFormatException("Odd number of hexadecimal digits");
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return data;
	}
}
