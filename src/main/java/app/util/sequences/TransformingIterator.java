/*
 * Iterator for LazySequence kind 0. It walks the wrapped sequence and passes each element through
 * the ChannelRunnable's f as it is requested.
 */
package app.util.sequences;

import app.license.ChannelRunnable;

import java.util.Iterator;

public final class TransformingIterator implements Iterator, c5.a_2 {
    public final Iterator iterator;

    public final LazySequence sequence;

    public TransformingIterator(LazySequence lazySequence) {
        this.sequence = lazySequence;
        // The cast holds only for kind 0, whose source is a LazySequence. Kind 1 stores a
        // CharSequence, which would throw here.
        this.iterator = new i5.b_2((LazySequence) lazySequence.source);
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        // The transform runs once per next call, never ahead of it, and hasNext does not call it.
        return ((ChannelRunnable) this.sequence.transform).f(this.iterator.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Removal is refused, leaving the source unchanged.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
