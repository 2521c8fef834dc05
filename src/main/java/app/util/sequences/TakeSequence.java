/*
 * Holds an inner sequence and a count, and its iterator is a b5.a_2 given this object.
 */
package app.util.sequences;

import java.util.Iterator;

public final class TakeSequence implements Sequence {
    public final int count;

    public final Sequence sequence;

    public TakeSequence(Sequence sequence, int count) {
        this.sequence = sequence;
        this.count = count;
        // Zero is accepted. A negative count fails at construction; -1 gives "count must be
        // non-negative, but was -1."
        if (count < 0) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + count + ".").toString());
        }
    }

    @Override // app.util.sequences.Sequence
    public final Iterator iterator() {
        return new b5.a_2(this);
    }
}
