package app.ui;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * One comparator covers three orderings, chosen by kind. The source is a key function for kinds 0
 * and 1, and the toggle group for any other kind.
 */
public final class OrderingComparator implements Comparator {
    public final int kind;
    public final Object source;

    public OrderingComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int indexOf;
        int indexOf2;
        switch (this.kind) {
            case 0:
                // Known group ids sort in list order, unknown ones after them
                List list = DomainGroups.GROUP_IDS;
                Function1 key = (Function1) this.source;
                // With the four listed ids, "trackers" ranks 2 and any unknown id ranks 4, so
                // unknown ids tie with each other.
                indexOf = list.indexOf(key.invoke(first));
                Integer valueOf = Integer.valueOf(indexOf < 0 ? list.size() : indexOf);
                indexOf2 = list.indexOf(key.invoke(second));
                return ComparisonsKt.compareValues(valueOf, Integer.valueOf(indexOf2 < 0 ? list.size() : indexOf2));
            case 1:
                Function1 selector = (Function1) this.source;
                // The arguments are swapped, which sorts by the selected key in descending order.
                return ComparisonsKt.compareValues((Comparable) selector.invoke(second), (Comparable) selector.invoke(first));
            default:
                MaterialButton materialButton = (MaterialButton) first;
                MaterialButton materialButton2 = (MaterialButton) second;
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.source;
                // Orders buttons by checked state, then by pressed state with false before true, then by their
                // position in the group.
                indexOf = Boolean.valueOf(materialButton.isChecked()).compareTo(Boolean.valueOf(materialButton2.isChecked()));
                if (indexOf == 0 && (indexOf = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()))) == 0) {
                    return Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2)));
                }
                return indexOf;
        }
    }
}
