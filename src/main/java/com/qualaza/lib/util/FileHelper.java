package com.qualaza.lib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File functions.
 * 
 * <p>
 * FileHelper
 */
public class FileHelper {
	/**
	 * Writes a string to a file.
	 * 
	 * @param content
	 *            content to write, admitted charset is the default of this
	 *            computer
	 * @param file
	 *            file to write
	 * @throws IOException
	 *             on file access exception
	 */
	public static void writeString(String content, File file) throws IOException {
		writeString(content, Charset.defaultCharset(), file);
	}

	/**
	 * Writes a string to a file.
	 * 
	 * @param content
	 *            content to write
	 * @param charset
	 *            charset used to encode the string and then encode the file
	 * @param file
	 *            file to write
	 * @throws IOException
	 *             on file access exception
	 */
	public static void writeString(String content, Charset charset, File file) throws IOException {
		OutputStream out = null;

		try {
			// The wrapper replaces the variable, so the finally closes the buffered stream, which
			// flushes and then closes the file stream. An existing file is truncated.
			out = new FileOutputStream(file);
			out = new BufferedOutputStream(out);
			out.write(content.getBytes(charset));
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Copies a file to other file.
	 * 
	 * @param source
	 * @param target
	 * @throws IOException
	 */
	public static void copyFile(final File source, final File target) throws IOException {

		FileInputStream in = null;
		FileOutputStream out = null;
		IOException ioEx = null;
		Throwable throwable = null;

		try {
			byte buffer[] = new byte[2000];
			int len;

			in = new FileInputStream(source);
			out = new FileOutputStream(target);

			// Only -1 ends the loop; a zero-length read writes nothing.
			while ((len = in.read(buffer)) > -1) {
				out.write(buffer, 0, len);
			}
		} catch (Throwable b) {
			throwable = b;
		}

		// Both streams are closed even after a copy failure. A close failure is thrown instead of
		// the copy failure, and the output close failure wins over the input one.
		if (in != null) {
			try {
				in.close();
			} catch (IOException ex) {
				ioEx = ex;
			}
		}

		if (out != null) {
			try {
				out.close();
			} catch (IOException ex) {
				ioEx = ex;
			}
		}

		if (ioEx != null) {
			throw ioEx;
		}

		if (throwable != null) {
			// rethrow always throws itself; this throw only satisfies the compiler.
			throw rethrow(throwable);
		}
	}

	/**
	 * Retrieve content of a file using the default charset.
	 * 
	 * @param file
	 * @return the file content
	 * @throws IOException
	 */
	public static String getFileContent(File file) throws IOException {
		return getFileContent(file, Charset.defaultCharset().displayName());
	}

	/**
	 * Retrieve content of a file indicating charset used in reading process.
	 * 
	 * @param file
	 * @param charset
	 *            encoding of file
	 * @return the file content
	 * @throws IOException
	 */
	public static String getFileContent(File file, String charset) throws IOException {

		StringBuffer buffer = new StringBuffer();
		FileInputStream fileIS = null;

		try {
			fileIS = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fileIS);
			InputStreamReader reader = new InputStreamReader(bis, charset);
			char[] caracterEn = new char[2000];
			int len;
			// A zero-length read sleeps 50 ms and retries until -1.
			while ((len = reader.read(caracterEn)) > -1) {
				if (len > 0) {
					buffer.append(caracterEn, 0, len);
				} else {
					try {
						Thread.sleep(50); // limit iterations
					} catch (Exception e) {
						// Nothing to do
					}
				}
			}
			// Closing the reader also closes the wrapped streams; the finally covers the case
			// where this line is not reached.
			reader.close();
		} finally {
			if (fileIS != null) {
				fileIS.close();
			}
		}
		return buffer.toString();
	}

	/**
	 * Rethrows any throwable unchanged, without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so checked throwables pass through unwrapped and
		// undeclared.
		throw (T) thrown;
	}
}
