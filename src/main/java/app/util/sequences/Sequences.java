/*
 * Static helpers that turn an Iterator into a Sequence and collect a Sequence into a List.
 */
package app.util.sequences;

import app.sweep.work.SweepUtils;
import n4.q_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Sequences extends SequencesBase {
    public static Sequence asSequence(Iterator it) {
        b5.h_2.e(it, "<this>");
        // SourceSequence kind 0 hands back this same iterator, so its elements are there only for
        // the first walk.
        return new ConstrainedOnceSequence(new SourceSequence(0, it));
    }

    public static List toList(Sequence sequence) {
        Iterator iterator = sequence.iterator();
        // The size chooses the list type. Empty input returns the shared q_2.g, one element a
        // singleton list, and two or more an ArrayList. For example, [x] gives singletonListOf(x).
        if (!iterator.hasNext()) {
            return q_2.g;
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return SweepUtils.singletonListOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}
