/*
 * Serves as the click listener for dialog buttons and picks its action from kind. Kind 0 deletes
 * one saved upstream DNS entry and saves the rest. If the stored upstream_dns value equals that
 * entry's second value, it overwrites that value. Then it redraws the settings panel. Any other
 * kind turns on each listed filter and its group, then reloads the filters once.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import app.util.DomainValidator;
import app.dns.status.FilterInfo;
import app.main.MainContext;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * For kind 0, target is a SettingsPanel and argument the Pair entry to remove; for any other
 * kind, target is a list of FilterInfo and argument a MainContext.
 */
public final class DnsDialogClick implements DialogInterface.OnClickListener {
    public final Object argument;
    public final int kind;

    public final Object target;

    public DnsDialogClick(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object argument = this.argument;
        switch (this.kind) {
            case 0: {
                SettingsPanel settingsPanel = (SettingsPanel) this.target;
                Pair pair = (Pair) argument;
                MainActivity activity = (MainActivity) settingsPanel.host;
                // The saved list is read fresh on each click rather than cached, so removal works
                // on the current stored entries.
                Iterable upstreams = DomainValidator.loadUpstreams(activity);
                // collectionSizeOrDefault gives the list's size when upstreams is a Collection,
                // else 10; this only sets the initial capacity.
                ArrayList remaining = new ArrayList(CollectionsKt.collectionSizeOrDefault(upstreams, 10));
                // drop only the first entry equal to the one chosen
                boolean removed = false;
                // For example, saved entries [A, B, A] with pair A leave [B, A]. If nothing
                // matches, every entry is kept and saved unchanged.
                for (Object upstream : upstreams) {
                    boolean keep = true;
                    if (!removed && Intrinsics.areEqual(upstream, pair)) {
                        keep = false;
                        removed = true;
                    }
                    if (keep) {
                        remaining.add(upstream);
                    }
                }
                DomainValidator.saveUpstreams(activity, remaining);
                // Compares the stored upstream with the removed entry's second element, so the
                // stored value changes only when it matches the deleted server.
                if (Intrinsics.areEqual(settingsPanel.readUpstreamDns(), pair.getSecond())) {
                    activity.getSharedPreferences("vpn", Context.MODE_PRIVATE).edit().putString("upstream_dns", StringsKt.trim((CharSequence) "").toString()).apply();
                }
                // Runs after saving, so the redraw reads the shortened list.
                settingsPanel.populateSettings();
                return;
            }
            default: {
                ArrayList filters = (ArrayList) this.target;
                MainContext mainContext = (MainContext) argument;
                MainActivity activity = mainContext.activity;
                Iterator it = filters.iterator();
                while (it.hasNext()) {
                    FilterInfo filterInfo = (FilterInfo) it.next();
                    String filterId = filterInfo.id;
                    // A null id throws here and ends the loop: flags written for earlier filters
                    // stay saved, but reloadFilters is never reached.
                    Intrinsics.checkNotNullParameter(filterId, "filterId");
                    // The key is the prefix plus the id, e.g. id abc gives filter_on_abc. apply()
                    // queues each write without waiting for disk.
                    activity.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putBoolean("filter_on_" + filterId, true).apply();
                    String groupId = filterInfo.groupId;
                    Intrinsics.checkNotNullParameter(groupId, "groupId");
                    // Filters that share a group write the same group key again, which leaves the
                    // same true value.
                    activity.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putBoolean("group_on_" + groupId, true).apply();
                }
                // Called once after the loop, so all flags are written before the reload.
                activity.reloadFilters();
                return;
            }
        }
    }
}
