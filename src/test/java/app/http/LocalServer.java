/*
 * Serves canned answers over HTTP for the network tests and records each request it gets. Tests
 * set a status and body per path with respond or respondData, run the client, then read requests
 * or requestsTo. The handler runs on the server's own threads, so the maps and the request list
 * use concurrent types. The static await polls a condition while running the main looper, so
 * callbacks posted from other threads get delivered.
 */
package app.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appservice.AppService;

/**
 * Test helper: an HTTP server on 127.0.0.1 that answers each path with the body the test sets
 * and records the requests; feedback answers carry "data" encrypted as the app's service does.
 */
public class LocalServer {
    public static class Req {
        public String method;
        public String path;
        public String query;
        public String body;
    }

    private final HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    public final List<Req> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" catches every path; answers are looked up by the exact path, without
        // its query.
        server.createContext("/", exchange -> {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath();
            req.query = exchange.getRequestURI().getRawQuery();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Reads the whole body before answering, so each recorded request holds its full
                // body.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                req.body = out.toString("UTF-8");
            }
            // The request is recorded before the answer is sent, so the client cannot see a
            // response before the request is listed.
            requests.add(req);
            // A path with nothing set gets status 200 and an empty body.
            String body = bodies.getOrDefault(req.path, "");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With HttpServer, a length of -1 means the answer has no body; 0 would mean a chunked
            // body, so an empty answer must use -1.
            exchange.sendResponseHeaders(codes.getOrDefault(req.path, 200), bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Sets the status and body for later requests to this exact path; calling it again replaces
     * both.
     */
    public void respond(String path, int code, String body) {
        codes.put(path, code);
        bodies.put(path, body);
    }

    /** A successful feedback answer: {"status":0,"data":<data encrypted>}. */
    public void respondData(String path, String json) {
        // Status 0 with encrypted data is the success form that HttpClient decrypts and passes to
        // onData.
        respond(path, 200, "{\"status\":0,\"data\":\"" + AppService.encrypt(json) + "\"}");
    }

    public List<Req> requestsTo(String path) {
        List<Req> out = new ArrayList<>();
        for (Req r : requests) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of one form field of a multipart body. */
    public static String part(String body, String name) {
        // Finds the name="…" header, skips the further header lines up to the blank line, then
        // takes the shortest text up to CRLF and "--". Example: name="a"; CRLF Content-Type:
        // text/plain CRLF CRLF hi CRLF --b gives "hi", and null comes back when the field is
        // absent.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void await(BooleanSupplier condition) {
        // A ten-second limit; past it the wait fails with an AssertionError instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper is idled before each check, so callbacks posted there from other
            // threads have run by the time the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
