/*
 * Keeps references to one log row's views so the row can be refilled without searching its tree
 * again.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one item_log row. */
public final class LogViewHolder {
    public final LinearLayout root;
    public final TextView appName;
    public final View dot;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView time;
    public final TextView title;

    /**
     * appName, subtitle, time and title are all TextViews, so only the argument order keeps them
     * apart. dot is a plain View, used only as a marker.
     */
    public LogViewHolder(LinearLayout root, TextView appName, View dot, ImageView icon, TextView subtitle, TextView time, TextView title) {
        this.root = root;
        this.appName = appName;
        this.dot = dot;
        this.icon = icon;
        this.subtitle = subtitle;
        this.time = time;
        this.title = title;
    }
}
