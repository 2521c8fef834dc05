/*
 * Builds rows from the item_row layout. inflateRow binds its children by hand, fills in the parts
 * the caller supplied and appends the row to parent. createToggleRow builds a bare row through
 * inflateRow, then shows a switch whose changes go through a ToggleListener. Both take a defaults
 * mask in which a set bit replaces the matching argument with its default, so the value passed for
 * it is ignored.
 */
package app.ui.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import databinding.ItemRowBinding;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.IosSwitch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RowFactory {
    /**
     * Inflates item_row, shows only the optional parts that were supplied, adds the row to
     * parent and returns the binding. Parts not supplied keep the layout's own visibility.
     */
    public static ItemRowBinding inflateRow(ViewGroup parent, CharSequence title, CharSequence subtitle, int iconRes, CharSequence value, String actionLabel, Function0 action, Function0 onTap, int defaults) {
        // Set bits in defaults mark arguments left at their defaults
        CharSequence rowSubtitle = (defaults & 4) != 0 ? null : subtitle;
        int rowIcon = (defaults & 8) != 0 ? 0 : iconRes;
        CharSequence rowValue = (defaults & 16) != 0 ? null : value;
        // Bit 32 is the one bit that turns a part off rather than dropping an argument: while it
        // is clear, the chevron is shown.
        int showChevron = (defaults & 32) != 0 ? 0 : 1;
        String rowActionLabel = (defaults & 64) != 0 ? null : actionLabel;
        Function0 rowAction = (defaults & 128) != 0 ? null : action;
        Function0 rowOnTap = (defaults & 256) != 0 ? null : onTap;
        // title is the only text that must not be null; every other text part may be null and is
        // then skipped.
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(title, "title");
        // attachToRoot is false so the row can be filled in before addView, while parent still
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        // missingId tracks the id being looked up, so the exception below names the first missing child.
        int missingId = R.id.action;
        Button button = (Button) view.findViewById(R.id.action);
        if (button != null) {
            missingId = R.id.chevron;
            ImageView chevronView = (ImageView) view.findViewById(R.id.chevron);
            if (chevronView != null) {
                missingId = R.id.icon;
                ImageView iconView = (ImageView) view.findViewById(R.id.icon);
                if (iconView != null) {
                    missingId = R.id.remove;
                    ImageView removeView = (ImageView) view.findViewById(R.id.remove);
                    if (removeView != null) {
                        missingId = R.id.subtitle;
                        TextView subtitleView = (TextView) view.findViewById(R.id.subtitle);
                        if (subtitleView != null) {
                            missingId = R.id.title;
                            TextView titleView = (TextView) view.findViewById(R.id.title);
                            if (titleView != null) {
                                missingId = R.id.toggle;
                                IosSwitch toggle = (IosSwitch) view.findViewById(R.id.toggle);
                                if (toggle != null) {
                                    missingId = R.id.value;
                                    TextView valueView = (TextView) view.findViewById(R.id.value);
                                    if (valueView != null) {
                                        LinearLayout rowRoot = (LinearLayout) view;
                                        final ItemRowBinding binding = new ItemRowBinding((LinearLayout) view, button, chevronView, iconView, removeView, subtitleView, titleView, toggle, valueView);
                                        // With its id cleared, the switch no longer has
                                        // R.id.toggle, so lookups by that id skip it and the
                                        // framework does not save or restore its state by id.
                                        toggle.setId(View.NO_ID);
                                        titleView.setText(title);
                                        if (rowSubtitle != null) {
                                            subtitleView.setText(rowSubtitle);
                                            subtitleView.setVisibility(View.VISIBLE);
                                        }
                                        if (rowIcon != 0) {
                                            iconView.setImageResource(rowIcon);
                                            iconView.setVisibility(View.VISIBLE);
                                        }
                                        if (rowValue != null) {
                                            valueView.setText(rowValue);
                                            valueView.setVisibility(View.VISIBLE);
                                        }
                                        if (showChevron != 0) {
                                            chevronView.setVisibility(View.VISIBLE);
                                        }
                                        if (rowActionLabel != null) {
                                            button.setText(rowActionLabel);
                                            button.setVisibility(View.VISIBLE);
                                            // A label alone shows the button. Without an action
                                            // the button is disabled, and kind 0 also tolerates
                                            // that null.
                                            button.setEnabled(rowAction != null);
                                            button.setOnClickListener(new ActionClickListener(rowAction, 0));
                                        }
                                        if (rowOnTap != null) {
                                            rowRoot.setOnClickListener(new ActionClickListener(rowOnTap, 1));
                                        } else {
                                            // A non-clickable row does not consume taps, so they
                                            // pass on to its parent.
                                            rowRoot.setClickable(false);
                                        }
                                        // The row is appended at the end of parent, so rows appear
                                        // in the order they are created.
                                        parent.addView(rowRoot);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child is absent. missingId then holds that child's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Bit 4 of defaults drops subtitle. Switch changes go to onChange, and a false answer flips the switch
     * back.
     */
    public static ItemRowBinding createToggleRow(ViewGroup parent, String title, String subtitle, boolean checked, Function1 onChange, int defaults) {
        String rowSubtitle = (defaults & 4) != 0 ? null : subtitle;
        Intrinsics.checkNotNullParameter(title, "title");
        // 240 is 16+32+64+128, so value, chevron, action label and action take their defaults. Bit
        // 256 is clear, so the null onTap is passed as is and the row starts non-clickable.
        ItemRowBinding binding = inflateRow(parent, title, rowSubtitle, 0, null, null, null, null, 240);
        IosSwitch toggle = (IosSwitch) binding.toggle;
        // Only here is the switch shown; inflateRow leaves it at the layout's visibility.
        toggle.setVisibility(View.VISIBLE);
        // The initial state is set before the listener is attached, so it is not sent to onChange.
        toggle.setChecked(checked);
        // holder lets the listener put itself back after reverting a rejected change, and it is
        // filled before the switch can fire.
        final Ref.ObjectRef holder = new Ref.ObjectRef();
        ToggleListener toggleListener = new ToggleListener(onChange, holder, 0);
        holder.element = toggleListener;
        toggle.setOnCheckedChangeListener(toggleListener);
        ((LinearLayout) binding.root).setOnClickListener(new ClickDispatcher(0, binding));

        return binding;
    }
}
