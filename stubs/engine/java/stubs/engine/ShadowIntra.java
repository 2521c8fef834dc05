// STAND-IN, not app code: for the Go network engine (firestack) behind the Intra binding's natives.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.intra.Bridge;
import com.brarivex.firestack.intra.DefaultDNS;
import com.brarivex.firestack.intra.Intra;
import com.brarivex.firestack.intra.Tunnel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Intra's natives that the app calls; the rest stay no-ops. */
@Implements(Intra.class)
public class ShadowIntra {
    @Implementation
    protected static Tunnel connect(long fd, long mtu, long engineMtu, String ifaddrs, String fakeDns, DefaultDNS dns, Bridge bridge) {
        Engine.record("connect " + ifaddrs + " " + fakeDns);
        if (Engine.connectError != null) {
            throw new IllegalStateException(Engine.connectError);
        }
        Engine.bridge = bridge;
        Engine.tunnel = new Engine.EngineTunnel();
        return Engine.tunnel;
    }

    @Implementation
    protected static DefaultDNS newDefaultDNS(String type, String url, String ips) {
        Engine.record("newDefaultDNS " + type + " " + url);
        return null;
    }

    @Implementation
    protected static void setSystemDNS(Tunnel tunnel, String ips) {
        Engine.record("setSystemDNS " + ips);
        Engine.systemDns = ips;
    }

    @Implementation
    protected static void addDNSProxy(Tunnel tunnel, String id, String ips) {
        Engine.record("addDNSProxy " + id + " " + ips);
        Engine.preferred = "proxy " + ips;
    }

    @Implementation
    protected static void addDoHTransport(Tunnel tunnel, String id, String url, String ips, String relay) {
        Engine.record("addDoHTransport " + id + " " + url);
        // The engine refuses what is no DoH URL; the app reads the exception as "encryption off".
        if (url == null || !url.startsWith("https://")) {
            throw new IllegalArgumentException("not a DoH url: " + url);
        }
        Engine.preferred = "doh " + url;
    }

    @Implementation
    protected static void addDoTTransport(Tunnel tunnel, String id, String url, String ips) {
        Engine.record("addDoTTransport " + id + " " + url);
        Engine.preferred = "dot " + url;
    }

    @Implementation
    protected static void addDNSCryptTransport(Tunnel tunnel, String id, String stamp) {
        Engine.record("addDNSCryptTransport " + id + " " + stamp);
        Engine.preferred = "dnscrypt " + stamp;
    }
}
