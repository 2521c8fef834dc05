/*
 * Holds the settings package's constants and static native entry points, and cannot be
 * instantiated. Loading the class runs Seq.touch() and then the native _init() once. Other classes
 * in the package call the empty touch() to force that load before they use their own native
 * methods. The constants are grouped by prefix into mode, strategy, filter and order codes, all
 * expressed as plain int or long values.
 */
package com.brarivex.firestack.settings;

import go.Seq;

public abstract class Settings
{
    /**
     * Full browser-style user-agent string; IntraUa below is a short alternative.
     */
    public static final String AndroidCcUa = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.32 Safari/537.36";
    
    public static final int AutoModeHybrid = 2;
    
    public static final int AutoModeLocal = 0;
    
    public static final int AutoModeRemote = 1;
    
    public static final int BlockModeFilter = 1;
    
    public static final int BlockModeFilterProc = 3;
    
    public static final int BlockModeNone = 0;
    
    public static final int BlockModeSink = 2;
    
    public static final int DNSModeIP = 1;
    
    public static final int DNSModeNone = 0;
    
    public static final int DNSModePort = 2;
    
    /**
     * Address-family codes are held as strings: 4, 6, and 46 for both.
     */
    public static final String IP4 = "4";
    
    public static final String IP46 = "46";
    
    public static final String IP6 = "6";
    
    public static final String IntraUa = "Intra";
    
    public static final long NICID = 1L;
    
    /**
     * Ns4, Ns6 and Ns46 are 2, 4 and 6, so Ns46 equals Ns4 | Ns6.
     */
    public static final long Ns4 = 2L;
    
    public static final long Ns46 = 6L;
    
    public static final long Ns6 = 4L;
    
    public static final long PlusFilterAdblock = 1L;
    
    public static final long PlusFilterFamily = 3L;
    
    public static final long PlusFilterNone = 0L;
    
    public static final long PlusFilterSecurity = 2L;
    
    public static final long PlusOrderFastest = 2L;
    
    public static final long PlusOrderRandom = 1L;
    
    public static final long PlusOrderRobust = 3L;
    
    public static final long PlusOrderSafest = 0L;
    
    /**
     * PtMode values are not in name order: None is 2, Force64 is 1 and Force46 is 3.
     */
    public static final int PtModeAuto = 0;
    
    public static final int PtModeForce = 4;
    
    public static final int PtModeForce46 = 3;
    
    public static final int PtModeForce64 = 1;
    
    public static final int PtModeNone = 2;
    
    /**
     * RetryNever is 2, not 0; zero is RetryAfterSplit.
     */
    public static final int RetryAfterSplit = 0;
    
    public static final int RetryNever = 2;
    
    public static final int RetryWithSplit = 1;
    
    /**
     * Split codes run from 0 to 4, with SplitNever last at 4.
     */
    public static final int SplitAuto = 0;
    
    public static final int SplitDesync = 3;
    
    public static final int SplitNever = 4;
    
    public static final int SplitTCP = 2;
    
    public static final int SplitTCPOrTLS = 1;
    
    static {
        // Seq.touch() runs before _init(), so the Seq class is loaded before the first native call
        // here.
        Seq.touch();
        _init();
    }
    
    private Settings() {
    }
    
    /**
     * The method is empty; calling it loads this class and so runs the static block above if it
     * has not run yet.
     */
    public static void touch() {
    }
    
    private static native void _init();
    
    public static native boolean autoActive();
    
    public static native boolean autoAlwaysRemote();
    
    public static native String autoModeStr();
    
    public static native void defaultTunMode();
    
    public static native boolean dupTunFd(final boolean on);
    
    public static native long engine(final String p0);
    
    public static native boolean getDebug();
    
    public static native String l3(final long p0);
    
    public static native String mode2String(final String p0, final int p1);
    
    public static native DNSOptions newDNSOptions(final String addr);
    
    public static native DNSOptions newDNSOptionsFromHostname(final String address, final String protocol);
    
    public static native ProxyOptions newProxyOptions(final String scheme, final String addr);
    
    public static native boolean setAutoDialsParallel(final boolean on);
    
    public static native int setAutoMode(final int p0);
    
    public static native void setDebug(final boolean on);
    
    /**
     * Takes five plain values rather than a DialerOpts object and reports a boolean result.
     */
    public static native boolean setDialerOpts(final int strategy, final int retry, final int buffer, final int timeout, final boolean keepAlive);
    
    public static native boolean setPlusStrategy(final long p0, final long p1);
    
    /**
     * Parameter names match the DNSMode, BlockMode and PtMode constant groups above.
     */
    public static native void setTunMode(final int dnsMode, final int blockMode, final int ptMode);
}
