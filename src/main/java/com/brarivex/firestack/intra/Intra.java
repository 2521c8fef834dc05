/*
 * Static entry points over native code. A static initializer prepares Seq, Backend and Settings
 * and then runs _init. After that, the native functions set logging, DNS transports, switches and
 * profiling, and return Tunnel objects from a descriptor, MTU values, a DefaultDNS and a Bridge.
 * The add functions and setSystemDNS act on a Tunnel that one of the connect or newTunnel
 * functions returned. Each nested proxy class is a Java handle for an object on the native side;
 * it keeps only a refnum registered with Seq, and each of its interface methods is native.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.Backend;
import com.brarivex.firestack.backend.DNSMeasurement;
import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSResolver;
import com.brarivex.firestack.backend.DNSSummary;
import com.brarivex.firestack.backend.DomainOpts;
import com.brarivex.firestack.backend.GoMetrics;
import com.brarivex.firestack.backend.LogConsumer;
import com.brarivex.firestack.backend.NetStat;
import com.brarivex.firestack.backend.Proxies;
import com.brarivex.firestack.backend.Proxy;
import com.brarivex.firestack.backend.Router;
import com.brarivex.firestack.backend.ServerSummary;
import com.brarivex.firestack.backend.Services;
import com.brarivex.firestack.backend.Tab;
import com.brarivex.firestack.settings.Settings;

import go.Seq;

/**
 * Abstract, with a private constructor, so it is never instantiated; it only groups constants,
 * static native functions and the proxy classes.
 */
public abstract class Intra
{
    static {
        // Touching Seq, Backend and Settings first forces their static initializers to run, so
        // whatever they set up exists before _init runs on the last line; moving _init above them
        // would run it before those classes are initialized.
        Seq.touch();
        Backend.touch();
        Settings.touch();
        _init();
    }
    
    private Intra() {}
    
    /**
     * Has no body; calling it makes the JVM load Intra and run the static block above, at most
     * once per class loader. FlowSummary's static block calls it before any of its own native
     * methods.
     */
    public static void touch() {
    }
    
    public static final long HDLEND = 1L;

    public static final long HDLOK = 0L;

    /**
     * Protocol names as lowercase strings; String.equals is case-sensitive, so "TCP" would not
     * match ProtoTypeTCP.
     */
    public static final String ProtoTypeICMP = "icmp";

    public static final String ProtoTypeTCP = "tcp";

    public static final String ProtoTypeUDP = "udp";

    /**
     * UNKNOWN_UID and UNSUPPORTED_NETWORK are both -1L, so a bare -1 does not tell them apart;
     * which one applies depends on where the value came from.
     */
    public static final long UNKNOWN_UID = -1L;

    public static final long UNSUPPORTED_NETWORK = -1L;

    /**
     * Private and called only from the static block, so it runs once, after the three touch calls.
     */
    private static native void _init();
    
    /**
     * This and the other add functions, like setSystemDNS, take the Tunnel to act on as their
     * first argument, so they need a Tunnel from connect, connect2, connect3, newTunnel or
     * newTunnel2.
     */
    public static native void addDNSCryptRelay(final Tunnel tunnel, final String p1);
    
    public static native void addDNSCryptTransport(final Tunnel tunnel, final String id, final String stamp);
    
    public static native void addDNSProxy(final Tunnel tunnel, final String id, final String ips);
    
    public static native void addDefaultTransport(final Tunnel tunnel, final String p1, final String p2, final String p3);
    
    public static native void addDoHTransport(final Tunnel tunnel, final String id, final String url, final String ips, final String relay);
    
    public static native void addDoTTransport(final Tunnel tunnel, final String id, final String url, final String ips);
    
    public static native void addODoHTransport(final Tunnel tunnel, final String p1, final String p2, final String p3, final String p4);
    
    /**
     * Unlike the other add functions, takes a Proxy object rather than strings.
     */
    public static native void addProxyDNS(final Tunnel tunnel, final Proxy proxy);
    
    public static native String build(final boolean p0);
    
    /**
     * Returns a Tunnel given the descriptor fd, mtu and engineMtu, ifaddrs, fakeDns, a DefaultDNS
     * such as one from newDefaultDNS or newBuiltinDefaultDNS, and the Bridge; connect2 keeps two
     * longs with dns and bridge, and connect3 also drops the DefaultDNS.
     */
    public static native Tunnel connect(final long fd, final long mtu, final long engineMtu, final String ifaddrs, final String fakeDns, final DefaultDNS dns, final Bridge bridge);
    
