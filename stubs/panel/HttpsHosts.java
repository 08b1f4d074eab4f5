// Stand-in for the two HTTPS hosts the app reaches by fixed name on port 443: config.example (the
// signed panel configuration, GET /device/config with the device's bearer token) and updates.example
// (the update feed /update/feed.json and the APK it points to). One HttpsServer on 127.0.0.1:443 with
// the certificate in tls.p12 (SAN config.example, updates.example); the JVM reaches it through
// -Djdk.net.hosts.file=stubs/panel/hosts and trusts it through stubs/panel/truststore.p12 (see README.md).
// Answers are computed from panel-data.json ("config", "updateNotes"), the test's setters and the request.
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpsHosts {
    /** How /update/feed.json answers: directly, one 302 to /update/latest.json, a 302 to http, or 302s forever. */
    public enum Redirect { NONE, ONCE, TO_HTTP, LOOP }

    /** System property holding the bound HttpsServer, so a second Robolectric sandbox takes it over. */
    static final String SERVER_PROPERTY = "panel.https.server";
    static HttpsHosts instance;

    final JSONObject data;
    final File dir;
    final PrivateKey signingKey;
    final String token;
    final Map<String, Integer> counts = new ConcurrentHashMap<>();
    volatile long revision;
    volatile int schema;
    volatile List<String> hosts;
    volatile List<Object> announcements;
    volatile String supportWhatsapp;
    volatile boolean badSignature;
    volatile PanelServer.Failure failure;
    volatile Redirect redirect;
    volatile File apk;
    volatile JSONObject update;

    private HttpsHosts(File dataFile) throws Exception {
        data = PanelServer.readJson(dataFile);
        dir = dataFile.getAbsoluteFile().getParentFile();
        JSONObject config = data.getJSONObject("config");
        signingKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Files.readAllBytes(new File(dir, config.getString("privateKey")).toPath())));
        token = new String(Files.readAllBytes(new File(dir, config.getString("tokenFile")).toPath()), StandardCharsets.UTF_8).trim();
        reset();
    }

    /** The shared instance; each call (re)installs its handler, so the latest caller's sandbox serves. */
    static synchronized HttpsHosts get(File dataFile) throws IOException {
        try {
            if (instance == null) instance = new HttpsHosts(dataFile);
            synchronized (System.getProperties()) {
                Object bound = System.getProperties().get(SERVER_PROPERTY);
                HttpsServer server;
                if (bound instanceof HttpsServer) {
                    server = (HttpsServer) bound;
                    server.removeContext("/");
                } else {
                    server = instance.bind();
                    System.getProperties().put(SERVER_PROPERTY, server);
                }
                server.createContext("/", instance::handle);
            }
            return instance;
        } catch (IOException error) {
            throw error;
        } catch (Exception error) {
            throw new IOException(error);
        }
    }

    HttpsServer bind() throws Exception {
        JSONObject config = data.getJSONObject("config");
        char[] password = config.getString("keystorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, config.getString("keystore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "panel-https");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    /** Back to the data file's defaults: no update, no failure, no redirect, counters at zero. */
    public void reset() {
        JSONObject config = data.optJSONObject("config");
        revision = config.optLong("revision", 1);
        schema = 1;
        hosts = null;
        JSONArray list = config.optJSONArray("announcements");
        List<Object> items = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) items.add(list.opt(i));
        announcements = items;
        supportWhatsapp = config.optString("supportWhatsapp");
        badSignature = false;
        failure = PanelServer.Failure.NONE;
        redirect = Redirect.NONE;
        apk = null;
        update = null;
        counts.clear();
    }

    /** The hosts the configuration lists; null (the default) lists every running PanelServer. */
    public void setHosts(String... baseUrls) {
        hosts = baseUrls == null ? null : Arrays.asList(baseUrls);
    }

    /** Announcement entries as sent (the app accepts only strings). */
    public void setAnnouncements(Object... items) {
        announcements = Arrays.asList(items);
    }

    public void setRevision(long value) {
        revision = value;
    }

    public void setSchema(int value) {
        schema = value;
    }

    public void setSupportWhatsapp(String number) {
        supportWhatsapp = number;
    }

    /** Signs as usual, then flips one bit of the signature. */
    public void setBadSignature(boolean bad) {
        badSignature = bad;
    }

    public void fail(PanelServer.Failure mode) {
        failure = mode;
    }

    public void redirect(Redirect mode) {
        redirect = mode;
    }

    /**
     * Offers {@code apk} in the feed; size and SHA-256 are taken from the file now, and the file is
     * served as it is at download time.
     */
    public void setUpdate(File file, long versionCode, String versionName, int minSdk) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        update = new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
                .put("minSdk", minSdk).put("size", bytes.length).put("sha256", hex.toString())
                .put("notes", data.optString("updateNotes"));
        apk = file;
    }

    public void clearUpdate() {
        update = null;
        apk = null;
    }

    /** Requests received: "config", "feed", "apk", "other", or "*" for all of them. */
    public int requests(String kind) {
        return counts.getOrDefault(kind, 0);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":443$", "");
            boolean config = host.equals("config.example") && path.equals("/device/config");
            boolean feed = host.equals("updates.example") && path.matches("/update/(feed|latest)\\.json");
            JSONObject offer = update;
            boolean download = host.equals("updates.example") && offer != null
                    && path.equals("/update/app-" + offer.getLong("versionCode") + ".apk");
            String kind = config ? "config" : feed ? "feed" : download ? "apk" : "other";
            counts.merge(kind, 1, Integer::sum);
            counts.merge("*", 1, Integer::sum);
            if (PanelServer.failed(exchange, failure)) return;
            if (config) {
                if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    PanelServer.send(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    PanelServer.send(exchange, 200, "application/json", signedConfig().getBytes(StandardCharsets.UTF_8));
                }
            } else if (feed && path.endsWith("/feed.json") && redirect != Redirect.NONE) {
                String target = redirect == Redirect.LOOP ? "/update/feed.json"
                        : redirect == Redirect.TO_HTTP ? "http://updates.example/update/latest.json" : "/update/latest.json";
                exchange.getResponseHeaders().set("Location", target);
                PanelServer.send(exchange, 302, "text/plain", new byte[0]);
            } else if (feed) {
                // No update offered: the feed says so with a null "update", which the app reads as "no update".
                JSONObject body = offer == null ? new JSONObject().put("update", JSONObject.NULL)
                        : new JSONObject(offer.toString()).put("apkUrl",
                                "https://updates.example/update/app-" + offer.getLong("versionCode") + ".apk");
                PanelServer.send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (download) {
                PanelServer.send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            } else {
                PanelServer.send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception error) {
            if (exchange.getResponseCode() == -1) {
                PanelServer.send(exchange, 500, "text/plain", String.valueOf(error).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** {"payload": base64(P), "signature": base64(SHA256withRSA(P))}, P being the configuration JSON. */
    String signedConfig() throws Exception {
        List<String> listed = hosts;
        if (listed == null) {
            listed = new ArrayList<>();
            for (PanelServer panel : PanelServer.RUNNING) listed.add(panel.baseUrl());
        }
        byte[] payload = new JSONObject()
                .put("schema", schema)
                .put("revision", revision)
                .put("hosts", new JSONArray(listed))
                .put("announcements", new JSONArray(announcements))
                .put("supportWhatsapp", supportWhatsapp)
                .toString().getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(signingKey);
        signer.update(payload);
        byte[] signature = signer.sign();
        if (badSignature) signature[signature.length - 1] ^= 1;
        return new JSONObject()
                .put("payload", Base64.getEncoder().encodeToString(payload))
                .put("signature", Base64.getEncoder().encodeToString(signature))
                .toString();
    }
}
