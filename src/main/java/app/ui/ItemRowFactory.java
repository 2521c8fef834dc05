/*
 * Builds settings-style list rows from the item_row layout and appends them to a parent.
 * createItemRow finds every child view, fills and shows only the parts that were supplied,
 * attaches click handlers through ActionClickListener and returns the binding. createSwitchRow
 * builds a bare row through createItemRow, then shows the toggle and wires a CheckChangeListener
 * that can veto changes. In both, the defaults bit mask discards the caller's value for each
 * parameter whose bit is set.
 */
package app.ui;

import a5.a_2;
import a5.l_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b5.h_2;

import com.google.android.material.datepicker.n_2;
import com.google.android.material.materialswitch.MaterialSwitch;

import databinding.ItemRowBinding;

import io.evlenex.sweep.R;

import app.AppUtils;

// Shared row binder: inflates the standard item row into a container and wires the tap.
public final class ItemRowFactory {

    /**
     * @param onTap optional row tap; when null the row is not clickable
     * @param defaults bit mask of arguments to replace with their defaults
     */
    public static ItemRowBinding createItemRow(ViewGroup parent,
                                                CharSequence title,
                                                CharSequence subtitle,
                                                int iconRes,
                                                String value,
                                                String actionLabel,
                                                a_2 actionListener,
                                                a_2 onTap,
                                                int defaults) {
        // Bits map as 4 subtitle, 8 iconRes, 16 value, 64 actionLabel, 128 actionListener and 256
        // onTap; bits 1, 2 and 32 are not checked, so parent and title are always used as passed.
        if ((defaults & 4) != 0) {
            subtitle = null;
        }
        if ((defaults & 8) != 0) {
            iconRes = 0;
        }
        if ((defaults & 16) != 0) {
            value = null;
        }
        if ((defaults & 64) != 0) {
            actionLabel = null;
        }
        if ((defaults & 128) != 0) {
            actionListener = null;
        }
        if ((defaults & 256) != 0) {
            onTap = null;
        }
        h_2.e(title, "title");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false so every view can be checked and filled first; the row
        // joins the parent only on success, at the end.
        View row = inflater.inflate(R.layout.item_row, parent, false);
        // missingId is moved forward before each lookup, so when a lookup returns null it already
        // names the first absent view for the exception below.
        int missingId = R.id.action;
        Button button = (Button) AppUtils.findDescendantView(row, R.id.action);
        if (button != null) {
            missingId = R.id.chevron;
            ImageView chevronView = (ImageView) AppUtils.findDescendantView(row, R.id.chevron);
            if (chevronView != null) {
                missingId = R.id.icon;
                ImageView iconView = (ImageView) AppUtils.findDescendantView(row, R.id.icon);
                if (iconView != null) {
                    missingId = R.id.remove;
                    ImageView removeView = (ImageView) AppUtils.findDescendantView(row, R.id.remove);
                    if (removeView != null) {
                        missingId = R.id.subtitle;
                        TextView subtitleView = (TextView) AppUtils.findDescendantView(row, R.id.subtitle);
                        if (subtitleView != null) {
                            missingId = R.id.title;
                            TextView titleView = (TextView) AppUtils.findDescendantView(row, R.id.title);
                            if (titleView != null) {
                                missingId = R.id.toggle;
                                MaterialSwitch toggle = (MaterialSwitch) AppUtils.findDescendantView(row, R.id.toggle);
                                if (toggle != null) {
                                    missingId = R.id.value;
                                    TextView valueView = (TextView) AppUtils.findDescendantView(row, R.id.value);
                                    if (valueView != null) {
                                        // The root is cast to LinearLayout, so the item_row
                                        // layout's root has to be one.
                                        ItemRowBinding binding = new ItemRowBinding((LinearLayout) row, button, chevronView, iconView, removeView, subtitleView, titleView, toggle, valueView);
                                        // Every row inflates the same layout, so switches in one
                                        // parent would share an id; with id -1 (View.NO_ID) the
                                        // switch's state is not saved or restored by id.
                                        toggle.setId(-1);
                                        titleView.setText(title);
                                        // Visibility 0 is View.VISIBLE; parts that were not
                                        // supplied keep whatever visibility the layout gives them.
                                        if (subtitle != null) {
                                            subtitleView.setText(subtitle);
                                            subtitleView.setVisibility(0);
                                        }
                                        if (iconRes != 0) {
                                            iconView.setImageResource(iconRes);
                                            iconView.setVisibility(0);
                                        }
                                        if (value != null) {
                                            valueView.setText(value);
                                            valueView.setVisibility(0);
                                        }
                                        if (actionLabel != null) {
                                            button.setText(actionLabel);
                                            button.setVisibility(0);
                                            // A label without a listener gives a visible but
                                            // disabled button, which kind 0 tolerates because it
                                            // skips a null action.
                                            button.setEnabled(actionListener != null);
                                            button.setOnClickListener(new ActionClickListener(actionListener, 0));
                                        }
                                        if (onTap != null) {
                                            // Kind 1 invokes without a null check, which holds
                                            // because onTap is non-null on this branch.
                                            ActionClickListener tapListener = new ActionClickListener(onTap, 1);
                                            row.setOnClickListener(tapListener);
                                        } else {
                                            row.setClickable(false);
                                        }
                                        parent.addView(row);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup failed; getResourceName turns the id into its full
        // resource name for the message.
        String resourceName = row.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A switch row. [onChange] returns true to accept the change and false to veto it.
     */
    public static ItemRowBinding createSwitchRow(ViewGroup parent,
                                                 String title,
                                                 String subtitle,
                                                 boolean checked,
                                                 l_2 onChange,
                                                 int defaults) {
        // Only bit 4 (subtitle) is honored here; title, checked and onChange have no default.
        if ((defaults & 4) != 0) {
            subtitle = null;
        }
        h_2.e(title, "title");
        // 240 is 16 + 32 + 64 + 128, which clears value, actionLabel and actionListener while 32
        // matches no check; onTap is passed as null directly, so the row itself is left
        // non-clickable.
        ItemRowBinding row = createItemRow(parent, title, subtitle, 0, null, null, null, null, 240);
        MaterialSwitch toggle = (MaterialSwitch) row.toggle;
        toggle.setVisibility(0);
        toggle.setChecked(checked);
        // The listener needs the holder to reattach itself after a veto, so the holder is created
        // empty and filled right after the listener; this must happen before any check change
        // reaches the listener.
        b5.l_2 listenerHolder = new b5.l_2();
        CheckChangeListener listener = new CheckChangeListener(onChange, listenerHolder, 0);
        listenerHolder.g = listener;
        // Attached after setChecked(checked), so setting the initial state does not call onChange.
        toggle.setOnCheckedChangeListener(listener);
        LinearLayout view = (LinearLayout) row.root;
        view.setOnClickListener(new n_2(1, row));
        return row;
    }
}
