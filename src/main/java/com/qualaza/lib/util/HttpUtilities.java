/*
 * Fetches web content over HTTP and exchanges XML and files with servers, passing each connection
 * through Firebase Performance instrumentation before use. The request overloads all end in the
 * one taking a charset and two timeouts. The retrying overload calls that one repeatedly and turns
 * repeated failure into an IOException. getXML, postXML and postDOMDocumentAsFile read the whole
 * response as bytes and parse it as a UTF-8 DOM Document. postToUrlWithParams sends form-encoded
 * fields, while postFile and postDOMDocumentAsFile build a one-part multipart/form-data body by
 * hand. No state is shared between calls besides the charset constant.
 */
package com.qualaza.lib.util;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class HttpUtilities
{

	/**
	 * Charset used when the caller names none; a charset found in the response Content-Type still
	 * replaces it when the body is decoded.
	 */
	public static final String DEFAULT_CHARSET = "windows-1252";

	/**
	 * Get a webpage from its URL, trying up to pNbAttemp times
	 * 
	 * @throws IOException if no attempt succeeded
	 */
	public static String request(final String fUrl, final int pTimeout, final int pTimeoutRead, final int pNbAttemp) throws IOException
	{
		return request(fUrl, DEFAULT_CHARSET, pTimeout, pTimeoutRead, pNbAttemp);
	}

	/**
	 * Get a webpage from its URL, trying up to pNbAttemp times
	 * 
	 * @throws IOException if no attempt succeeded
	 */
	public static String request(final String fUrl, final String fEncoding, final int pTimeout, final int pTimeoutRead,
			final int pNbAttemp) throws IOException
	{
		// Stays null until an attempt returns; a returned empty string counts as success and ends
		// the loop.
		String fStr = null;

		int i = 0;
		// With pNbAttemp of zero or less no attempt runs and the IOException below is thrown at
		// once. Example: pNbAttemp 3, with the first two attempts throwing and the third
		// returning, runs the body three times and returns the third result.
		while (fStr == null && i < pNbAttemp)
		{

			try
			{
				fStr = request(fUrl, fEncoding, pTimeout, pTimeoutRead);
			} catch (final Exception e)
			{
				// A failure is only logged so the loop can try again; the last exception is not
				// attached to the IOException thrown below.
				LogHelper.log(e);
			}
			i++;
		}

		if (fStr == null)
		{
			throw new IOException("Cannot connect");
		}

		return fStr;
	}

	/**
	 * Get a webpage from its URL
	 */
	public static String request(final String fUrl, final int pTimeout, final int pTimeoutRead) throws Exception
	{
		// A single attempt with the default charset; any failure reaches the caller unchanged.
		return request(fUrl, DEFAULT_CHARSET, pTimeout, pTimeoutRead);
	}

	/**
	 * Get a webpage from its URL; the charset given by the response content type overrides pCharset
	 */
	public static String request(final String fUrl, final String pCharset, final int pTimeout, final int pTimeoutRead)
			throws Exception
	{
		final StringBuffer str = new StringBuffer();

		// A malformed URL string fails here, before any connection is opened.
		final URL url = new URL(fUrl);
		
		System.out.println(fUrl);

		// open connection
		final URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument((url.openConnection()));
		InputStream is = null;
		// setDefaultUseCaches also changes the default for URLConnections created afterwards, not
		// just this one.
		connection.setUseCaches(false);
		connection.setDefaultUseCaches(false);
		// These request headers are the same on every call; Accept-Language asks for French
		// content.
		connection.setRequestProperty("UA-CPU", "x86");
		connection.setRequestProperty("Accept-Language", "fr");
		connection
				.setRequestProperty(
						"Accept",
						"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		connection.setRequestProperty("User-Agent", "PronoFoot Expert");
		connection.setDoInput(true);
		// Both timeouts are in milliseconds, and zero means no limit.
		connection.setConnectTimeout(pTimeout);
		connection.setReadTimeout(pTimeoutRead);

		Charset fCharset;
		final ByteArrayOutputStream fBytes = new ByteArrayOutputStream();
		// A failure reaches the caller, so that the attempts above retry it.
		try
		{
			// An unknown or null pCharset makes Charset.forName throw here, before the stream is
			// opened.
			fCharset = Charset.forName(pCharset);
			is = connection.getInputStream();
			final String fContentType = connection.getContentType();
			// The header is inspected only when "charset" appears after its first character, and
			// the name is everything after the last '=', trimmed. Example: "text/html;
			// charset=UTF-8" yields "UTF-8", which replaces pCharset; a name the JVM does not know
			// makes the whole request fail.
			if (fContentType != null && fContentType.toLowerCase().indexOf("charset") > 0)
			{
				final int c = fContentType.lastIndexOf("=");
				if (c > -1)
				{
					final String s = fContentType.substring(c + 1).trim();
					fCharset = Charset.forName(s);
				}
			}
			// Raw bytes are gathered in 4096-byte chunks; a zero-byte read is skipped and only -1
			// ends the loop.
			byte[] fBuffer = new byte[4096];
			int i = is.read(fBuffer, 0, fBuffer.length);

			while (i > -1)
			{
				if (i > 0)
				{
					fBytes.write(fBuffer, 0, i);
				}
				i = is.read(fBuffer, 0, fBuffer.length);
			}
			// Decoded once, so that a character split between two reads stays whole.
			str.append(new String(fBytes.toByteArray(), fCharset));
		} finally
		{
			// Runs on success and on failure; is stays null when getInputStream itself threw.
			if (is != null)
			{
				is.close();
			}
		}

		return str.toString();
	}

	/**
	 * Reads the whole GET response for pUrl and parses it into a DOM Document. The cast to
	 * HttpURLConnection needs an http or https URL.
	 */
	public static Document getXML(final String pUrl) throws Exception
	{
		System.out.println("GET " + pUrl);

		final URL url = new URL(pUrl);
		final HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument((url.openConnection()));
		con.setRequestMethod("GET");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setRequestProperty("User-Agent", "PronoFoot Expert");

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The body is copied one byte at a time through a buffered wrapper, which
		// try-with-resources closes even when reading fails.
		try (final BufferedInputStream in = new BufferedInputStream(con.getInputStream()))
		{
			int b = in.read();
			while (b != -1)
			{
				buffer.write((byte) b);
				b = in.read();
			}
		}

		final DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		final DocumentBuilder docBuilder = fac.newDocumentBuilder();
		final InputSource src = new InputSource();
		// The parser receives text already decoded as UTF-8, so an encoding named in the XML
		// declaration has no effect on decoding.
		src.setCharacterStream(new StringReader(buffer.toString("UTF-8")));
		return docBuilder.parse(src);
	}

	/**
	 * Posts xml as one URL-encoded form field and parses the UTF-8 response into a Document.
	 */
	public static Document postXML(final String pUrl, final String xml) throws Exception
	{
		final URL url = new URL(pUrl);

		// Insertion order is kept, so the body is always "xml=" followed by the encoded text.
		final Map<String, String> arguments = new LinkedHashMap<String, String>();
		arguments.put("xml", xml);
		final StringBuilder sb = new StringBuilder();
		for (final Map.Entry<String, String> entry : arguments.entrySet())
		{
			// The '&' goes before every field except the first. Example: fields a=1 and b="x y"
			// give "a=1&b=x+y", since URLEncoder turns a space into '+'.
			if (sb.length() != 0)
			{
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		// URLEncoder output is ASCII, so this byte count equals the character count sent as
		// Content-Length.
		final byte[] postData = sb.toString().getBytes("UTF-8");

		final HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument((url.openConnection()));
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setRequestProperty("Content-Length", String.valueOf(postData.length));
		con.setRequestProperty("User-Agent", "PronoFoot Expert");
		// Must come before getOutputStream, which opens the request body.
		con.setDoOutput(true);
		// Closing this stream ends the body; getInputStream below then waits for the response.
		try (final OutputStream out = con.getOutputStream())
		{
			out.write(postData);
		}

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (final BufferedInputStream in = new BufferedInputStream(con.getInputStream()))
		{
			int b = in.read();
			while (b != -1)
			{
				buffer.write((byte) b);
				b = in.read();
			}
		}

		final DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		final DocumentBuilder docBuilder = fac.newDocumentBuilder();
		final InputSource src = new InputSource();
		src.setCharacterStream(new StringReader(buffer.toString("UTF-8")));
		return docBuilder.parse(src);
	}

	/**
	 * Sends every entry of data as a form field, with String.valueOf turning a null value into the
	 * text "null", and reads the response to its end.
	 */
	public static void postToUrlWithParams(final String szUrlString, final Map<String, Object> data) throws Exception
	{
		final URL url = new URL(szUrlString);

		final StringBuilder sb = new StringBuilder();
		// Fields follow the iteration order of the Map the caller passes; an empty map sends an
		// empty body with Content-Length 0.
		for (final Map.Entry<String, Object> entry : data.entrySet())
		{
			if (sb.length() != 0)
			{
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		final byte[] postData = sb.toString().getBytes("UTF-8");

		final HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument((url.openConnection()));
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setRequestProperty("Content-Length", String.valueOf(postData.length));
		con.setRequestProperty("User-Agent", "PronoFoot Expert");
		con.setDoOutput(true);
		try (final OutputStream out = con.getOutputStream())
		{
			out.write(postData);
		}

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (final BufferedInputStream in = new BufferedInputStream(con.getInputStream()))
		{
			int b = in.read();
			while (b != -1)
			{
				buffer.write((byte) b);
				b = in.read();
			}
		}
	}

	/**
	 * Uploads the file at fileName as one multipart part in field "pfepCSV" and returns the
	 * response body decoded as UTF-8.
	 */
	public static String postFile(final String szUrlString, final String fileName) throws Exception
	{
		final File binaryFile = new File(fileName);
		final String charset = "UTF-8";
		// The boundary is the millisecond clock in lowercase hex, for example 4096 gives "1000";
		// the same text must appear in the header and in both delimiter lines.
		final String boundary = Long.toHexString(System.currentTimeMillis());

		final URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(
				(new URL(szUrlString).openConnection()));
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setRequestProperty("User-Agent", "PronoFoot Expert");
		// Headers go through the writer and file bytes straight to output, so the writer is
		// flushed before the copy and output after it to keep the bytes in order.
		try (OutputStream output = connection.getOutputStream();
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true))
		{

			// Part layout: delimiter, headers, blank line, content, CRLF, then the closing
			// delimiter ending in "--".
			writer.append("--" + boundary).append("\r\n");
			writer.append("Content-Disposition: form-data; name=\"pfepCSV\"; filename=\"" + binaryFile.getName() + "\"")
					.append("\r\n");
			// guessContentTypeFromName works only from the file name's extension.
			writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(binaryFile.getName())).append("\r\n");
			writer.append("Content-Transfer-Encoding: binary").append("\r\n");
			writer.append("\r\n").flush();
			// Copies the file bytes unchanged; a missing file throws here, after the part headers
			// are already written.
			Files.copy(binaryFile.toPath(), output);
			output.flush();
			writer.append("\r\n").flush();

			writer.append("--" + boundary + "--").append("\r\n").flush();

		}

		((HttpURLConnection) connection).getResponseCode();
		// getResponseCode above has already completed the request; the body is then read byte by
		// byte.
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (final BufferedInputStream in = new BufferedInputStream(connection.getInputStream()))
		{
			int b = in.read();
			while (b != -1)
			{
				buffer.write((byte) b);
				b = in.read();
			}
		}
		return buffer.toString(charset);
	}

	/**
	 * Sends dom serialised as one multipart part under the fixed file name "prono" and parses the
	 * UTF-8 response into a Document.
	 */
	public static Document postDOMDocumentAsFile(final String szUrlString, final Document dom) throws Exception
	{
		final String charset = "UTF-8";
		final String boundary = Long.toHexString(System.currentTimeMillis());

		final URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(
				(new URL(szUrlString).openConnection()));
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream output = connection.getOutputStream();
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true))
		{

			writer.append("--" + boundary).append("\r\n");
			writer.append("Content-Disposition: form-data; name=\"pfepCSV\"; filename=\"" + "prono" + "\"").append("\r\n");
			writer.append("Content-Type: " + URLConnection.guessContentTypeFromName("prono")).append("\r\n");
			writer.append("Content-Transfer-Encoding: binary").append("\r\n");
			writer.append("\r\n").flush();
			// The identity Transformer writes dom to the raw stream between the flushes that keep
			// it after the part headers.
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(dom), new StreamResult(output));
			output.flush();
			writer.append("\r\n").flush();

			writer.append("--" + boundary + "--").append("\r\n").flush();

		}
		((HttpURLConnection) connection).getResponseCode();
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (final BufferedInputStream in = new BufferedInputStream(connection.getInputStream()))
		{
			int b = in.read();
			while (b != -1)
			{
				buffer.write((byte) b);
				b = in.read();
			}
		}
		final DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		final DocumentBuilder docBuilder = fac.newDocumentBuilder();
		final InputSource src = new InputSource();
		src.setCharacterStream(new StringReader(buffer.toString(charset)));
		return docBuilder.parse(src);
	}

}