    public static native Tunnel connect2(final long p0, final long p1, final DefaultDNS dns, final Bridge bridge);
    
    public static native Tunnel connect3(final long p0, final long p1, final Bridge bridge);
    
    /**
     * Accepts any Controller, so a Bridge, which extends Controller, or a proxyController can be
     * passed.
     */
    public static native Router controlledRouter(final Controller controller, final String p1, final String p2);
    
    public static native int cpuProfile(final String p0, final String p1, final int p2);
    
    public static native void crash(final long p0, final long p1);
    
    /**
     * This and the other one-boolean switches below take no Tunnel argument, so nothing in their
     * signature ties the change to one tunnel.
     */
    public static native void defaultDNSAsFallback(final boolean on);
    
    public static native void experimentalWireGuard(final boolean on);
    
    public static native void floodWireGuard(final boolean on);
    
    /**
     * SELF_UID has no Java field; this getter and setSELF_UID read and write it on the native
     * side.
     */
    public static native String getSELF_UID();
    
    public static native GoMetrics goMet();
    
    public static native void logLevel(final int p0, final int p1, final int p2);
    
    public static native void loopback(final boolean on);
    
    public static native void lowMem(final long p0);
    
    public static native void memProfile(final int p0, final String p1);
    
    /**
     * Both factories return a DefaultDNS handle that can be passed as the dns argument of connect,
     * connect2, newTunnel or newTunnel2.
     */
    public static native DefaultDNS newBuiltinDefaultDNS();
    
    public static native DefaultDNS newDefaultDNS(final String type, final String url, final String ips);
    
    /**
     * newTunnel2 takes one more long than newTunnel; like connect, both need a DefaultDNS and a
     * Bridge and return a Tunnel.
     */
    public static native Tunnel newTunnel(final long p0, final long p1, final String p2, final String p3, final DefaultDNS dns, final Bridge bridge);
    
    public static native Tunnel newTunnel2(final long p0, final long p1, final long p2, final String p3, final String p4, final DefaultDNS dns, final Bridge bridge);
    
    public static native byte[] printStack(final int p0);
    
    public static native boolean setCrashOutput(final String p0, final String p1);
    
    public static native String setFlightRecordOutput(final String p0);
    
    public static native void setSELF_UID(final String v);
    
    public static native void setSystemDNS(final Tunnel tunnel, final String ips);
    
    /**
     * Takes any Console, either a Java implementation or a proxyConsole.
     */
    public static native void setupConsole(final Console console);
    
    public static native void slowdown(final boolean on);
    
    public static native void transparency(final boolean p0, final boolean p1);
    
    public static native void undelegatedDomains(final boolean on);
    
    /**
     * Uid constants as strings, for callbacks such as onQuery and onPrequery that take uid as a
     * String; UNKNOWN_UID_STR is "-1", the text form of UNKNOWN_UID, so
     * Long.parseLong(UNKNOWN_UID_STR) equals UNKNOWN_UID.
     */
    public static final String ANDROID_UID_STR = "0";
    
    public static final String UNKNOWN_UID_STR = "-1";
    
    /**
     * Java handle for a Bridge that lives on the native side. It holds only refnum, and every
     * callback is a native method acting on that object; the class is final, so none can be
     * overridden. Since Bridge extends Controller, FlowListener and Listener, one of these can be
     * passed wherever any of them is expected.
     */
    public static final class proxyBridge implements Seq.Proxy, Bridge
    {
        /**
         * Number of the native object, set once in the constructor.
         */
        private final int refnum;
        
