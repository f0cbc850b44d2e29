package com.qualaza.lib.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64InputStream is a FilterInputStream that decodes what Base64OutputStream writes
 * (RFC 1421): every four printing ASCII chars give up to three bytes, '=' pads the last group.
 * Line feeds, carriage returns and other characters outside the alphabet are skipped.
 */
public class Base64InputStream extends FilterInputStream {

	/**
	 * Decoded bytes waiting to be read.
	 */
	private final byte[] decoded = new byte[3];

	private int decodedCount = 0;

	private int decodedPos = 0;

	private boolean isEnd = false;

	public Base64InputStream(InputStream in) {
		super(in);
	}

	private static int valueOf(int c) {
		if (c >= 'A' && c <= 'Z') return c - 'A';
		if (c >= 'a' && c <= 'z') return c - 'a' + 26;
		if (c >= '0' && c <= '9') return c - '0' + 52;
		if (c == '+') return 62;
		if (c == '/') return 63;
		return -1;
	}

	/**
	 * Reads the next group of four chars and decodes it into the waiting bytes.
	 */
	private void decodeGroup() throws IOException {
		int buffer = 0;
		int nbChars = 0;
		decodedCount = 0;
		decodedPos = 0;
		while (nbChars < 4 && !isEnd) {
			int c = in.read();
			if (c == -1 || c == '=') {
				isEnd = true;
			} else {
				int value = valueOf(c);
				if (value >= 0) {
					buffer = (buffer << 6) | value;
					nbChars++;
				}
			}
		}
		// 2 chars give 1 byte, 3 chars give 2 bytes, 4 chars give 3 bytes.
		if (nbChars >= 2) {
			buffer <<= 6 * (4 - nbChars);
			decodedCount = nbChars - 1;
			for (int i = 0; i < decodedCount; i++) {
				decoded[i] = (byte) (buffer >> (16 - 8 * i));
			}
		}
	}

	public int read() throws IOException {
		if (decodedPos >= decodedCount) {
			if (isEnd) {
				return -1;
			}
			decodeGroup();
			if (decodedCount == 0) {
				return -1;
			}
		}
		return decoded[decodedPos++] & 0xff;
	}

	public int read(byte[] b, int offset, int length) throws IOException {
		if (length == 0) {
			return 0;
		}
		int count = 0;
		while (count < length) {
			int value = read();
			if (value == -1) {
				break;
			}
			b[offset + count++] = (byte) value;
		}
		return count == 0 ? -1 : count;
	}

	public int available() throws IOException {
		return decodedCount - decodedPos;
	}

	public boolean markSupported() {
		return false;
	}
}
