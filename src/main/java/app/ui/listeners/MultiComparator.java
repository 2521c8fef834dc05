package app.ui.listeners;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * kind selects the ordering: 0 ranks keys by GroupLabels.groupOrder, 1 compares keys with the
 * arguments swapped, and any other value orders MaterialButtons inside the toggle group held in
 * source.
 */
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
                Function1 format = (Function1) this.source;
                int first_index = order.indexOf(format.invoke(first));
                // Missing keys all get order.size(), which is 4 for the four groups. They land
                // after "security" and tie with each other.
                Integer firstKey = first_index < 0 ? order.size() : Integer.valueOf(first_index);
                int i = order.indexOf(format.invoke(second));
                return ComparisonsKt.compareValues(firstKey, Integer.valueOf(i < 0 ? order.size() : i));
            }
            case 1: {
                Function1 format = (Function1) this.source;
                // second is passed before first, the reverse of case 0.
                return ComparisonsKt.compareValues((Comparable) format.invoke(second), (Comparable) format.invoke(first));
            }
            default: {
                MaterialButton first_button = (MaterialButton) first;
                MaterialButton second_button = (MaterialButton) second;
                ViewGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) source;

                // Boolean.compareTo puts false before true, so unchecked buttons come first,
                // then unpressed ones, then lower child index.
                int result = Boolean.valueOf(first_button.isChecked()).compareTo(second_button.isChecked());
                if (result == 0) {
                    // check pressed
                    int first_button_pressed = Boolean.valueOf(first_button.isPressed()).compareTo(second_button.isPressed());
                    result = first_button_pressed;
                    if (first_button_pressed == 0) {
                        // sort by order
                        Integer index1 = materialButtonToggleGroup.indexOfChild(first_button);
                        Integer index2 = materialButtonToggleGroup.indexOfChild(second_button);
                        int i2 = index1.compareTo(index2);
                        result = i2;
                    }
                }
                return result;
            }
        }
    }
}
