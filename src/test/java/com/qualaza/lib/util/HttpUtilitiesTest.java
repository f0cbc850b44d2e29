/*
 * Tests HttpUtilities and TrustManagerAppender against servers started in the same process on the
 * loopback address, at a port the system picks. serve creates one plain HTTP server the first time
 * a test calls it, and every later path of that test goes onto the same server. stop shuts that
 * server after each test. The certificate test instead builds its own HTTPS server from a key pair
 * that keytool generates for the run. Every handler answers through reply, which sets the response
 * length before it writes the body.
 */
package com.qualaza.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

/**
 * HttpUtilities opens its connections through Firebase Performance, which needs the Android
 * runtime (android.os.SystemClock): hence Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilitiesTest
{
	/**
	 * Holds the uploaded CSV, the generated key store and the substitute home directory, and is
	 * deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Stays null until a test first calls serve; JUnit makes a fresh instance for each test
	 * method, so no server carries over between tests.
	 */
	private HttpServer server;

	@After
	public void stop()
	{
		// Tests that never called serve leave this null; a delay of zero releases the port at
		// once.
		if (server != null)
			server.stop(0);
	}

	private static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException
	{
		// Headers must be added before sendResponseHeaders, because that call sends them.
		exchange.getResponseHeaders().add("Content-Type", contentType);
		// Fixes the response length to body.length, so the write below must send exactly that many
		// bytes; for an empty body the JDK server takes 0 to mean chunked encoding with no data.
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String serve(String path, HttpHandler handler) throws IOException
	{
		if (server == null)
		{
			// Port 0 asks the system for a free port; the bound address reports the real one.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.start();
		}
		// A server takes each path only once, so two calls with the same path in one test would
		// throw.
		server.createContext(path, handler);
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void getsAndPostsTextAndDocuments() throws Exception
	{
		// The body contains a non-ASCII letter, so the charset in Content-Type decides whether
		// request decodes it correctly.
		String page = serve("/page", e -> reply(e, 200, "text/html; charset=UTF-8", "<p>Équipe</p>".getBytes(StandardCharsets.UTF_8)));
		String grid = serve("/grid", e -> reply(e, 200, "text/xml", "<grid id=\"3\"/>".getBytes(StandardCharsets.UTF_8)));
		// Answers the form's xml field back as the document
		String echo = serve("/echo", e -> {
			// Reads the whole URL-encoded form; this handler assumes xml is the first and only
			// field.
			String form = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Strips the field name, decodes the value and sends it back unchanged as the XML
			// document.
			reply(e, 200, "text/xml", URLDecoder.decode(form.substring("xml=".length()), "UTF-8").getBytes(StandardCharsets.UTF_8));
		});
		// Answers the multipart body back as text
		String upload = serve("/upload", e -> reply(e, 200, "text/plain", e.getRequestBody().readAllBytes()));
		File file = folder.newFile("grids.csv");
		Files.write(file.toPath(), "1;N;2".getBytes(StandardCharsets.UTF_8));

		assertEquals("<p>Équipe</p>", HttpUtilities.request(page, 5000, 5000, 1));
		assertEquals("3", HttpUtilities.getXML(grid).getDocumentElement().getAttribute("id"));
		// &amp; survives URL encoding on the way out and decoding in the handler, and only the XML
		// parser resolves it, so the attribute reads a&b.
		Document posted = HttpUtilities.postXML(echo, "<grid id=\"4\" name=\"a&amp;b\"/>");
		assertEquals("a&b", posted.getDocumentElement().getAttribute("name"));
		String multipart = HttpUtilities.postFile(upload, file.getPath());
		// The multipart body comes back raw, so these checks pin the form field name, the file
		// name taken from the path and the CRLF line ends.
		assertTrue(multipart, multipart.contains("name=\"pfepCSV\"; filename=\"grids.csv\"\r\n"));
		// The file content sits between the blank line after the part headers and the next
		// boundary line.
		assertTrue(multipart, multipart.contains("\r\n\r\n1;N;2\r\n--"));
	}

	@Test
	public void requestRetriesUntilAnAttemptSucceeds() throws Exception
	{
		// Atomic because the handler runs on the server's thread while the test reads the count.
		AtomicInteger calls = new AtomicInteger();
		String url = serve("/flaky", e -> {
			// Odd calls fail with 500 and even calls succeed: call 1 fails and call 2 returns ok,
			// so two attempts give ok with a count of 2, and the next single attempt is call 3,
			// which fails.
			if (calls.incrementAndGet() % 2 == 1)
				reply(e, 500, "text/plain", new byte[0]);
			else
				reply(e, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		});

		assertEquals("ok", HttpUtilities.request(url, 5000, 5000, 2));
		assertEquals(2, calls.get());
		try
		{
			HttpUtilities.request(url, 5000, 5000, 1);
			fail("a failed single attempt must throw");
		}
		catch (IOException expected)
		{
			// After its only attempt fails, request reports the failure with this fixed message.
			assertEquals("Cannot connect", expected.getMessage());
		}
	}

	@Test
	public void requestKeepsCharactersSplitBetweenReads() throws Exception
	{
		StringBuilder text = new StringBuilder("x");
		// One ASCII byte followed by 10000 three-byte euro signs gives 30001 bytes; a read that
		// stopped after byte 8192 would split the 2731st sign after its first byte.
		for (int i = 0; i < 10000; i++)
			text.append('€');
		String url = serve("/long", e -> reply(e, 200, "text/plain; charset=UTF-8", text.toString().getBytes(StandardCharsets.UTF_8)));

		assertEquals(text.toString(), HttpUtilities.request(url, 5000, 5000, 1));
	}

	@Test
	public void trustManagerAppenderStoresTheCertificatesItIsToldTo() throws Exception
	{
		// The server's self-signed certificate, and an empty trust store where the appender looks
		File serverStore = new File(folder.getRoot(), "server.p12");
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", serverStore.getPath(), "-storepass", "changeit")
				.inheritIO().start();
		// Any non-zero exit code means no key store was written, and the test stops here.
		assertEquals(0, keytool.waitFor());
		// user.home is pointed at this folder below, so the appender works with a store that this
		// test creates and that starts empty.
		File home = folder.newFolder("home");
		File cacerts = new File(new File(home, ".security"), "cacerts");
		cacerts.getParentFile().mkdirs();
		KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading from a null stream creates an empty key store.
		empty.load(null, null);
		try (FileOutputStream out = new FileOutputStream(cacerts))
		{
			empty.store(out, "changeit".toCharArray());
		}

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(serverStore))
		{
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		// The server presents the generated key; null trust managers leave the defaults, because
		// the server checks no client certificates.
		serverContext.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		https.createContext("/secure", e -> reply(e, 200, "text/plain", "secret".getBytes(StandardCharsets.UTF_8)));
		https.start();

		String url = "https://127.0.0.1:" + https.getAddress().getPort() + "/secure";
		String userHome = System.getProperty("user.home");
		// The default socket factory is JVM-wide, so the previous one is kept here and restored in
		// finally.
		SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		AtomicInteger asked = new AtomicInteger();
		try
		{
			// Set before any appender is built, so that every appender below works with the
			// temporary store.
			System.setProperty("user.home", home.getPath());

			// A granter that refuses must be asked exactly once for the single handshake, and the
			// request must then fail.
			HttpsURLConnection.setDefaultSSLSocketFactory(new TrustManagerAppender((chain, type) -> {
				asked.incrementAndGet();
				return HttpCertificateGranter.GrantType.NO;
			}).getSSLContext().getSocketFactory());
			try
			{
				HttpUtilities.request(url, 5000, 5000, 1);
				fail("a rejected certificate must not connect");
			}
			catch (IOException expected)
			{
			}
			assertEquals(1, asked.get());

			// A granter that answers STORE lets the connection through and writes the certificate
			// to the store; the counter reaches 2.
			HttpsURLConnection.setDefaultSSLSocketFactory(new TrustManagerAppender((chain, type) -> {
				asked.incrementAndGet();
				return HttpCertificateGranter.GrantType.STORE;
			}).getSSLContext().getSocketFactory());
			assertEquals("secret", HttpUtilities.request(url, 5000, 5000, 1));
			assertEquals(2, asked.get());

			// Stored: a new appender with no granter trusts it from the key store
			KeyStore stored = KeyStore.getInstance(KeyStore.getDefaultType());
			try (FileInputStream in = new FileInputStream(cacerts))
			{
				stored.load(in, "changeit".toCharArray());
			}
			assertEquals(keys.getCertificate("server"), (X509Certificate)stored.getCertificate("CN=127.0.0.1"));
			// This appender has no granter, so the connection can only succeed through the
			// certificate stored just before.
			HttpsURLConnection.setDefaultSSLSocketFactory(new TrustManagerAppender(null).getSSLContext().getSocketFactory());
			assertEquals("secret", HttpUtilities.request(url, 5000, 5000, 1));
		}
		finally
		{
			// Restores the JVM-wide state even when an assertion fails, so later tests get the
			// normal TLS setup and home directory.
			HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
			System.setProperty("user.home", userHome);
			https.stop(0);
		}
	}
}