        /**
         * Adds a reference through Seq.incGoRef before returning the number.
         */
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        /**
         * Seq.trackGoRef ties this wrapper to refnum so Seq can drop the native reference once the
         * wrapper is collected.
         */
        public proxyBridge(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        /**
         * bind4, bind6 and protect come from Controller; the remaining methods are the listener
         * callbacks.
         */
        @Override public native void bind4(final String p0, final String p1, final long p2);
        
        @Override public native void bind6(final String p0, final String p1, final long p2);
        
        /**
         * Takes realIps, domains, blocklists and blrule as single strings plus the blocked flag
         * and returns a Mark, the type flowing accepts.
         */
        @Override public native Mark flow(final int proto, final int uid, final String src, final String dst, final String realIps, final String domains, final String blocklists, final String blrule, final boolean blocked);
        
        @Override public native void flowing(final Mark mark);
        
        @Override public native Mark inflow(final int proto, final int uid, final String src, final String dst);
        
        @Override public native void onDNSAdded(final String id);
        
        @Override public native void onDNSRemoved(final String id);
        
        @Override public native void onDNSStopped();
        
        @Override public native void onProxiesStopped();
        
        @Override public native void onProxyAdded(final String p0, final String p1);
        
        @Override public native void onProxyRemoved(final String p0, final String p1);
        
        @Override public native void onProxyStopped(final String p0, final String p1);
        
        @Override public native void onProxyUpdated(final String p0, final String p1);
        
        @Override public native DNSOpts onQuery(final String network, final String uid, final String domain, final long qtype);
        
        @Override public native void onResponse(final DNSSummary summary);
        
        @Override public native void onSvcComplete(final ServerSummary summary);
        
        @Override public native DNSOpts onUpstreamAnswer(final String p0, final DNSSummary p1, final DNSOpts p2, final String p3);
        
        /**
         * The FlowSummary it receives reads its fields through native getters.
         */
        @Override public native void postflow(final FlowSummary summary);
        
        @Override public native DomainOpts onPrequery(final String network, final String uid, final String domain, final long qtype);
        
        @Override public native PreMark preflow(final int proto, final int uid, final String src, final String dst);
        
        @Override public native void protect(final String p0, final long p1);
        
        @Override public native Tab svcRoute(final String p0, final String p1, final String p2, final String p3, final String p4);
    }
    
    /**
     * Native-side Console with the same refnum handling as proxyBridge; logMemFD returns a
     * LogConsumer.
     */
    public static final class proxyConsole implements Seq.Proxy, Console
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyConsole(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native void log(final int level, final String msg);
        
        @Override public native boolean logFD(final long fd);
        
        @Override public native LogConsumer logMemFD(final long fd, final long addr, final long size, final long cap);
    }
    
    /**
     * Native-side Controller with the proxyBridge refnum pattern; it can be passed to
     * controlledRouter.
     */
    public static final class proxyController implements Seq.Proxy, Controller
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyController(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native void bind4(final String p0, final String p1, final long p2);
        
        @Override public native void bind6(final String p0, final String p1, final long p2);
        
        @Override public native void protect(final String p0, final long p1);
    }
    
    /**
     * Native-side DNSListener with only the DNS callbacks, so unlike proxyListener it is not a
     * FlowListener.
     */
    public static final class proxyDNSListener implements Seq.Proxy, DNSListener
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyDNSListener(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native void onDNSAdded(final String id);
        
        @Override public native void onDNSRemoved(final String id);
        
        @Override public native void onDNSStopped();
        
        @Override public native DNSOpts onQuery(final String network, final String uid, final String domain, final long qtype);
        
        @Override public native void onResponse(final DNSSummary summary);
        
        @Override public native DNSOpts onUpstreamAnswer(final String p0, final DNSSummary p1, final DNSOpts p2, final String p3);
        
        @Override public native DomainOpts onPrequery(final String network, final String uid, final String domain, final long qtype);
    }
    
    /**
     * Native-side DefaultDNS; each accessor, p50 and status included, is a native call, so each
     * call reads the current native value.
     */
    public static final class proxyDefaultDNS implements Seq.Proxy, DefaultDNS
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyDefaultDNS(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native String getAddr();
        
        @Override public native Proxy getRelay();
        
        @Override public native String id();
        
        @Override public native long p50();
        
        @Override public native String type();
        
        @Override public native String originalAddr();
        
        @Override public native int status();
        
        /**
         * Takes domains as one string plus an iteration count and a timeout, and returns a
         * DNSMeasurement.
         */
        @Override public native DNSMeasurement measure(final String domains, final int iterations, final int timeout);
    }
    
