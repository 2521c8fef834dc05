/*
 * Base class whose a() closes the resources held in its j1.a_2 holder and then calls the
 * overridable hook b(). Under the holder's lock a, it sets flag d and passes each non-null value
 * of map b, then each non-null element of c, to q0_2.o. It then clears c; map b is left in place.
 */
package androidx.lifecycle;

import java.util.Iterator;

public abstract class p0_2 {
    public final j1.a_2 a;

    public p0_2() {
        this.a = new j1.a_2();
    }

    public final void a() {
        j1.a_2 closeables = this.a;
        // Because d is set before closing, a second call skips the closing but still runs b().
        if(closeables != null && !closeables.d) {
            closeables.d = true;
            synchronized(closeables.a) {
                Iterator iterator = closeables.b.values().iterator();
                while(iterator.hasNext()) {
                    AutoCloseable closeable = (AutoCloseable)iterator.next();
                    if(closeable != null) {
                        try {
                            q0_2.o(closeable);
                        }
                        catch(Exception e) {
                            // A checked exception from one close is wrapped in RuntimeException,
                            // which stops the remaining closes and skips b().
                            throw new RuntimeException(e);
                        }
                    }
                }

                iterator = closeables.c.iterator();
                while(iterator.hasNext()) {
                    Object element = iterator.next();
                    if(((AutoCloseable)element) != null) {
                        try {
                            q0_2.o(((AutoCloseable)element));
                        }
                        catch(Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                closeables.c.clear();
            }
        }

        this.b();
    }

    public void b() {
    }
}
