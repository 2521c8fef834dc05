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
     * viewGroup and returns the binding. Parts not supplied keep the layout's own visibility.
     */
    public static ItemRowBinding inflateRow(ViewGroup viewGroup, CharSequence title, CharSequence charSequence2, int i, CharSequence charSequence3, String str, Function0 action, Function0 clockSource, int i2) {
        // Set bits in i2 mark arguments left at their defaults
        CharSequence charSequence4 = (i2 & 4) != 0 ? null : charSequence2;
        // Bits 4 to 256 cover the optional arguments in order. createToggleRow passes 240 =
        // 16+32+64+128, which drops value text, chevron, button text and button action. Subtitle,
        // icon and row action keep the values it passes.
        int i4 = (i2 & 8) != 0 ? 0 : i;
        CharSequence charSequence5 = (i2 & 16) != 0 ? null : charSequence3;
        // The chevron has no argument of its own: it is shown unless bit 32 is set.
        int i3 = (i2 & 32) != 0 ? 0 : 1;
        String str2 = (i2 & 64) != 0 ? null : str;
        Function0 clockSource2 = (i2 & 128) != 0 ? null : action;
        Function0 clockSource3 = (i2 & 256) != 0 ? null : clockSource;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Intrinsics.checkNotNullParameter(title, "title");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        // i5 tracks the id being looked up, so the exception below names the first missing child.
        int i5 = R.id.action;
        Button button = (Button) view.findViewById(R.id.action);
        if (button != null) {
            i5 = R.id.chevron;
            ImageView imageView = (ImageView) view.findViewById(R.id.chevron);
            if (imageView != null) {
                i5 = R.id.icon;
                ImageView imageView2 = (ImageView) view.findViewById(R.id.icon);
                if (imageView2 != null) {
                    i5 = R.id.remove;
                    ImageView imageView3 = (ImageView) view.findViewById(R.id.remove);
                    if (imageView3 != null) {
                        i5 = R.id.subtitle;
                        TextView textView = (TextView) view.findViewById(R.id.subtitle);
                        if (textView != null) {
                            i5 = R.id.title;
                            TextView textView2 = (TextView) view.findViewById(R.id.title);
                            if (textView2 != null) {
                                i5 = R.id.toggle;
                                IosSwitch iosSwitch = (IosSwitch) view.findViewById(R.id.toggle);
                                if (iosSwitch != null) {
                                    i5 = R.id.value;
                                    TextView textView3 = (TextView) view.findViewById(R.id.value);
                                    if (textView3 != null) {
                                        LinearLayout rowRoot = (LinearLayout) view;
                                        final ItemRowBinding binding = new ItemRowBinding((LinearLayout) view, button, imageView, imageView2, imageView3, textView, textView2, iosSwitch, textView3);
                                        // A view with no id takes no part in saved view state.
                                        // Switches in several rows under one parent therefore
                                        // cannot restore each other's checked state.
                                        iosSwitch.setId(-1);
                                        textView2.setText(title);
                                        if (charSequence4 != null) {
                                            textView.setText(charSequence4);
                                            textView.setVisibility(0);
                                        }
                                        if (i4 != 0) {
                                            imageView2.setImageResource(i4);
                                            imageView2.setVisibility(0);
                                        }
                                        if (charSequence5 != null) {
                                            textView3.setText(charSequence5);
                                            textView3.setVisibility(0);
                                        }
                                        if (i3 != 0) {
                                            imageView.setVisibility(0);
                                        }
                                        if (str2 != null) {
                                            button.setText(str2);
                                            button.setVisibility(0);
                                            // A button label without an action still shows, but
                                            // disabled.
                                            button.setEnabled(clockSource2 != null);
                                            button.setOnClickListener(new ActionClickListener(clockSource2, 0));
                                        }
                                        if (clockSource3 != null) {
                                            rowRoot.setOnClickListener(new ActionClickListener(clockSource3, 1));
                                        } else {
                                            // setOnClickListener would make the row clickable.
                                            // Without a row action it is made non-clickable
                                            // explicitly.
                                            rowRoot.setClickable(false);
                                        }
                                        // inflate ran with attachToRoot false, so the row is
                                        // attached here.
                                        viewGroup.addView(rowRoot);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child is absent. i5 then holds that child's id.
        String resourceName = view.getResources().getResourceName(i5);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Bit 4 of i drops subtitle. Switch changes go to format, and a false answer flips the switch
     * back.
     */
    public static ItemRowBinding createToggleRow(ViewGroup parent, String title, String subtitle, boolean checked, Function1 format, int i) {
        String subtitle2 = (i & 4) != 0 ? null : subtitle;
        Intrinsics.checkNotNullParameter(title, "title");
        ItemRowBinding binding = inflateRow(parent, title, subtitle2, 0, null, null, null, null, 240);
        IosSwitch toggle = (IosSwitch) binding.toggle;
        toggle.setVisibility(0);
        // The initial state is set before the listener is attached, so it is not sent to format.
        toggle.setChecked(checked);
        // The holder lets the listener re-attach itself after reverting. It must be filled before
        // the switch can fire.
        final Ref.ObjectRef holder = new Ref.ObjectRef();
        ToggleListener toggleListener = new ToggleListener(format, holder, 0);
        holder.element = toggleListener;
        toggle.setOnCheckedChangeListener(toggleListener);
        ((LinearLayout) binding.root).setOnClickListener(new ClickDispatcher(0, binding));

        return binding;
    }
}
