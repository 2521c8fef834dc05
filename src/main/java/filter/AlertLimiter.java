package filter;

import java.util.HashMap;

import app.dns.status.Verdict;

/**
 * Rate limit for the danger alert: only dangerous hosts alert, each host at most once an hour and
 * any host at most once a minute.
 */
public final class AlertLimiter {
    private static final long HOST_INTERVAL = 3600000L;
    private static final long ANY_INTERVAL = 60000L;
    private final HashMap<String, Long> lastByHost = new HashMap<>();
    private long lastAlert;

    public AlertLimiter(long lastAlert) {
        this.lastAlert = lastAlert;
    }

    public synchronized boolean shouldAlert(Verdict verdict, String host, long now) {
        if (verdict != Verdict.DANGEROUS || now - lastAlert < ANY_INTERVAL) {
            return false;
        }
        Long last = lastByHost.get(host);
        if (last != null && now - last < HOST_INTERVAL) {
            return false;
        }
        lastByHost.put(host, now);
        lastAlert = now;
        return true;
    }
}
