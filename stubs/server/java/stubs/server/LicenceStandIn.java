// STAND-IN, not app code: the licence server https://api.example/suite/v1/{activate,trial,validate,
// seats,release} as read by licensing/LicenseApi. This stand-in knows no keys and ALWAYS REFUSES:
// no trial, every key is invalid_key, no seats, validate without a key answers status "none".
// It never grants anything.
package stubs.server;

import static stubs.server.StandInServer.json;
import static stubs.server.StandInServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.*;

final class LicenceStandIn {
    static void handle(HttpExchange ex, String op) throws IOException {
        Map<String, Object> req = StandInServer.postedObject(ex, "device_id");
        if (req == null) return;
        Object key = req.get("license_key");
        boolean hasKey = key instanceof String && !((String) key).isBlank();
        Map<String, Object> refused = obj("ok", false, "status", "none", "error", "invalid_key",
                "reason", hasKey ? "unknown license key" : "license_key missing");
        switch (op) {
            case "trial" -> json(ex, 403, obj("ok", false, "status", "none", "plan", null, "expires_at", null,
                    "error", "trial_unavailable", "reason", "no trials are offered"));
            case "activate" -> json(ex, hasKey ? 404 : 400, refused);
            case "validate" -> json(ex, hasKey ? 404 : 200, hasKey ? refused
                    : obj("ok", true, "status", "none", "plan", null, "expires_at", null));
            case "seats", "release" -> {
                refused.putAll(obj("seats", 0, "seats_used", 0, "releases_left", 0, "devices", List.of()));
                json(ex, hasKey ? 404 : 400, refused);
            }
            default -> json(ex, 404, obj("ok", false, "error", "not_found"));
        }
    }
}
