// Stand-in for gomobile's go.Seq runtime (stubs/): the Go engine behind the firestack
// bindings can't be had here, so no native library is loaded. It keeps the Go-side
// reference numbers that the binding objects hand it, which is all the bindings ask of it.
package go;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Seq {
    /** A Java object that stands for a Go object by its reference number. */
    public interface Proxy {
        int incRefnum();
    }

    private static final Map<Integer, Proxy> refs = new ConcurrentHashMap<>();

    private Seq() {}

    public static void touch() {}

    public static void trackGoRef(int refnum, Proxy obj) {
        refs.put(refnum, obj);
    }

    public static void incGoRef(int refnum, Proxy obj) {
        refs.put(refnum, obj);
    }
}
