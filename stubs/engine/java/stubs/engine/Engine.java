// STAND-IN, not app code: for the Go network engine (firestack; stubs/, test sources): with the
// shadows of this package active under Robolectric, Intra.connect keeps the app's Bridge and hands
// back a tunnel that stays connected until disconnect, the binding structs hold their fields, and
// this driver plays traffic into the Bridge the way the engine would. It sends nothing anywhere.
package stubs.engine;

import com.brarivex.firestack.backend.DNSMeasurement;
import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSResolver;
import com.brarivex.firestack.backend.DNSTransport;
import com.brarivex.firestack.intra.Bridge;
import com.brarivex.firestack.intra.FlowSummary;
import com.brarivex.firestack.intra.Mark;
import com.brarivex.firestack.intra.PreMark;
import com.brarivex.firestack.intra.Tunnel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Engine {
    /** The Bridge of the last connect; null before. */
    public static volatile Bridge bridge;
    /** The tunnel the last connect returned. */
    public static volatile EngineTunnel tunnel;
    /** The file behind the last establish (the device stand-in). */
    public static volatile File tunFile;
    /** When set, connect throws it as the engine's error (the app then takes its DNS-only fallback). */
    public static volatile String connectError;
    /** Success count of the encrypted transport's probe (Tunnel.getResolver().get(id).measure). */
    public static volatile int probeSuccess = 1;
    /** Every engine call the app made, e.g. "addDNSProxy Preferred 127.0.0.1:53", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** The "Preferred" transport, e.g. "proxy 127.0.0.1:53", "doh https://…", "dot tls://…", "dnscrypt sdns://…". */
    public static volatile String preferred;
    /** The system resolvers of the last setSystemDNS. */
    public static volatile String systemDns;

    private Engine() {}

    /** Forgets everything (call before each test). */
    public static void reset() {
        bridge = null;
        tunnel = null;
        tunFile = null;
        connectError = null;
        probeSuccess = 1;
        calls.clear();
        preferred = null;
        systemDns = null;
    }

    /** A DNS query (uid, name, type) from an app, as the engine asks the Bridge; the returned DNSOpts say where it goes. */
    public static DNSOpts query(int uid, String name, long type) {
        return bridge.onQuery("", String.valueOf(uid), name, type);
    }

    /**
     * A connection from an app (proto 6 or 17, uid or -1, "ip:port" ends), then its end after rx
     * and tx bytes: preflow attributes it, flow decides it ("Block" or "Base" in PIDCSV), and
     * postflow gets its summary. Returns flow's Mark.
     */
    public static Mark flow(int proto, int uid, String src, String dst, long rx, long tx) {
        PreMark pre = bridge.preflow(proto, uid, src, dst);
        int owner = Integer.parseInt(pre.getUID());
        Mark mark = bridge.flow(proto, owner, src, dst, "", "", "", "", false);
        FlowSummary summary = new FlowSummary();
        summary.setUID(mark.getUID());
        summary.setRx(rx);
        summary.setTx(tx);
        bridge.postflow(summary);
        return mark;
    }

    /**
     * The DNS-only fallback's traffic: an IPv4 UDP query (name, type) from 10.0.0.50 to 10.0.0.51:53
     * written to the tun stand-in; returns the reply packet the app wrote back, or null after 5 s.
     */
    public static byte[] fallbackQuery(String name, int type) throws IOException, InterruptedException {
        ByteArrayOutputStream dns = new ByteArrayOutputStream();
        dns.write(new byte[]{0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        for (String label : name.split("\\.")) {
            dns.write(label.length());
            dns.write(label.getBytes(StandardCharsets.US_ASCII));
        }
        dns.write(new byte[]{0, 0, (byte) type, 0, 1});
        byte[] q = dns.toByteArray();
        ByteBuffer ip = ByteBuffer.allocate(28 + q.length);
        ip.put((byte) 0x45).put((byte) 0).putShort((short) (28 + q.length)).putInt(0).put((byte) 64).put((byte) 17).putShort((short) 0)
                .put(new byte[]{10, 0, 0, 50}).put(new byte[]{10, 0, 0, 51})
                .putShort((short) 40000).putShort((short) 53).putShort((short) (8 + q.length)).putShort((short) 0).put(q);
        long queryEnd = tunFile.length() + ip.capacity();
        try (FileOutputStream out = new FileOutputStream(tunFile, true)) {
            out.write(ip.array());
        }
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (tunFile.length() > queryEnd) {
                Thread.sleep(20);
                byte[] all = Files.readAllBytes(tunFile.toPath());
                return Arrays.copyOfRange(all, (int) queryEnd, all.length);
            }
        }
        return null;
    }

    static void record(String call) {
        calls.add(call);
    }

    /** The engine's tunnel: connected until disconnect; its resolver measures with [probeSuccess]. */
    public static final class EngineTunnel implements Tunnel {
        private volatile boolean connected = true;

        @Override public boolean isConnected() { return connected; }
        @Override public void disconnect() { connected = false; record("disconnect"); }
        @Override public boolean enabled() { return connected; }
        @Override public void unlink() { connected = false; }
        @Override public boolean setLinkMtu(long mtu) { return true; }
        @Override public void setLinkAndRoutes(long a, long b, long c) {}
        @Override public void setLinkAndRoutes2(long a, long b, long c, long d) {}
        @Override public void restart(long a, long b, long c, long d) {}
        @Override public int mtu() { return 1500; }
        @Override public com.brarivex.firestack.backend.NetStat stat() { return null; }
        @Override public com.brarivex.firestack.backend.Proxies getProxies() { return null; }
        @Override public com.brarivex.firestack.backend.Services getServices() { return null; }
        @Override public void setPcap(String path) {}
        @Override public String closeConns(String cids) { return ""; }

        @Override
        public DNSResolver getResolver() {
            return (DNSResolver) Proxy.newProxyInstance(DNSResolver.class.getClassLoader(), new Class<?>[]{DNSResolver.class},
                    (p, m, args) -> m.getName().equals("get") ? transport((String) args[0]) : null);
        }

        private static DNSTransport transport(String id) {
            return (DNSTransport) Proxy.newProxyInstance(DNSTransport.class.getClassLoader(), new Class<?>[]{DNSTransport.class},
                    (p, m, args) -> {
                        switch (m.getName()) {
                            case "id": return id;
                            case "measure":
                                record("measure " + id);
                                DNSMeasurement measurement = new DNSMeasurement();
                                measurement.setSuccess(probeSuccess);
                                return measurement;
                            default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == long.class ? 0L : null;
                        }
                    });
        }
    }
}
