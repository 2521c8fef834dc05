// Stand-in for gomobile's go.Seq runtime (stubs/): the Go engine behind the firestack
// bindings can't be had here, so no native library is loaded. It takes the Go-side
// reference numbers that the binding objects hand it and keeps none (nothing reads them).
package go;

public final class Seq {
    /** A Java object that stands for a Go object by its reference number. */
    public interface Proxy {
        int incRefnum();
    }

    private Seq() {}

    public static void touch() {}

    public static void trackGoRef(int refnum, Proxy proxy) {}

    public static void incGoRef(int refnum, Proxy proxy) {}
}
