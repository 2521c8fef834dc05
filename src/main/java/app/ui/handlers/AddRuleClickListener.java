/*
 * Click handler that writes the log entry's host into a domain list and then reports it. Mode 0
 * adds the host to WHITELIST and any other mode adds it to BLOCKLIST. Either way the notifier is
 * then invoked with the log_rule_added string resource id.
 */
package app.ui.handlers;

import android.view.View;

import app.dns.status.FilterListKind;
import io.evlenex.sweep.R;
import app.filter.LogEntry;
import activitylog.ActivityLogController;
import kotlin.jvm.functions.Function1;

// Adds the entry's host to the allow list (mode 0) or the block list
public final class AddRuleClickListener implements View.OnClickListener {

    public final int mode;
    public final ActivityLogController page;
    public final LogEntry entry;
    public final Function1 notifier;

    public AddRuleClickListener(ActivityLogController page, LogEntry entry, Function1 notifier, int mode) {
        this.mode = mode;
        this.page = page;
        this.entry = entry;
        this.notifier = notifier;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is special; any other value, such as 1 or -1, falls through to the block list.
        switch (mode) {
            case 0:
                FilterListKind.WHITELIST.addDomain(page.activity, entry.host);
                notifier.invoke(Integer.valueOf(R.string.log_rule_added));
                break;
            default:
                FilterListKind.BLOCKLIST.addDomain(page.activity, entry.host);
                notifier.invoke(Integer.valueOf(R.string.log_rule_added));
                break;
        }
    }
}
