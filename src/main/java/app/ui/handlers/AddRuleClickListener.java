package app.ui.handlers;

import android.view.View;

import feedback.Notifier;
import app.dns.status.FilterListKind;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import app.filter.LogEntry;

// Adds the entry's host to the allow list (mode 0) or the block list
public final class AddRuleClickListener implements View.OnClickListener {

    public final int mode;
    public final ActivityHolder activityHolder;
    public final LogEntry rule;
    public final Notifier notifier;

    public AddRuleClickListener(ActivityHolder activityHolder, LogEntry rule, Notifier notifier, int mode) {
        this.mode = mode;
        this.activityHolder = activityHolder;
        this.rule = rule;
        this.notifier = notifier;
    }

    @Override
    public final void onClick(View view) {
        // Only mode 0 targets the whitelist. Every other mode value adds to the blocklist.
        switch (mode) {
            case 0:
                FilterListKind.WHITELIST.addDomain((MainActivity) activityHolder.activity, rule.host);
                // Both branches show the same confirmation text.
                notifier.show(Integer.valueOf(R.string.log_rule_added));
                break;
            default:
                FilterListKind.BLOCKLIST.addDomain((MainActivity) activityHolder.activity, rule.host);
                notifier.show(Integer.valueOf(R.string.log_rule_added));
                break;
        }
    }
}
