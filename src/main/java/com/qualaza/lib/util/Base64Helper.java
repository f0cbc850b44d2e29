package com.qualaza.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class to convert String to base64 String and base64 String to String.
 */
public class Base64Helper {

	/**
	 * Hidden constructor.
	 */
	private Base64Helper() {

	}

	/**
	 * Convert the input String to a base64 String using UTF-8 as charset.
	 * 
	 * @param text
	 *            the input String
	 * @return the base64 String
	 * @throws IOException
	 *             when encoding fails.
	 */
	public static String convertStringToBase64String(String text) throws IOException {
		// Encoded output is pure ASCII, so reading it back as UTF-8 loses nothing. A line feed
		// follows every 76 chars, e.g. 57 input bytes give 76 chars plus a line feed.
		return new String(convertStringToBase64String(text.getBytes("UTF-8")), "UTF-8");
	}

	/**
	 * Convert the input base64 String to a String using UTF-8 as charset.
	 * 
	 * @param base64Text
	 *            the base64 input String
	 * @return the String decoded with UTF-8 charset.
	 * @throws IOException
	 *             when decoding fails.
	 */
	public static String convertBase64StringToString(String base64Text) throws IOException {
		// Base64 text is ASCII, so its UTF-8 bytes are just its characters.
		return new String(convertBase64StringToString(base64Text.getBytes("UTF-8")), "UTF-8");
	}

	/**
	 * Convert the input bytes to base64 bytes.
	 * 
	 * @param bytes
	 *            input bytes.
	 * @return base64 bytes.
	 * @throws IOException
	 *             when encoding fails.
	 */
	public static byte[] convertStringToBase64String(byte[] bytes) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		OutputStream out = new Base64OutputStream(bout, true);
		try {
			out.write(bytes);
		} finally {
			// Close pads and writes the last partial group; reading bout before it would drop up
			// to 2 trailing bytes.
			out.close();
		}

		return bout.toByteArray();
	}

	/**
	 * Convert the input base64 bytes to bytes.
	 * 
	 * @param base64Bytes
	 *            the input base64 bytes.
	 * @return the bytes decoded.
	 * @throws IOException
	 *             when decoding fails.
	 */
	public static byte[] convertBase64StringToString(byte[] base64Bytes) throws IOException {
		ByteArrayInputStream bin = new ByteArrayInputStream(base64Bytes);
		Base64InputStream in = new Base64InputStream(bin);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] output = new byte[2048];
		// Read until -1; 2048 is only the chunk size, not a limit on input.
		for (int size = in.read(output); size > -1; size = in.read(output)) {
			bout.write(output, 0, size);
		}

		return bout.toByteArray();
	}

}
