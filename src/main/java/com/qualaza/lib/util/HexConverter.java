/*
 * Renders bytes as lowercase hex pairs, each followed by a space, so {0x0A, (byte)0xFF} gives "0a
 * ff ".
 */
package com.qualaza.lib.util;

public class HexConverter {
	private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

	public static String toHexString(final byte[] data) {
		final StringBuilder sb = new StringBuilder(data.length * 3);
		for (final byte b : data) {
			sb.append(HEXDIGITS[(b & 0xFF) >> 4]);
			sb.append(HEXDIGITS[b & 0x0F]);
			sb.append(' ');
		}
		return sb.toString();
	}
}
