package app.ui;

import a5.l_2;

import a6.e_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.List;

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
                l_2 key = (l_2) this.source;
                // With the four listed ids, "trackers" ranks 2 and any unknown id ranks 4, so
                // unknown ids tie with each other.
                indexOf = list.indexOf(key.f(first));
                Integer valueOf = Integer.valueOf(indexOf < 0 ? list.size() : indexOf);
                indexOf2 = list.indexOf(key.f(second));
                return e_2.j(valueOf, Integer.valueOf(indexOf2 < 0 ? list.size() : indexOf2));
            case 1:
                l_2 selector = (l_2) this.source;
                // The arguments are swapped, which sorts by the selected key in descending order.
                return e_2.j((Comparable) selector.f(second), (Comparable) selector.f(first));
            default:
                MaterialButton materialButton = (MaterialButton) first;
                MaterialButton materialButton2 = (MaterialButton) second;
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.source;
                // Orders buttons by u, then by pressed state with false before true, then by their
                // position in the group.
                indexOf = Boolean.valueOf(materialButton.u).compareTo(Boolean.valueOf(materialButton2.u));
                if (indexOf == 0 && (indexOf = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()))) == 0) {
                    return Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2)));
                }
                return indexOf;
        }
    }
}
