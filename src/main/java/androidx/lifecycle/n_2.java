/*
 * Pairs registry g with context h. If the registry's d is DESTROYED at construction, or at most
 * DESTROYED when a runs, h goes to j5.v_2.b with null; in a, the registry's f receives this first.
 */
package androidx.lifecycle;

public final class n_2 implements q_2, j5.s_2 {
    public final u_2 g;
    public final r4.i h;

    public n_2(u_2 registry, r4.i coroutineContext) {
        this.g = registry;
        this.h = coroutineContext;
        if (registry.d == l_2.DESTROYED) {
            j5.v_2.b(coroutineContext, null);
        }
    }

    @Override
    public final void a(s_2 source, k_2 event) {
        u_2 registry = this.g;
        if (registry.d.compareTo(l_2.DESTROYED) <= 0) {
            registry.f(this);
            j5.v_2.b(this.h, null);
        }
    }

    @Override
    public final r4.i f() {
        return this.h;
    }
}
