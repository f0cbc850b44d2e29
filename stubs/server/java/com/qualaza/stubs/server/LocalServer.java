/*
 * start copies the data files to a new temp dir and builds the server there: the constructor loads
 * Coupons and Accounts, builds a TLS context from the copied key store and client certificate, and
 * starts the HTTP and HTTPS servers on one single-thread executor. handle records each request,
 * builds a Request and passes it to route. Over HTTPS, route answers only the service-cart path;
 * over HTTP it switches on the last path segment. Any IOException or RuntimeException becomes a
 * 500 reply. cartTokens, nextCartId and the accounts are used only on that executor thread, and
 * expireSessions also runs there. The requests list is synchronized because callers read it from
 * other threads. config, ads and pages read their XML file again on each request.
 */
package com.qualaza.stubs.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Local stand-in for the app's backend, the service-cart server and the ads feed, which can't be
 * had. It listens on 127.0.0.1 only: plain HTTP for every *.php page and the legal and privacy
 * pages (any path ending in a known name, so the grid library's
 * /fr/pfep/api/get_results_livescore.php is answered too) and HTTPS,
 * with the self-made certificate of data/localserver.p12, for the service cart, which wants the
 * app's client certificate (data/client.crt, the public half of res/raw/prod_v3). Answers are
 * computed from the request and from the data files of stubs/server/data, which are copied to a
 * temp dir first, so account changes never touch the tracked files. Sign-in is a plain stand-in
 * that never grants a licence; billing always answers unpaid.
 */
public final class LocalServer {
    /** Path of the app's pages; baseUrl() ends with it. */
    public static final String PATH = "/fr/appli/pfep/";
    public static final String SERVICE_CART_PATH = "/service-cart/v1/carts";
    /**
     * JVM settings of a client run that trusts the service cart: a trust store that holds the
     * JDK's own authorities plus this server's certificate (data/localserver.crt), which the build
     * writes. They must be set when the JVM starts: a TLS provider keeps the first default trust
     * it reads (Conscrypt under Robolectric does).
     */
    public static final String TRUST_STORE_FLAGS = "-Djavax.net.ssl.trustStore=target/localserver-trust.p12"
            + " -Djavax.net.ssl.trustStorePassword=localserver -Djavax.net.ssl.trustStoreType=PKCS12";

    private static final String KEY_STORE = "localserver.p12";
    private static final char[] KEY_STORE_PASSWORD = "localserver".toCharArray();
    /** The app's client certificate (res/raw/prod_v3), which the service cart asks for and trusts. */
    private static final String CLIENT_CERT = "client.crt";
    private static final String[] DATA_FILES = {"config.xml", "grids.xml", "users.xml", "ads.xml", "pages.xml", KEY_STORE, CLIENT_CERT};
    private static final long CART_TOKEN_LIFETIME_MS = 3600 * 1000L;
    static final DateTimeFormatter SQL_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final File dataDir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HttpServer http;
    private final HttpsServer https;
    private final Coupons coupons;
    private final Accounts accounts;
    private final Map<String, Long> cartTokens = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int nextCartId = 1;

    /** Starts on free ports, with the data files of stubs/server/data (or -Dlocalserver.data). */
    public static LocalServer start() throws IOException {
        return start(0, 0);
    }

    public static LocalServer start(int httpPort, int httpsPort) throws IOException {
        File source = new File(System.getProperty("localserver.data", "stubs/server/data"));
        File dir = Files.createTempDirectory("localserver").toFile();
        for (String name : DATA_FILES) {
            Files.copy(new File(source, name).toPath(), new File(dir, name).toPath());
        }
        return new LocalServer(dir, httpPort, httpsPort);
    }

