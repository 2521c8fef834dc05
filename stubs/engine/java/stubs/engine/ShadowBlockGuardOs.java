// STAND-IN, not app code: for the tun device (with ShadowVpnServiceBuilder's file), Os.poll waits
// on the file that stands in for it. Test sources, active under Robolectric.
package stubs.engine;

import android.system.StructPollfd;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Os.poll for the tun stand-in (a file, see ShadowVpnServiceBuilder): under Robolectric the native
 * poll returns 0 at once, so the DNS-only fallback's pump would spin without reading. Here a
 * descriptor is readable while its file holds bytes past its offset; poll waits up to timeoutMs.
 * close stays a no-op, as in Robolectric's own shadow of this class, which this one replaces.
 */
@Implements(className = "libcore.io.BlockGuardOs", isInAndroidSdk = false)
public class ShadowBlockGuardOs {
    private static final Map<FileDescriptor, FileChannel> channels = new WeakHashMap<>();

    @Implementation
    protected void close(FileDescriptor fd) {}

    @Implementation
    protected int poll(StructPollfd[] fds, int timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 0);
        while (true) {
            int ready = 0;
            for (StructPollfd p : fds) {
                p.revents = readable(p.fd) ? p.events : 0;
                if (p.revents != 0) ready++;
            }
            if (ready > 0 || System.currentTimeMillis() >= end) return ready;
            Thread.sleep(10);
        }
    }

    private static boolean readable(FileDescriptor fd) {
        try {
            FileChannel channel;
            synchronized (channels) {
                channel = channels.computeIfAbsent(fd, f -> new FileInputStream(f).getChannel());
            }
            return channel.size() > channel.position();
        } catch (IOException e) {
            return false;
        }
    }
}
