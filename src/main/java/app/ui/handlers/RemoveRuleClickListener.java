package app.ui.handlers;

import android.view.View;

import feedback.Notifier;
import app.dns.status.FilterListKind;
import app.text.l_2;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import app.filter.LogEntry;
import app.domainfilter.DomainStore;

import java.util.ArrayList;

// Removes every rule that matches the entry's host or one of its parent domains
public final class RemoveRuleClickListener implements View.OnClickListener {

    public final boolean allowList;
    public final ActivityHolder activityHolder;
    public final Notifier notifier;
    public final LogEntry rule;

    public RemoveRuleClickListener(boolean allowList, ActivityHolder activityHolder, Notifier notifier, LogEntry rule) {
        this.allowList = allowList;
        this.activityHolder = activityHolder;
        this.notifier = notifier;
        this.rule = rule;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = (MainActivity) activityHolder.activity;
        String host = rule.host;
        // allowList true uses the whitelist store; false uses the blocklist.
        DomainStore store = allowList ? FilterListKind.WHITELIST : FilterListKind.BLOCKLIST;
        Iterable domains = store.getDomains(activity);
        // Matches are gathered first and removed in a second pass, so no removal runs while the
        // domain iterable is being walked.
        ArrayList items = new ArrayList();
        for (Object obj : domains) {
            String s = (String) obj;
            // Exact matches cover the host itself. The second test gets the stored domain with a
            // leading dot, e.g. "example.com" becomes ".example.com".
            if (Intrinsics.areEqual(host, s) || l_2.q0(host, "." + s)) {
                items.add(obj);
            }
        }
        for (Object item : items) {
            store.removeDomain(activity, (String) item);
        }
        // The message is shown even when nothing matched and nothing was removed.
        notifier.show(Integer.valueOf(R.string.log_rule_removed));
    }
}