    private LocalServer(File dataDir, int httpPort, int httpsPort) throws IOException {
        this.dataDir = dataDir;
        coupons = new Coupons(new File(dataDir, "grids.xml"));
        accounts = new Accounts(new File(dataDir, "users.xml"), new File(dataDir, "messages.xml"));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(new File(dataDir, KEY_STORE))) {
                keyStore.load(in, KEY_STORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEY_STORE_PASSWORD);
            // Its own trust managers, so that the JVM's default trust is not read here: they trust
            // the app's client certificate only.
            KeyStore clients = KeyStore.getInstance("PKCS12", "SUN");
            clients.load(null, null);
            try (InputStream in = new FileInputStream(new File(dataDir, CLIENT_CERT))) {
                clients.setCertificateEntry("client", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(clients);
            // The TLS provider that the JVM's clients get now. Under Robolectric that is Conscrypt,
            // once a test runs; after that the JDK's own TLS engine no longer starts (its EC set-up
            // fails), so a Robolectric test starts this server in @Before or in the test itself.
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // Fails here rather than in the first handshake when the provider can't start.
            ssl.createSSLEngine();
            https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 0);
            // The service cart asks for the client certificate; the handshake fails on one that it
            // doesn't trust, and serviceCart refuses a request that sent none.
            https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
                @Override
                public void configure(HttpsParameters params) {
                    SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
                    parameters.setWantClientAuth(true);
                    params.setSSLParameters(parameters);
                }
            });
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        // One thread for both servers: the handlers never run at the same time.
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    /** Scheme, host and port only, as the grid library's LiveScore.SetURL wants it. */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String serviceCartUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + SERVICE_CART_PATH;
    }

    /** The temp copy of the data files (users.xml as changed, messages.xml of the contact form). */
    public File dataDir() {
        return dataDir;
    }

    /** Every request so far, as "METHOD /path?query", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Ends every sign-in session, as a server restart would. */
    public void expireSessions() {
        try {
            executor.submit(accounts::expireSessions).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        File[] files = dataDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dataDir.delete();
    }

    /** Runs the server on the given ports (default 8080 and 8443) until the process ends. */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        LocalServer server = start(httpPort, httpsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("base URL:         " + server.baseUrl());
        System.out.println("service cart URL: " + server.serviceCartUrl());
        System.out.println("client JVM flags: " + TRUST_STORE_FLAGS);
    }

    // ---------------------------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            Reply reply;
            try {
                reply = route(request);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                reply = Reply.status(500, String.valueOf(e));
            }
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            exchange.getResponseHeaders().add("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(Request r) throws IOException {
        boolean secure = r.exchange instanceof com.sun.net.httpserver.HttpsExchange;
        if (secure) {
            return SERVICE_CART_PATH.equals(r.path) ? serviceCart(r) : Reply.status(404, "not found");
        }
        switch (r.name) {
            case "get_config.php":
                return Reply.xml(config());
            case "get_grids.php":
                return Reply.xml(coupons.grids(r));
            case "get_results_livescore.php":
                return Reply.xml(coupons.livescores(r));
            case "team_names.php":
                String page = coupons.teamPage(r);
                return page == null ? Reply.status(404, "no such coupon") : Reply.text("text/html; charset=UTF-8", page);
            case "register_device.php":
                return Reply.xml(accounts.registerDevice(r));
            case "get_service_cart_token.php":
                return Reply.xml(serviceCartToken());
            case "login.php":
                return Reply.xml(accounts.login(r, baseUrl()));
            case "register_user.php":
                return Reply.xml(accounts.register(r));
            case "reset_password.php":
                return Reply.xml(accounts.resetPassword(r));
            case "update_user_prefs.php":
                return Reply.xml(accounts.updatePrefs(r));
            case "update_user_email.php":
                return Reply.xml(accounts.updateEmail(r));
            case "update_user_password.php":
                return Reply.xml(accounts.updatePassword(r));
            case "delete_user.php":
                return Reply.xml(accounts.deleteUser(r));
            case "submit_contact.php":
                return Reply.xml(accounts.submitContact(r));
            case "submit_new_payment.php":
                return Reply.xml(accounts.submitPayment(r));
            case "get_ads.php":
                return Reply.xml(ads(r));
            case "page.php":
                return page(r.param("id"));
            case "mentions_legales_android.htm":
            case "rgpd_android.htm":
                return page(r.name.substring(0, r.name.length() - ".htm".length()));
            case "get_user_avatar.php":
                int userId = r.intParam("user_id", 0);
                return Reply.png(image(96, 96, 0x404040 + (userId * 0x3a5f27 & 0x7f7f7f)));
            case "image.php":
            case "ad_pixel.php":
                int w = Math.min(Math.max(r.intParam("w", 1), 1), 1080);
                int h = Math.min(Math.max(r.intParam("h", 1), 1), 1920);
                return Reply.png(image(w, h, Integer.parseInt(r.param("c") == null ? "ffffff" : r.param("c"), 16)));
            default:
                return Reply.status(404, "no such page: " + r.path);
        }
    }

    // ------------------------------------------------------------------------- config, ads, pages

    private String config() throws IOException {
        return write(readXml(new File(dataDir, "config.xml"))).replace("{base}", baseUrl());
    }

    /**
     * The ads of ads.xml for this device: an ad naming devices goes only to those device types, one
     * with unless_app not to a device that has that app. Image and pixel URLs point at this server.
     */
    private String ads(Request r) throws IOException {
        Element ads = readXml(new File(dataDir, "ads.xml"));
        Element config = readXml(new File(dataDir, "config.xml"));
        String device = r.param("devicetype");
        List<String> apps = r.param("apps") == null ? List.of() : List.of(r.param("apps").split("-"));
        Xml x = new Xml().open("ads");
        x.leaf("refresh", ads.getAttribute("refresh"));
        x.leaf("device", device == null ? "" : device);
        x.leaf("display_note", ads.getAttribute("display_note"));
        for (Element section : children(ads, "section")) {
            x.open("section").leaf("sectionname", section.getAttribute("name"));
            for (Element ad : children(section, "ad")) {
                String devices = ad.getAttribute("devices");
                String unlessApp = ad.getAttribute("unless_app");
                if ((!devices.isEmpty() && !List.of(devices.split(",")).contains(device))
                        || (!unlessApp.isEmpty() && apps.contains(unlessApp))) {
                    continue;
                }
                String type = ad.getAttribute("type");
                x.open("ad").leaf("type", type).leaf("displaytime", ad.getAttribute("displaytime"));
                if ("banner".equals(type)) {
                    x.open("banner");
                    x.leaf("url", baseUrl() + "image.php?w=" + ad.getAttribute("width") + "&h=" + ad.getAttribute("height") + "&c=" + ad.getAttribute("color"));
                    x.leaf("link", ad.getAttribute("link"));
                    x.leaf("rewritelink", ad.getAttribute("rewritelink"));
                    x.leaf("width", ad.getAttribute("width")).leaf("height", ad.getAttribute("height"));
                    x.leaf("ga_event", ad.getAttribute("ga_event"));
                    if ("1".equals(ad.getAttribute("pixel"))) {
                        x.leaf("pixel_url", baseUrl() + "ad_pixel.php?ad=" + ad.getAttribute("id") + "&aid=[ADVERTISINGID]&r=[RANDOM]");
                    }
                    x.close();
                } else if ("html".equals(type)) {
                    x.open("html").leaf("url", baseUrl() + "page.php?id=" + ad.getAttribute("page"))
                            .leaf("ga_event", ad.getAttribute("ga_event")).close();
                } else {
                    x.open("banner").leaf("ga_event", ad.getAttribute("ga_event")).close();
                }
                x.close();
            }
            x.close();
        }
        x.copy(children(config, "contact_subjects").get(0));
        x.copy(children(config, "subscriptions").get(0));
        return x.close().toString();
    }

    private Reply page(String id) throws IOException {
        for (Element page : children(readXml(new File(dataDir, "pages.xml")), "page")) {
            if (page.getAttribute("id").equals(id)) {
                String title = Xml.escape(page.getAttribute("title"));
                return Reply.text("text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + Xml.escape(page.getTextContent()) + "</p></body></html>");
            }
        }
        return Reply.status(404, "no such page: " + id);
    }

    // -------------------------------------------------------------------------------- service cart

    private String serviceCartToken() {
        String token = UUID.randomUUID().toString();
        long expiry = System.currentTimeMillis() + CART_TOKEN_LIFETIME_MS;
        cartTokens.put(token, expiry);
        return new Xml().open("get_service_cart_token_response")
                .leaf("status", "ok")
                .leaf("token", token)
                .leaf("expire_date_utc", SQL_DATE.format(ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(CART_TOKEN_LIFETIME_MS / 1000)))
                .close().toString();
    }

    /**
     * Takes the bet JSON of QRCodeHelper with a token of get_service_cart_token.php and answers a
     * DataMatrix PNG with the cart's id in X-Object-id. The whole JSON of a bulletin is too long for
     * one DataMatrix, so the code holds the cart id, the game type and stake and, per grid, the
     * outcome codes of its bets ("CART;id;type;stake;1247...,2114...").
     */
    private Reply serviceCart(Request r) {
        if (!"POST".equals(r.method)) {
            return Reply.status(405, "POST only");
        }
        try {
            ((HttpsExchange) r.exchange).getSSLSession().getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            return Reply.status(403, "no client certificate");
        }
        Long expiry = r.header("x-auth-token") == null ? null : cartTokens.get(r.header("x-auth-token"));
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return Reply.status(401, "unknown or expired x-auth-token");
        }
        StringBuilder grids = new StringBuilder();
        Object type;
        Object stake;
        try {
            Map<?, ?> betslips = (Map<?, ?>) ((Map<?, ?>) Json.parse(r.body)).get("betslips");
            type = betslips.get("type_id");
            stake = betslips.get("stake_amount");
            for (Object detail : (List<?>) betslips.get("sport_details")) {
                grids.append(grids.length() == 0 ? "" : ",");
                for (Object bet : (List<?>) ((Map<?, ?>) detail).get("bets")) {
                    grids.append(((Number) ((Map<?, ?>) bet).get("outcome_id")).intValue());
                }
            }
        } catch (RuntimeException e) {
            return Reply.status(400, "not a bet: " + e);
        }
        if (grids.length() == 0) {
            return Reply.status(400, "no grid in the bet");
        }
        String id = String.format("cart-%06d", nextCartId++);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        BitMatrix matrix = new DataMatrixWriter().encode("CART;" + id + ";" + type + ";" + stake + ";" + grids,
                BarcodeFormat.DATA_MATRIX, 0, 0, hints);
        int scale = 8;
        int margin = 2 * scale;
        BufferedImage img = new BufferedImage(matrix.getWidth() * scale + 2 * margin, matrix.getHeight() * scale + 2 * margin, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int mx = (x - margin) / scale;
                int my = (y - margin) / scale;
                boolean on = x >= margin && y >= margin && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                img.setRGB(x, y, on ? 0x000000 : 0xffffff);
            }
        }
        Reply reply = Reply.png(img);
        reply.code = 201;
        reply.headers.put("X-Object-id", id);
        return reply;
    }

    // ----------------------------------------------------------------------------------- helpers

    private static BufferedImage image(int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return img;
    }

    static Element readXml(File file) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("cannot read " + file, e);
        }
    }

    static Document parseXml(String xml) {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    static String write(Node node) throws IOException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && name.equals(nodes.item(i).getNodeName())) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    /** Text of the first descendant element of that name, or null. */
    static String text(Document doc, String name) {
        if (doc == null) {
            return null;
        }
        NodeList nodes = doc.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** One request: method, script name, query and form parameters, headers and body. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String name;
        final String body;
        final Map<String, List<String>> params = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            addParams(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                addParams(body);
            }
        }

        private void addParams(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        String param(String key) {
            List<String> values = params.get(key);
            return values == null ? null : values.get(0);
        }

        List<String> params(String key) {
            return params.getOrDefault(key, List.of());
        }

        int intParam(String key, int defaultValue) {
            try {
                return Integer.parseInt(param(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        String header(String key) {
            return exchange.getRequestHeaders().getFirst(key);
        }

        /** The XML of a form parameter, or null when it is missing or not XML. */
        Document xmlParam(String key) {
            return parseXml(param(key));
        }
    }

    static final class Reply {
        int code = 200;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Reply xml(String xml) {
            return text("text/xml; charset=UTF-8", xml);
        }

        static Reply text(String type, String text) {
            return new Reply(type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int code, String message) {
            Reply reply = text("text/plain; charset=UTF-8", message);
            reply.code = code;
            return reply;
        }

        static Reply png(BufferedImage image) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Reply("image/png", out.toByteArray());
        }
    }

    /** Writes an XML reply: open(name) then attr(...)s, text, leaf(...)s or nested opens, close(). */
    static final class Xml {
        private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        private final java.util.Deque<String> names = new java.util.ArrayDeque<>();
        private boolean startTagOpen;

        Xml open(String name) {
            endStartTag();
            out.append('<').append(name);
            names.push(name);
            startTagOpen = true;
            return this;
        }

        Xml attr(String name, Object value) {
            out.append(' ').append(name).append("=\"").append(escape(String.valueOf(value))).append('"');
            return this;
        }

        Xml text(Object text) {
            endStartTag();
            out.append(escape(String.valueOf(text)));
            return this;
        }

        Xml leaf(String name, Object text) {
            return open(name).text(text).close();
        }

        Xml close() {
            String name = names.pop();
            if (startTagOpen) {
                out.append("/>");
                startTagOpen = false;
            } else {
                out.append("</").append(name).append('>');
            }
            return this;
        }

        /** Writes a copy of a DOM element: its attributes, child elements and text. */
        Xml copy(Element element) {
            open(element.getTagName());
            for (int i = 0; i < element.getAttributes().getLength(); i++) {
                Node a = element.getAttributes().item(i);
                attr(a.getNodeName(), a.getNodeValue());
            }
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n instanceof Element) {
                    copy((Element) n);
                } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                    if (!n.getNodeValue().isBlank()) {
                        text(n.getNodeValue());
                    }
                }
            }
            return close();
        }

        private void endStartTag() {
            if (startTagOpen) {
                out.append('>');
                startTagOpen = false;
            }
        }

        static String escape(String s) {
            StringBuilder b = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '&': b.append("&amp;"); break;
                    case '<': b.append("&lt;"); break;
                    case '>': b.append("&gt;"); break;
                    case '"': b.append("&quot;"); break;
                    case '\'': b.append("&apos;"); break;
                    default: b.append(c);
                }
            }
            return b.toString();
        }

        @Override
        public String toString() {
            return out.toString();
        }
    }

    /** Reads JSON text into maps, lists, strings, numbers, booleans and nulls. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.blank();
            if (json.i != text.length()) {
                throw new IllegalArgumentException("text after the JSON value at " + json.i);
            }
            return value;
        }

        private Object value() {
            blank();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                blank();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    blank();
                    String key = string();
                    blank();
                    expect(':');
                    map.put(key, value());
                    blank();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') {
                    throw new IllegalArgumentException("',' or '}' expected at " + (i - 1));
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                blank();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    blank();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') {
                    throw new IllegalArgumentException("',' or ']' expected at " + (i - 1));
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return "null".equals(word) ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void expect(char c) {
            if (s.charAt(i) != c) {
                throw new IllegalArgumentException("'" + c + "' expected at " + i);
            }
            i++;
        }

        private void blank() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
