/*
 * Feeds the activity log controller's entries list to a list view, one row per entry. Count, item
 * and row all read that list directly, so they follow its current contents. getView reuses a row's
 * LogViewHolder from the view tag when there is one; otherwise it inflates item_log and binds its
 * six child views. It then fills the title, subtitle, time, icon, tint and status dot from the
 * entry, the controller's formatter and findAppInfo.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import app.ui.DomainGroups;
import holders.LogViewHolder;
import io.evlenex.sweep.R;
import kotlin.jvm.internal.Intrinsics;
import app.filter.HostRules;
import app.filter.LogEntry;
import activitylog.ActivityLogController;
import kotlin.Pair;

import java.util.Date;

// List adapter for the activity log entries
public final class LogAdapter extends BaseAdapter {

    /**
     * Owner of the entries list, the activity context, the time formatter and the app info lookup
     * used by each row.
     */
    public final ActivityLogController host;

    public LogAdapter(ActivityLogController host) {
        this.host = host;
    }

    @Override
    public final int getCount() {
        return host.entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return host.entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes whenever the entries before it
        // shift.
        return position;
    }

    @Override
    public final View getView(int position, View existingView, ViewGroup parent) {
        Context ctx = host.activity;
        Intrinsics.checkNotNullParameter(parent, "parent");
        // A recycled row is used only if its tag is a LogViewHolder; a null view or a foreign tag
        // falls through to inflation.
        Object tag = existingView != null ? existingView.getTag() : null;
        LogViewHolder holder = tag instanceof LogViewHolder ? (LogViewHolder) tag : null;
        if (holder == null) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            int itemLayout = R.layout.item_log;
            // Inflated with attachToRoot false, because the list attaches the returned view
            // itself.
            View itemView = inflater.inflate(itemLayout, parent, false);
            // Id of the first view that could not be found
            int missingId = R.id.appName;
            TextView appNameView = (TextView) itemView.findViewById(R.id.appName);
            // Each lookup runs only if the previous one succeeded, and missingId is advanced just
            // before it, so on failure missingId names the first absent view.
            if (appNameView != null) {
                missingId = R.id.dot;
                View dotView = itemView.findViewById(R.id.dot);
                if (dotView != null) {
                    missingId = R.id.icon;
                    ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
                    if (iconView != null) {
                        missingId = R.id.subtitle;
                        TextView subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
                        if (subtitleView != null) {
                            missingId = R.id.time;
                            TextView timeView = (TextView) itemView.findViewById(R.id.time);
                            if (timeView != null) {
                                missingId = R.id.title;
                                TextView titleView = (TextView) itemView.findViewById(R.id.title);
                                if (titleView != null) {
                                    // Storing the holder as the root's tag lets the next getView
                                    // call on this row skip all the lookups.
                                    LinearLayout rootLayout = (LinearLayout) itemView;
                                    holder = new LogViewHolder(rootLayout, appNameView, dotView, iconView,
                                            subtitleView, timeView, titleView);
                                    rootLayout.setTag(holder);
                                }
                            }
                        }
                    }
                }
            }
            if (holder == null) {
                // Fails fast with the resource name, for example the name of R.id.time if only
                // that view is absent, instead of binding a half-built row.
                String resourceName = itemView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        TextView appName = holder.appName;
        ImageView icon = holder.icon;
        LogEntry entry = host.entries.get(position);
        boolean blocked = entry.blocked;
        String hostName = entry.host;
        // One color, bad for blocked and good for allowed, drives the dot and, for blocked rows
        // without app info, the icon tint.
        int stateColor = ContextCompat.getColor(ctx, blocked ? R.color.az_bad : R.color.az_good);
        holder.title.setText(hostName);
        TextView subtitle = holder.subtitle;
        // Blocked text is formatted with the group label from DomainGroups.getGroupLabel; allowed
        // text takes no argument.
        String statusText = blocked ? ctx.getString(R.string.activity_blocked, DomainGroups.getGroupLabel(ctx, entry.groupId, entry.groupId)) : ctx.getString(R.string.activity_allowed);
        String company = HostRules.lookup(hostName);
        String suffix = "";
        // When HostRules knows the host's company, the subtitle becomes the status, then " · ",
        // then the company. Otherwise it is the status alone.
        String companySuffix = company != null ? " \u00b7 " + company : "";
        if (companySuffix != null) {
            suffix = companySuffix;
        }
        subtitle.setText(statusText + suffix);
        // timeMillis is a millisecond count, turned into a Date for the controller's formatter.
        holder.time.setText(host.formatter.format(new Date(entry.timeMillis)));
        // Entries without a package skip findAppInfo; the returned Pair holds the label first and
        // the icon drawable second.
        Pair info = entry.pkg != null ? host.findAppInfo(entry.pkg) : null;
        // Both branches set the icon, tint and app name visibility, because a recycled row keeps
        // whatever the previous entry left.
        if (info != null) {
            icon.setImageDrawable((Drawable) info.getSecond());
            // Clearing the tint shows the real app icon in its own colors.
            ImageViewCompat.setImageTintList(icon, null);
            appName.setText((CharSequence) info.getFirst());
            appName.setVisibility(View.VISIBLE);
        } else {
            icon.setImageResource(blocked ? R.drawable.ic_shield_ban : R.drawable.ic_check);
            ColorStateList iconTint = ColorStateList.valueOf(blocked ? stateColor : ContextCompat.getColor(ctx, R.color.az_ink_3));
            ImageViewCompat.setImageTintList(icon, iconTint);
            // Without app info the app name row is hidden.
            appName.setVisibility(View.GONE);
        }
        holder.dot.setBackgroundTintList(ColorStateList.valueOf(stateColor));
        LinearLayout root = holder.root;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }
}
