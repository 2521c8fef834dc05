// STAND-IN, not app code: for the tun device, which Robolectric lacks; VpnService.Builder.establish
// hands out a file in its place. Test sources, active under Robolectric.
package stubs.engine;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric has no tun device: establish() hands out a read-write file that stands in for it
 * (Engine.tunFile: the driver appends packets for the app and finds its replies after them). The
 * address methods, which need Android's address parser, and addDisallowedApplication only record
 * what the app asks for (Engine.calls).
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

    /** Android asks the package service (absent here) whether the app is installed; this only records it. */
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        Engine.record("addDisallowedApplication " + packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        Engine.record("establish");
        Engine.tunFile = File.createTempFile("tun", null);
        Engine.tunFile.deleteOnExit();
        return ParcelFileDescriptor.open(Engine.tunFile, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
