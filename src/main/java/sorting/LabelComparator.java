/*
 * Compares two Pairs by their second element, cast to String, in case-insensitive order. The first
 * element and kind play no part, so "apps" and "Apps" compare equal.
 */
package sorting;

import java.util.Comparator;

import kotlin.Pair;

/** Orders (package, label) pairs by label, ignoring case. */
public final class LabelComparator implements Comparator<Pair> {
    public final int kind;

    public LabelComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Pair first, Pair second) {
        // A second element that is not a String fails the cast.
        return String.CASE_INSENSITIVE_ORDER.compare((String) first.getSecond(), (String) second.getSecond());
    }
}
