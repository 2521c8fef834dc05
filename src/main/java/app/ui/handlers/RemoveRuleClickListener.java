/*
 * Removes from the allow list (allowList true) or the block list every stored domain that equals
 * the log entry's host or is a parent of it. Afterwards it reports log_rule_removed through the
 * notifier.
 */
package app.ui.handlers;

import android.view.View;

import activitylog.ActivityLogController;
import app.dns.status.FilterListKind;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import app.filter.LogEntry;
import app.domainfilter.DomainStore;

import java.util.ArrayList;

// Removes every rule that matches the entry's host or one of its parent domains
public final class RemoveRuleClickListener implements View.OnClickListener {

    public final boolean allowList;
    public final ActivityLogController page;
    public final Function1 notifier;
    public final LogEntry entry;

    public RemoveRuleClickListener(boolean allowList, ActivityLogController page, Function1 notifier, LogEntry entry) {
        this.allowList = allowList;
        this.page = page;
        this.notifier = notifier;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = page.activity;
        String host = entry.host;
        DomainStore store = allowList ? FilterListKind.WHITELIST : FilterListKind.BLOCKLIST;
        Iterable domains = store.getDomains(activity);
        ArrayList matches = new ArrayList();
        for (Object item : domains) {
            String domain = (String) item;
            // Matching respects label boundaries: for host ads.example.com the rules example.com
            // and ads.example.com match, but ample.com does not, because the suffix test includes
            // the leading dot. The comparison is case-sensitive.
            if (Intrinsics.areEqual(host, domain) || StringsKt.endsWith(host, "." + domain, false)) {
                matches.add(item);
            }
        }
        // Matches are gathered first and removed in a second pass, so the store is not changed
        // while its domains are being iterated.
        for (Object item : matches) {
            store.removeDomain(activity, (String) item);
        }
        notifier.invoke(Integer.valueOf(R.string.log_rule_removed));
    }
}
