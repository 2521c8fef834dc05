/*
 * Comparator with three orderings chosen by kind, with source cast to whatever that kind needs.
 * Kind 0 ranks values by where a derived key sits in DomainGroups.GROUP_IDS, kind 1 compares the
 * values of a selector function in descending order, and any other kind orders the MaterialButtons
 * of a toggle group.
 */
package app.ui;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class OrderingComparator implements Comparator {
    public final int kind;
    public final Object source;

    public OrderingComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int firstIndex;
        int secondIndex;
        int order;
        switch (this.kind) {
            case 0:
                // Known group ids sort in list order, unknown ones after them
                List list = DomainGroups.GROUP_IDS;
                Function1 key = (Function1) this.source;
                firstIndex = list.indexOf(key.invoke(first));
                // Unknown keys get rank list.size(), which is 4, so "trackers" at rank 2 sorts
                // before "custom" at rank 4, and two unknown keys compare equal.
                Integer firstRank = Integer.valueOf(firstIndex < 0 ? list.size() : firstIndex);
                secondIndex = list.indexOf(key.invoke(second));
                return ComparisonsKt.compareValues(firstRank, Integer.valueOf(secondIndex < 0 ? list.size() : secondIndex));
            case 1:
                Function1 selector = (Function1) this.source;
                // The arguments are swapped, so larger selector values come first; compareValues
                // ranks null lowest, and the swap therefore puts nulls last.
                return ComparisonsKt.compareValues((Comparable) selector.invoke(second), (Comparable) selector.invoke(first));
            default:
                // Boolean compareTo ranks false before true, so unchecked buttons sort ahead of
                // checked ones and unpressed ahead of pressed.
                MaterialButton firstButton = (MaterialButton) first;
                MaterialButton secondButton = (MaterialButton) second;
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) this.source;
                // Orders buttons by checked state, then by pressed state with false before true, then by their
                // position in the group.
                order = Boolean.valueOf(firstButton.isChecked()).compareTo(Boolean.valueOf(secondButton.isChecked()));
                // The pressed test runs only on a checked tie and reuses order; a further tie
                // falls back to the child index, so distinct children of the group never compare
                // equal.
                if (order == 0 && (order = Boolean.valueOf(firstButton.isPressed()).compareTo(Boolean.valueOf(secondButton.isPressed()))) == 0) {
                    return Integer.valueOf(group.indexOfChild(firstButton)).compareTo(Integer.valueOf(group.indexOfChild(secondButton)));
                }
                return order;
        }
    }
}
