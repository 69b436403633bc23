package kr.calvilia.apps.kapproval;

import host.Host;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;

/**
 * Starts the host with the plug-in once, on an emptied database, and talks to it over HTTP as its users.
 */
public abstract class HostTestCase {

    protected static final int PORT = Integer.getInteger("test.port", 2991);
    protected static Host host;

    @BeforeClass
    public static void startHost() throws Exception {
        if (host == null) {
            try (Connection db = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/kapproval"), "kapproval", "kapproval")) {
                db.createStatement().execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public");
            }
            System.setProperty("host.outbox", "target/outbox");
            host = new Host(PORT);
        }
    }

    /** The status and body of a request, sent as that user (password = user name); a JSON body when body is not null. */
    protected static Reply call(String method, String path, String user, String body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + PORT + path.replace(" ", "%20")).openConnection();
        http.setRequestMethod(method);
        if (user != null) {
            http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
        }
        return new Reply(http.getResponseCode(), text.toString("UTF-8"));
    }

    protected static JsonNode get(String path, String user) throws IOException {
        return call("GET", path, user, null).json();
    }

    protected static class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public JsonNode json() throws IOException {
            return new ObjectMapper().readTree(body);
        }
    }
}
