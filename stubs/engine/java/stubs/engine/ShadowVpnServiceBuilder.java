package stubs.engine;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric has no tun device: establish() hands out one end of a pipe that stands in for it
 * (Engine.tun keeps both ends), or null when Engine.establishFails. The address methods, which
 * need Android's address parser, only record what the app asks for (Engine.calls).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        Engine.record("addAddress " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        Engine.record("addRoute " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        Engine.record("addDnsServer " + address);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        Engine.record("establish");
        if (Engine.establishFails) {
            return null;
        }
        Engine.tun = ParcelFileDescriptor.createPipe();
        return Engine.tun[0];
    }
}
