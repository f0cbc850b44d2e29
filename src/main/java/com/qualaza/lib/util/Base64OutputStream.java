package com.qualaza.lib.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64OutputStream is a FilterOutputStream that encodes the information in cf
 * RFC 1421.
 * 
 * Every three input bytes are converted into four printing ASCII chars,
 * according to the following table :-
 * 
 * value   Base 64
 * 0-25    A-Z
 * 26-51   a-z
 * 52-61   0-9
 * 62      +
 * 63      /
 * filler  =
 * 
 * A line feed is written after every 76 output characters.
 */
public class Base64OutputStream extends FilterOutputStream {
	private boolean isEnd = false; // Whether to send the remaining chars on a
									// flush

	private static final byte PAD = (byte) '=';

	/**
	 * The characters used to actual encode the data.
	 */
	private static final byte[] BASE64CHARS = { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
			(byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q',
			(byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a',
			(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k',
			(byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
			(byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/', PAD };

	/**
	 * Handy constant
	 */
	private static final byte[] CRLF = "\n".getBytes();

	/**
	 * The number of bytes waiting to be converted into ASCII.
	 */
	private int inWait = 0;

	/**
	 * The bytes waiting to be converted into ASCII.
	 */
	private int buffer = 0;

	/**
	 * The number of characters written to the stream since the last CRLF was
	 * written.
	 */
	private int charsWritten = 0;

	/**
	 * Storage for bytes waiting to be written to the stream
	 */
	private byte[] encodedBytes = new byte[4];

	/**
	 * Construct the object which will wrap the OutputStream passed in.
	 */
	public Base64OutputStream(OutputStream out, boolean isEnd) {
		// Java requires super first, so null is rejected right after, before any write.
		super(out);

		if (out == null) {
			throw new NullPointerException();
		}

		this.isEnd = isEnd;
	}

	/**
	 * Calculates the correct encoding for this byte, and adds it to the output
	 * stream.
	 */
	public void write(int b) throws IOException {
		// Buffer holds up to 24 bits, oldest byte highest; the 0xff mask stops negative bytes from
		// sign-extending.
		buffer <<= 8;
		buffer |= (b & 0xff);
		inWait++;
		if (inWait == 3) { // We can write now.
			writeBytes();
		}
	}

	/**
	 * Calculates the correct encoding for these bytes, and adds it to the
	 * output stream.
	 */
	public void write(byte[] b, int offset, int length) throws IOException {
		// Keep encoding until we have a full buffer.
		while ((inWait < 3) && (length-- > 0)) {
			buffer <<= 8;
			buffer |= (b[offset++] & 0xff);
			inWait++;
		}

		// If we have a full buffer, write it.
		if (inWait == 3) {
			writeBytes();
		}

		// Write out the whole buffers.
		while (length >= 3) {
			// Buffer is empty here: the first loop either filled and wrote it, or used up all
			// input, leaving length below 3.
			int j = buffer;
			j <<= 8;
			j |= (0xff & b[offset++]);
			j <<= 8;
			j |= (0xff & b[offset++]);
			j <<= 8;
			j |= (0xff & b[offset++]);

			// Every index takes 6 bits from the low 24, so bits left above them in buffer never
			// reach the output.
			encodedBytes[3] = BASE64CHARS[j & 0x3F];
			encodedBytes[2] = BASE64CHARS[(j >> 6) & 0x3F];
			encodedBytes[1] = BASE64CHARS[(j >> 12) & 0x3F];
			encodedBytes[0] = BASE64CHARS[(buffer = (j >> 18)) & 0x3F];

			out.write(encodedBytes);

			charsWritten += 4;
			length -= 3;
			// 76 chars is 19 groups of 4, i.e. 57 input bytes. Equality works because the count
			// only grows by 4 and resets at 76.
			if (charsWritten == 76) { // chars are done, must write CRLF
				out.write(CRLF);
				charsWritten = 0;
			}
		}

		// Handle extra bytes.
		while ((inWait < 3) && (length-- > 0)) {
			// At most 2 bytes remain, kept in buffer for the next write or completeEncoding.
			buffer <<= 8;
			buffer |= (b[offset++] & 0xff);
			inWait++;
		}
	}

	/**
	 * Calculates the correct encoding for these bytes, and adds it to the
	 * output stream.
	 */
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * Flushes the underlying stream; when the flush behaviour is set, the
	 * pending bytes are first encoded and written as a padded final block.
	 * 
	 */
	public void flush() throws IOException {
		// Padding here ends the base64 text, so later writes start a new encoding. Without isEnd,
		// up to 2 pending bytes stay buffered.
		if (isEnd) {
			// Write out the pending bytes and reset the encoder state.
			completeEncoding();
			inWait = 0;
			buffer = 0;
			charsWritten = 0;
		}
		out.flush();
	}

	/**
	 * Completes the encoding and closes the underlying stream.
	 * 
	 */
	public void close() throws IOException {
		// Close always pads, whatever the flush behaviour.
		completeEncoding();
		out.close();
	}

	/**
	 * @return Whether a flush completes the encoding of the pending bytes.
	 */
	public boolean getFlushBehaviour() {
		return isEnd;
	}

	/**
	 * Set whether a flush completes the encoding of the pending bytes.
	 * 
	 * @param flushBehaviour
	 *            true to encode and write the pending bytes on each flush.
	 */
	public void setFlushBehaviour(boolean flushBehaviour) {
		this.isEnd = flushBehaviour;
	}

	/**
	 * Encode the three buffered bytes and write them to the stream.
	 */
	private void writeBytes() throws IOException {
		// This does three bytes at a time.
		encodedBytes[3] = BASE64CHARS[buffer & 0x3F];
		encodedBytes[2] = BASE64CHARS[(buffer >> 6) & 0x3F];
		encodedBytes[1] = BASE64CHARS[(buffer >> 12) & 0x3F];
		encodedBytes[0] = BASE64CHARS[(buffer >> 18) & 0x3F];
		inWait = 0;
		buffer = 0;
		out.write(encodedBytes);
		charsWritten += 4;
		if (charsWritten == 76) { // Need to write CRLF.
			out.write(CRLF);
			charsWritten = 0;
		}
	}

	/**
	 * Complete the encoding of the pending bytes. This pads the final block as
	 * required by RFC 1421 and writes it out.
	 */
	private void completeEncoding() throws IOException {
		int j = 0;
		switch (inWait) {
		case 0:
			// Perfect fit
			break;

		case 1:
			// One byte is 8 bits; shifting by 4 gives 12 bits, two digits plus two pads. E.g. 0x4D
			// becomes 0x4D0, giving 'T','Q','=','='.
			j = (buffer <<= 4);
			encodedBytes[3] = PAD;
			encodedBytes[2] = PAD;
			encodedBytes[1] = BASE64CHARS[j & 0x3F];
			encodedBytes[0] = BASE64CHARS[(buffer = (j >> 6)) & 0x3F];
			break;

		case 2:
			// Two bytes are 16 bits; shifting by 2 gives 18 bits, three digits plus one pad.
			j = (buffer <<= 2);
			encodedBytes[3] = PAD;
			encodedBytes[2] = BASE64CHARS[j & 0x3F];
			encodedBytes[1] = BASE64CHARS[(j >> 6) & 0x3F];
			encodedBytes[0] = BASE64CHARS[(buffer = (j >> 12)) & 0x3F];
			break;
		}

		if (inWait != 0) {
			// In either case, we've added 4 chars and must write them.
			out.write(encodedBytes);
			charsWritten += 4;
			if (charsWritten == 76) { // time for a CRLF
				out.write(CRLF);
				charsWritten = 0;
			}

			inWait = 0;
			buffer = 0;
		}

	}

}
