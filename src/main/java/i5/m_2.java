/*
 * Provides a two-argument search function whose behaviour is chosen by h. Given a CharSequence and
 * a start index, it looks for the next match of the needles held in i. It returns a Pair of the
 * match position and the match length, or null when nothing is found. Mode 0 searches with a char
 * array and reports length 1. Every other mode searches with a List of String delimiters and
 * reports the length of the delimiter that matched.
 */
package i5;

import a5.p_2;

import b5.Intrinsics;
import b5.Lambda;

import f5.IntProgression;

import m4.Pair;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class m_2 extends Lambda implements p_2 {
    /**
     * Mode selector: 0 means i holds a char array, and any other value means i holds a List of
     * String delimiters.
     */
    public final int h;
    public final Object i;

    public m_2(int kind, Object needles) {
        // Passes 2 to Lambda, matching the two parameters that d accepts.
        super(2);
        this.h = kind;
        this.i = needles;
    }

    @Override
    public final Object d(Object p0, Object p1) {
        switch (this.h) {
            case 0: {
                CharSequence receiver = (CharSequence) p0;
                int startIndex = ((Number) p1).intValue();
                Intrinsics.checkNotNullParameter(receiver, "$this$$receiver");
                // A negative result from d_2.E0 is treated as no match. Here, as in every other
                // helper call in this method, false is passed as the flag argument.
                int index = d_2.E0(receiver, (char[]) this.i, startIndex, false);
                if (index < 0) {
                    return null;
                }
                Integer valueOf = index;
                // A single character matched, so the reported length is always 1.
                Integer valueOf2 = 1;
                return new Pair(valueOf, valueOf2);
            }
            default: {
                CharSequence receiver = (CharSequence) p0;
                int index = ((Number) p1).intValue();
                Intrinsics.checkNotNullParameter(receiver, "$this$$receiver");
                List delimiters = (List) this.i;
                Pair result = null;
                // (index, matched delimiter), converted below to (index, delimiter length)
                Pair found;
                search: {
                    // With exactly one delimiter the search is handed to d_2.D0. The size checks
                    // that follow are then always satisfied and only guard the read of the single
                    // element.
                    if (delimiters.size() == 1) {
                        int size = delimiters.size();
                        if (size == 0) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        if (size != 1) {
                            throw new IllegalArgumentException("List has more than one element.");
                        }
                        String delimiter = (String) delimiters.get(0);
                        int foundIndex = d_2.D0(receiver, delimiter, index, false, 4);
                        found = foundIndex < 0 ? null : new Pair(Integer.valueOf(foundIndex), delimiter);
                    } else {
                        // A negative start index is clamped to 0 before the progression is built
                        // up to receiver.length().
                        index = index < 0 ? 0 : index;
                        IntProgression range = new f5.c_2(index, receiver.length(), 1);
                        int step = range.step;
                        int last = range.last;
                        if (receiver instanceof String) {
                            // When the progression is empty the loop is skipped entirely and found
                            // becomes null.
                            if (step > 0 && index <= last || step < 0 && last <= index) {
                                while (true) {
                                    String match = null;
                                    Iterator it = delimiters.iterator();
                                    // Delimiters are tried in list order and the first one that
                                    // matches wins. So at a shared position an earlier delimiter
                                    // beats a later one: with ["ab", "a"] both matching at index
                                    // 1, the result is (1, 2).
                                    while (it.hasNext()) {
                                        String delimiter = (String) it.next();
                                        if (l_2.s0(0, index, delimiter.length(), delimiter, (String) receiver, false)) {
                                            match = delimiter;
                                            break;
                                        }
                                    }
                                    if (match != null) {
                                        found = new Pair(Integer.valueOf(index), match);
                                        break search;
                                    }
                                    // Comparing against last before stepping stops the scan at the
                                    // end of the progression without overshooting it.
                                    if (index == last) {
                                        break;
                                    }
                                    index += step;
                                }
                            }
                            found = null;
                        } else {
                            // Same scan as the String branch, but for other CharSequence receivers
                            // the matching goes through d_2.J0.
                            if (step > 0 && index <= last || step < 0 && last <= index) {
                                while (true) {
                                    String match = null;
                                    Iterator it = delimiters.iterator();
                                    while (it.hasNext()) {
                                        String delimiter = (String) it.next();
                                        if (d_2.J0(delimiter, 0, receiver, index, delimiter.length(), false)) {
                                            match = delimiter;
                                            break;
                                        }
                                    }
                                    if (match != null) {
                                        found = new Pair(Integer.valueOf(index), match);
                                        break search;
                                    }
                                    if (index == last) {
                                        break;
                                    }
                                    index += step;
                                }
                            }
                            found = null;
                        }
                    }
                }
                if (found != null) {
                    // Replaces the matched delimiter with its length, so both modes return a Pair
                    // of (index, length).
                    result = new Pair(found.first, Integer.valueOf(((String) found.second).length()));
                }
                return result;
            }
        }
    }
}
