/*
 * Holds the views of one item_row row: an icon, title and subtitle, a value, a chevron, a remove
 * icon, an action button and a switch. This class does not inflate the row, so its creator looks
 * up each view and passes it in.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evlenex.sweep.ui.IosSwitch;

/** View binding of R.layout.item_row. */
public final class ItemRowBinding {
    public final LinearLayout root;
    public final Button action;
    public final ImageView chevron;
    public final ImageView icon;
    public final ImageView remove;
    public final TextView subtitle;
    public final TextView title;
    public final IosSwitch toggle;
    public final TextView value;

    /**
     * chevron, icon and remove are all ImageViews, and subtitle, title and value are all
     * TextViews. Only the argument order keeps each field on its own view.
     */
    public ItemRowBinding(LinearLayout root, Button action, ImageView chevron, ImageView icon, ImageView remove, TextView subtitle, TextView title, IosSwitch toggle, TextView value) {
        this.root = root;
        this.action = action;
        this.chevron = chevron;
        this.icon = icon;
        this.remove = remove;
        this.subtitle = subtitle;
        this.title = title;
        this.toggle = toggle;
        this.value = value;
    }
}
