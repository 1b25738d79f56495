// Stand-in for the university's two web servers, which can't be reached here: the events server
// (www.university.example: the events JSON and images, served as files from stubs/server/data) and
// the app database (appadmin.university.example: feedback inserts). Written from the app's workers'
// calls. The hosts file and trust store beside it point both names at this machine (see README).
package university;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UniversityServer implements AutoCloseable {
    public static final Path DATA = Paths.get("stubs/server/data").toAbsolutePath().normalize();
    private static final String FEEDBACK_INSERT = "/appdb/meetthescientists/mts_feedback/insert";
    private static final String[] FEEDBACK_FIELDS = {"eventId", "enjoyed", "comeAgain"};

    /** Each feedback insert received, field by field, in arrival order. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    /** Serves DATA on port 443, the port the app's addresses imply. */
    public UniversityServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The raw path: the app asks for images as "//img/…", which a parsed URI would take as a host.
        String path = exchange.getRequestURI().toString().replaceFirst("[?#].*", "");
        if ("POST".equals(exchange.getRequestMethod()) && path.equals(FEEDBACK_INSERT)) {
            insertFeedback(exchange);
            return;
        }
        Path file = DATA.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(DATA) || !Files.isRegularFile(file)) {
            respond(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        respond(exchange, 200, Files.readAllBytes(file));
    }

    /** Decodes the form body; a submission missing a field is refused. */
    private void insertFeedback(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        for (String field : FEEDBACK_FIELDS) {
            if (fields.getOrDefault(field, "").isEmpty()) {
                respond(exchange, 400, ("Missing " + field).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        feedback.add(fields);
        respond(exchange, 200, "Inserted".getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
