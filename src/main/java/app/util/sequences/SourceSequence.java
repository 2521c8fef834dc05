/*
 * Provides a Sequence over a source chosen by kind. Kind 0 returns the stored Iterator itself,
 * kind 1 a new iterator over a stored List, and any other kind a y4.a_2 built on this object.
 */
package app.util.sequences;

import java.util.Iterator;
import java.util.List;

public final class SourceSequence implements Sequence {
    public final int kind;

    public final Object source;

    public SourceSequence(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override // app.util.sequences.Sequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                // The same object comes back on every call, so a second walk resumes where the
                // first stopped.
                return (Iterator) this.source;
            case 1:
                return ((List) this.source).iterator();
            default:
                return new y4.a_2(this);
        }
    }
}
