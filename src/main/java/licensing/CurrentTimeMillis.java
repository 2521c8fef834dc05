/*
 * Wraps System.currentTimeMillis as a zero-argument function object, so LicenseManager reads the
 * time through the Function0 it holds instead of calling the system clock directly.
 */
package licensing;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** System.currentTimeMillis as a function reference; the clock of [LicenseManager]. */
public final class CurrentTimeMillis extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeMillis CLOCK =
            new CurrentTimeMillis(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeMillis(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        // Returns the long boxed, because Function0.invoke returns Object; callers cast it back
        // through Number.
        return System.currentTimeMillis();
    }
}
