/*
 * Provides a Sequence whose iterator depends on which constructor built it. Kind 0 wraps another
 * LazySequence and maps each element through a ChannelRunnable using TransformingIterator. Kind 1
 * holds a CharSequence and a function, and hands itself to i5.b_2.
 */
package app.util.sequences;

import app.license.ChannelRunnable;

import java.util.Iterator;

public final class LazySequence implements Sequence {
    public final int kind;
    public final Object source;
    public final b5.i transform;

    /**
     * Kind 0. The ChannelRunnable is stored as transform, and TransformingIterator casts it back.
     */
    public LazySequence(LazySequence lazySequence, ChannelRunnable channelRunnable) {
        this.kind = 0;
        this.source = lazySequence;
        this.transform = channelRunnable;
    }

    @Override // app.util.sequences.Sequence
    public final Iterator iterator() {
        // Each call returns a new iterator object.
        switch (this.kind) {
            case 0:
                return new TransformingIterator(this);
            default:
                return new i5.b_2(this);
        }
    }

    public LazySequence(CharSequence charSequence, a5.p_2 function) {
        this.kind = 1;
        b5.h_2.e(charSequence, "input");
        this.source = charSequence;
        // The cast throws ClassCastException if the function is not a b5.i.
        this.transform = (b5.i) function;
    }
}
