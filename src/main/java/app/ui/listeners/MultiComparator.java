/*
 * Three orderings, chosen by kind, with source holding what each one needs. Kind 0 orders items by
 * where a key function's value falls in GroupLabels.groupOrder. Kind 1 orders by a Comparable key,
 * highest first. Any other kind orders MaterialButtons, with source as their toggle group: by
 * checked state, then pressed state, then child position.
 */
package app.ui.listeners;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class MultiComparator implements Comparator {
    public final int kind;
    public final Object source;

    public MultiComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                // Known groups first in their fixed order, unknown ones after them
                List order = GroupLabels.groupOrder;
                Function1 key = (Function1) this.source;
                int firstIndex = order.indexOf(key.invoke(first));
                // An unknown value maps to order.size(), 4, so it sorts after every known group,
                // e.g. trackers gets 2 and any unlisted id gets 4. Two unknown values compare
                // equal, so a stable sort keeps their input order.
                Integer firstKey = firstIndex < 0 ? order.size() : Integer.valueOf(firstIndex);
                int secondIndex = order.indexOf(key.invoke(second));
                return ComparisonsKt.compareValues(firstKey, Integer.valueOf(secondIndex < 0 ? order.size() : secondIndex));
            }
            case 1: {
                Function1 key = (Function1) this.source;
                // The arguments are swapped to give descending order, e.g. keys 3 and 5 put 5
                // first. compareValues ranks null lowest, so after the swap null keys sort last.
                return ComparisonsKt.compareValues((Comparable) key.invoke(second), (Comparable) key.invoke(first));
            }
            default: {
                MaterialButton firstButton = (MaterialButton) first;
                MaterialButton secondButton = (MaterialButton) second;
                // indexOfChild returns -1 for a button that is not a child of this group, which
                // places it before every child at the last step.
                ViewGroup group = (MaterialButtonToggleGroup) source;

                // Boolean.compareTo puts false before true, so unchecked buttons come first,
                // then unpressed ones, then lower child index.
                int result = Boolean.valueOf(firstButton.isChecked()).compareTo(secondButton.isChecked());
                if (result == 0) {
                    // check pressed
                    int pressedOrder = Boolean.valueOf(firstButton.isPressed()).compareTo(secondButton.isPressed());
                    result = pressedOrder;
                    if (pressedOrder == 0) {
                        // sort by order
                        Integer firstPosition = group.indexOfChild(firstButton);
                        Integer secondPosition = group.indexOfChild(secondButton);
                        int positionOrder = firstPosition.compareTo(secondPosition);
                        result = positionOrder;
                    }
                }
                return result;
            }
        }
    }
}
