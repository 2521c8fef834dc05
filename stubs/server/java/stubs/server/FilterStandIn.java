// STAND-IN, not app code: the filter service https://filter-service.example/sweep/v1/ as read by
// app/dns/status/FilterApiClient, FilterSync and CatalogStore. The catalog is built from the list
// files data/filters/<id>.txt (version and SHA-256 computed from their bytes) and the names, groups
// and flags in data/filters/filters.properties; tds.json is data/tds.json with an ETag from its bytes.
package stubs.server;

import static stubs.server.StandInServer.json;
import static stubs.server.StandInServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.*;

final class FilterStandIn {
    static final String DOWNLOAD = "/sweep/v1/filters/download/";
    private static final Set<String> CATALOG =
            Set.of("/sweep/v1/filters", "/sweep/v1/filters/download-uris", "/sweep/v1/filter-groups");
    private final Path dir;
    private final Path tds;
    private final String base;

    FilterStandIn(Path dir, Path tds, String base) {
        this.dir = dir;
        this.tds = tds;
        this.base = base;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        if (!StandInServer.require(ex, "GET")) return;
        if (path.equals("/sweep/v1/tds.json")) {
            tds(ex);
        } else if (path.startsWith(DOWNLOAD)) {
            String id = path.substring(DOWNLOAD.length()).replaceFirst("\\.txt$", "");
            if (!ids().contains(id)) json(ex, 404, obj("error", "unknown_filter", "id", id));
            else StandInServer.send(ex, 200, "text/plain; charset=utf-8", Files.readAllBytes(dir.resolve(id + ".txt")));
        } else if (!CATALOG.contains(path)) {
            json(ex, 404, obj("error", "not_found"));
        } else {
            catalog(ex, path);
        }
    }

    private void catalog(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String part : Objects.toString(ex.getRequestURI().getQuery(), "").split("&")) {
            q.put(part.replaceFirst("=.*", ""), part.replaceFirst("^[^=]*=?", ""));
        }
        if (!"2".equals(q.get("schema"))) {
            json(ex, 400, obj("error", "unsupported_schema", "schema", q.get("schema")));
            return;
        }
        // category=a,b limits filters and groups to those groups; without it all are served.
        Set<String> cats = q.containsKey("category") ? new HashSet<>(List.of(q.get("category").split(","))) : null;
        Properties meta = new Properties();
        if (Files.isRegularFile(dir.resolve("filters.properties"))) {
            try (Reader r = Files.newBufferedReader(dir.resolve("filters.properties"), StandardCharsets.UTF_8)) {
                meta.load(r);
            }
        }
        List<Map<String, Object>> filters = new ArrayList<>();
        Set<String> groups = new TreeSet<>();
        for (String k : meta.stringPropertyNames()) {
            if (k.startsWith("group.") && k.endsWith(".name")) groups.add(k.substring(6, k.length() - 5));
        }
        for (String id : ids()) {
            Map<String, Object> f = filter(id, meta);
            groups.add((String) f.get("groupId"));
            if (cats == null || cats.contains(f.get("groupId"))) filters.add(f);
        }
        if (path.endsWith("/filters")) {
            json(ex, 200, filters);
        } else if (path.endsWith("/download-uris")) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> f : filters) {
                out.put((String) f.get("id"), obj("url", base + DOWNLOAD + f.get("id") + ".txt",
                        "version", f.get("version"), "sha256", f.get("sha256")));
            }
            json(ex, 200, out);
        } else { // filter-groups: those in the metadata plus any a filter names
            List<Map<String, Object>> out = new ArrayList<>();
            for (String g : groups) {
                if (g.isEmpty() || (cats != null && !cats.contains(g))) continue;
                out.add(obj("id", g, "name", meta.getProperty("group." + g + ".name", g),
                        "priority", Integer.parseInt(meta.getProperty("group." + g + ".priority", "0"))));
            }
            json(ex, 200, obj("groups", out));
        }
    }

    /** One catalog entry; version is the first 12 hex digits of the file's SHA-256. */
    private Map<String, Object> filter(String id, Properties meta) throws IOException {
        Path file = dir.resolve(id + ".txt");
        String sha = StandInServer.sha256(Files.readAllBytes(file));
        String langs = meta.getProperty(id + ".languages", "").trim();
        return obj("id", id, "name", meta.getProperty(id + ".name", id), "version", sha.substring(0, 12),
                "type", meta.getProperty(id + ".type", "network"),
                "isDefault", Boolean.parseBoolean(meta.getProperty(id + ".default", "false")),
                "groupId", meta.getProperty(id + ".group", ""),
                "languages", langs.isEmpty() ? List.of() : List.of(langs.split("\\s*,\\s*")),
                "description", meta.getProperty(id + ".description", ""),
                "updatedAt", Files.getLastModifiedTime(file).toInstant().truncatedTo(ChronoUnit.SECONDS).toString(),
                "site", meta.getProperty(id + ".site", ""), "source", meta.getProperty(id + ".source", ""),
                "license", meta.getProperty(id + ".license", ""), "sha256", sha);
    }

    /** Ids of the list files <id>.txt in the filters folder, sorted. */
    private List<String> ids() throws IOException {
        try (Stream<Path> s = Files.isDirectory(dir) ? Files.list(dir) : Stream.empty()) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".txt") && n.length() > 4)
                    .map(n -> n.substring(0, n.length() - 4)).sorted().collect(Collectors.toList());
        }
    }

    /** tds.json with a strong ETag = its SHA-256 (FilterSync verifies the body with it); 304 when If-None-Match names that tag (or *). */
    private void tds(HttpExchange ex) throws IOException {
        if (!Files.isRegularFile(tds)) {
            json(ex, 404, obj("error", "not_found"));
            return;
        }
        byte[] bytes = Files.readAllBytes(tds);
        String tag = "\"" + StandInServer.sha256(bytes) + "\""; // the app checks the body against it (SHA-256)
        ex.getResponseHeaders().set("ETag", tag);
        for (String t : Objects.toString(ex.getRequestHeaders().getFirst("If-None-Match"), "").split(",")) {
            String v = t.trim().replaceFirst("^W/", "");
            if (v.equals(tag) || v.equals("*")) {
                StandInServer.send(ex, 304, null, null);
                return;
            }
        }
        StandInServer.send(ex, 200, "application/json; charset=utf-8", bytes);
    }
}
