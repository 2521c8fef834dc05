/*
 * Holds two shared Sentinel markers, labelled NULL and UNINITIALIZED, created once per class load.
 */
package app.coroutine;

import symbol.Sentinel;

public abstract class SentinelValues {
    public static final Sentinel nullMarker = new Sentinel(1, "NULL");
    public static final Sentinel uninitializedMarker = new Sentinel(1, "UNINITIALIZED");
}
