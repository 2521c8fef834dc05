package app.ui.listeners;

import android.widget.CompoundButton;

import io.evlenex.sweep.ui.protection.DomainListActivity;

import java.io.Serializable;

import x4.l_2;

import y4.g_2;
import y4.k_2;

import domains.RuleSet;

/**
 * Kinds 0 and 1 pass the new state to owner and undo the change when it answers false. Any other
 * kind stores the state for the domain in payload in the activity's rule set.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;
    public final Serializable payload;

    public ToggleListener(Object obj, Serializable serializable, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = serializable;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                // createToggleRow
                l_2 format = (l_2) this.owner;
                k_2 holder = (k_2) this.payload;
                g_2.e(compoundButton, "button");
                // A rejected change is reverted without re-triggering this listener
                if (!((Boolean) format.f(Boolean.valueOf(z))).booleanValue()) {
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(!z);
                    // holder.g must already hold this listener. createToggleRow fills it right
                    // after construction, before the switch can fire. If it is null, the revert
                    // ends in an exception.
                    Object obj = holder.g;
                    if (obj == null) {
                        g_2.h("listener");
                        throw null;
                    }
                    compoundButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) obj);
                    break;
                }
                break;
            case 1:
                l_2 format2 = (l_2) this.owner;
                k_2 holder2 = (k_2) this.payload;
                g_2.e(compoundButton, "button");
                if (!((Boolean) format2.f(Boolean.valueOf(z))).booleanValue()) {
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(!z);
                    Object obj2 = holder2.g;
                    if (obj2 == null) {
                        g_2.h("listener");
                        throw null;
                    }
                    compoundButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) obj2);
                    break;
                }
                break;
            default:
                // owner must be a DomainListActivity and payload the domain String.
                final DomainListActivity domainListActivity = (DomainListActivity) this.owner;
                final String str = (String) this.payload;
                final int i = DomainListActivity.NO_FLAGS;
                g_2.e(compoundButton, "<unused var>");
                // rules must be set before any toggle fires. A null list ends in an exception.
                RuleSet rules = domainListActivity.rules;
                if (rules != null) {
                    rules.setChecked(domainListActivity, str, z);
                    break;
                } else {
                    g_2.h("list");
                    throw null;
                }
        }
    }
}
