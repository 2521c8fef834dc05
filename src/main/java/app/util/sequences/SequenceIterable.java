/*
 * Wraps a LazySequence as a java.lang.Iterable, giving each iterator() call a new i5.b_2.
 */
package app.util.sequences;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, c5.a_2 {

    public final LazySequence sequence;

    public SequenceIterable(LazySequence lazySequence) {
        this.sequence = lazySequence;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new i5.b_2(this.sequence);
    }
}
