// STAND-IN, not app code: for the Go network engine (firestack) behind the Settings binding's natives.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.settings.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Settings' natives that the app calls: accepted and recorded. */
@Implements(Settings.class)
public class ShadowSettings {
    @Implementation
    protected static void setTunMode(int dnsMode, int blockMode, int ptMode) {
        Engine.record("setTunMode " + dnsMode + " " + blockMode + " " + ptMode);
    }

    @Implementation
    protected static boolean setDialerOpts(int strategy, int retry, int buffer, int timeout, boolean keepAlive) {
        Engine.record("setDialerOpts " + strategy + " " + buffer);
        return true;
    }
}
