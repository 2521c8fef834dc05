// STAND-IN, not app code: the update feed https://vendor.example/downloads/sweep/latest.json (read by
// SweepUtils.fetchLatestRelease / AppUtils.parseUpdateInfo) and the APK download it names (BackgroundJob kind 5).
// latest.json describes the newest data/updates/<name>-<versionName>-<versionCode>.apk (highest code):
// size and SHA-256 computed from the file. Its url is https://updates.example/sweep/<file>, because the
// app checks that prefix before its host rewrite; rewritten, that is <baseUrl>/sweep/<file>, served here.
package stubs.server;

import static stubs.server.StandInServer.json;
import static stubs.server.StandInServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

final class UpdateStandIn {
    static final String PATH = "/sweep/";
    private static final Pattern NAME = Pattern.compile("[\\w.]+(?:-[\\w.]+)*?-(\\d[\\w.]*)-(\\d+)\\.apk");
    private final Path dir;

    UpdateStandIn(Path dir) { this.dir = dir; }

    void latest(HttpExchange ex) throws IOException {
        if (!StandInServer.require(ex, "GET")) return;
        Optional<Matcher> newest;
        try (Stream<Path> s = Files.isDirectory(dir) ? Files.list(dir) : Stream.empty()) {
            newest = s.filter(Files::isRegularFile).map(p -> NAME.matcher(p.getFileName().toString()))
                    .filter(Matcher::matches).max(Comparator.comparingLong(m -> Long.parseLong(m.group(2))));
        }
        if (newest.isEmpty()) {
            json(ex, 404, obj("error", "no_release"));
            return;
        }
        Matcher m = newest.get();
        byte[] bytes = Files.readAllBytes(dir.resolve(m.group()));
        json(ex, 200, obj("version", m.group(1), "versionCode", Integer.parseInt(m.group(2)),
                "url", "https://updates.example" + PATH + m.group(), "sha256", StandInServer.sha256(bytes),
                "size", bytes.length));
    }

    void apk(HttpExchange ex, String file) throws IOException {
        if (!StandInServer.require(ex, "GET")) return;
        if (!NAME.matcher(file).matches() || !Files.isRegularFile(dir.resolve(file))) {
            json(ex, 404, obj("error", "not_found"));
        } else {
            byte[] apk = Files.readAllBytes(dir.resolve(file));
            StandInServer.send(ex, 200, "application/vnd.android.package-archive", apk);
        }
    }
}