    /**
     * Native-side FlowListener with the five flow callbacks only.
     */
    public static final class proxyFlowListener implements Seq.Proxy, FlowListener
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyFlowListener(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native Mark flow(final int proto, final int uid, final String src, final String dst, final String realIps, final String domains, final String blocklists, final String blrule, final boolean blocked);
        
        @Override public native void flowing(final Mark mark);
        
        @Override public native Mark inflow(final int proto, final int uid, final String src, final String dst);
        
        @Override public native void postflow(final FlowSummary summary);
        
        @Override public native PreMark preflow(final int proto, final int uid, final String src, final String dst);
    }
    
    /**
     * Native-side Listener: DNS, flow, proxy and server callbacks but no bind4, bind6 or protect,
     * which separates it from proxyBridge.
     */
    public static final class proxyListener implements Seq.Proxy, Listener
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyListener(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native Mark flow(final int proto, final int uid, final String src, final String dst, final String realIps, final String domains, final String blocklists, final String blrule, final boolean blocked);
        
        @Override public native void flowing(final Mark mark);
        
        @Override public native Mark inflow(final int proto, final int uid, final String src, final String dst);
        
        @Override public native void onDNSAdded(final String id);
        
        @Override public native void onDNSRemoved(final String id);
        
        @Override public native void onDNSStopped();
        
        @Override public native void onProxiesStopped();
        
        @Override public native void onProxyAdded(final String p0, final String p1);
        
        @Override public native void onProxyRemoved(final String p0, final String p1);
        
        @Override public native void onProxyStopped(final String p0, final String p1);
        
        @Override public native void onProxyUpdated(final String p0, final String p1);
        
        @Override public native DNSOpts onQuery(final String network, final String uid, final String domain, final long qtype);
        
        @Override public native void onResponse(final DNSSummary summary);
        
        @Override public native void onSvcComplete(final ServerSummary summary);
        
        @Override public native DNSOpts onUpstreamAnswer(final String p0, final DNSSummary p1, final DNSOpts p2, final String p3);
        
        @Override public native void postflow(final FlowSummary summary);
        
        @Override public native DomainOpts onPrequery(final String network, final String uid, final String domain, final long qtype);
        
        @Override public native PreMark preflow(final int proto, final int uid, final String src, final String dst);
        
        @Override public native Tab svcRoute(final String p0, final String p1, final String p2, final String p3, final String p4);
    }
    
    /**
     * Native-side ProxyListener with the five proxy callbacks.
     */
    public static final class proxyProxyListener implements Seq.Proxy, ProxyListener
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyProxyListener(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native void onProxiesStopped();
        
        @Override public native void onProxyAdded(final String p0, final String p1);
        
        @Override public native void onProxyRemoved(final String p0, final String p1);
        
        @Override public native void onProxyStopped(final String p0, final String p1);
        
        @Override public native void onProxyUpdated(final String p0, final String p1);
    }
    
    /**
     * Native-side ServerListener: onSvcComplete receives a ServerSummary and svcRoute returns a
     * Tab.
     */
    public static final class proxyServerListener implements Seq.Proxy, ServerListener
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyServerListener(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native void onSvcComplete(final ServerSummary summary);
        
        @Override public native Tab svcRoute(final String p0, final String p1, final String p2, final String p3, final String p4);
    }
    
    /**
     * Native-side Tunnel, of the type the connect and newTunnel functions return and the add
     * functions and setSystemDNS take; each method is a native call on refnum.
     */
    public static final class proxyTunnel implements Seq.Proxy, Tunnel
    {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        public proxyTunnel(final int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native String closeConns(final String cids);
        
        @Override public native void disconnect();
        
        @Override public native boolean enabled();
        
        @Override public native Proxies getProxies();
        
        @Override public native DNSResolver getResolver();
        
        @Override public native Services getServices();
        
        @Override public native int mtu();
        
        /**
         * restart takes four longs, setLinkAndRoutes three and setLinkAndRoutes2 four, so the
         * variant follows from how many values are passed.
         */
        @Override public native void restart(final long p0, final long p1, final long p2, final long p3);
        
        @Override public native void setLinkAndRoutes(final long p0, final long p1, final long p2);
        
        @Override public native void setLinkAndRoutes2(final long p0, final long p1, final long p2, final long p3);
        
        @Override public native void unlink();
        
        @Override public native boolean isConnected();
        
        /**
         * Returns a boolean, unlike the void link setters above.
         */
        @Override public native boolean setLinkMtu(final long mtu);
        
        @Override public native NetStat stat();
        
        @Override public native void setPcap(final String path);
    }
}
