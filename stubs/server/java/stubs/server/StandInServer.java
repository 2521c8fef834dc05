// STAND-IN, not app code: one local HTTP server standing in for the app's remote services, which
// cannot be reached here (licence api.example/suite/v1, filter-service.example, contact.example,
// vendor.example/updates.example, judge and report on api.example). It listens on 127.0.0.1 only.
// The app reaches it through a setting that replaces "https://<host>" of its URLs with baseUrl();
// the paths of the services do not collide, so the host is simply dropped.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;

public final class StandInServer {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final FilterStandIn filters;
    private final UpdateStandIn updates;
    private final List<Map<String, Object>> contacts = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();

    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(pool);
        filters = new FilterStandIn(dataDir.resolve("filters"), dataDir.resolve("tds.json"), baseUrl());
        updates = new UpdateStandIn(dataDir.resolve("updates"));
        server.createContext("/", this::dispatch);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), serving from dataDir. */
    public static StandInServer start(int port, Path dataDir) throws IOException {
        StandInServer s = new StandInServer(port, dataDir);
        s.server.start();
        return s;
    }

    /** Starts it on any free port, serving from a fresh temporary copy of the data folder src. */
    public static StandInServer startOnCopy(Path src) throws IOException {
        Path copy = Files.createTempDirectory("standin");
        try (var files = Files.walk(src)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, copy.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return start(0, copy);
    }

    /** The folder it serves from and writes what it receives into. */
    public Path dataDir() {
        return dataDir;
    }

    /** "http://127.0.0.1:<port>", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:<port>" of a port that was free and is closed again: nothing answers there (for tests that want no answer). */
    public static String closedUrl() {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Contact messages received so far (the posted fields plus received_at), oldest first. */
    public synchronized List<Map<String, Object>> received() {
        return List.copyOf(contacts);
    }

    /** Text reports received so far (the posted fields plus received_at), oldest first. */
    public synchronized List<Map<String, Object>> reports() {
        return List.copyOf(reports);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println(start(port, data).baseUrl());
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        try {
            if (p.startsWith("/suite/v1/")) LicenceStandIn.handle(ex, p.substring("/suite/v1/".length()));
            else if (p.equals("/sweep/v1/judge")) JudgeStandIn.handle(ex);
            else if (p.equals("/sweep/v1/contact")) keep(ex, contacts, "contact-messages.jsonl", "email", "message");
            else if (p.equals("/v1/report")) keep(ex, reports, "reports.jsonl", "url", "comment");
            else if (p.startsWith("/sweep/v1/")) filters.handle(ex, p);
            else if (p.equals("/downloads/sweep/latest.json")) updates.latest(ex);
            else if (p.startsWith(UpdateStandIn.PATH)) updates.apk(ex, p.substring(UpdateStandIn.PATH.length()));
            else json(ex, 404, obj("ok", false, "error", "not_found"));
        } catch (RuntimeException | IOException e) {
            json(ex, 500, obj("ok", false, "error", "server_error", "reason", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** POST of a JSON object that must hold the given non-blank fields; kept in memory and appended to file. */
    private void keep(HttpExchange ex, List<Map<String, Object>> list, String file, String... required)
            throws IOException {
        Map<String, Object> msg = postedObject(ex, required);
        if (msg == null) return;
        msg.put("received_at", Instant.now().toString());
        int id;
        synchronized (this) {
            Files.createDirectories(dataDir);
            Files.writeString(dataDir.resolve(file), Json.write(msg) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            list.add(msg);
            id = list.size();
        }
        json(ex, 200, obj("ok", true, "id", id));
    }

    // ---- helpers shared by the stand-ins ----

    /** Sends 405 and returns false unless the request uses the given method. */
    static boolean require(HttpExchange ex, String method) throws IOException {
        if (ex.getRequestMethod().equals(method)) return true;
        ex.getResponseHeaders().set("Allow", method);
        json(ex, 405, obj("ok", false, "error", "method_not_allowed"));
        return false;
    }

    /** The POSTed JSON object; null after answering 405/400 when it is no POST, no object or lacks a field. */
    static Map<String, Object> postedObject(HttpExchange ex, String... required) throws IOException {
        if (!require(ex, "POST")) return null;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> msg = Json.parseObject(body);
        if (msg == null) {
            json(ex, 400, obj("ok", false, "error", "bad_request", "reason", "body is not a JSON object"));
            return null;
        }
        for (String f : required) {
            if (!(msg.get(f) instanceof String) || ((String) msg.get(f)).isBlank()) {
                json(ex, 400, obj("ok", false, "error", "missing_field", "field", f));
                return null;
            }
        }
        return msg;
    }

    /** Sends the reply; a null body sends none (as 304 needs). */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    static void json(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** An ordered map from alternating keys and values. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
