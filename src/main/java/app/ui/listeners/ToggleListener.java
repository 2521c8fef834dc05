package app.ui.listeners;

import android.widget.CompoundButton;

import io.evlenex.sweep.ui.protection.DomainListActivity;

import java.io.Serializable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.domainfilter.DomainStore;

/**
 * Kinds 0 and 1 pass the new state to owner and undo the change when it answers false. Any other
 * kind stores the state for the domain in payload in the activity's domain list.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;
    public final Serializable payload;

    public ToggleListener(Object owner, Serializable payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.kind) {
            case 0:
                // createToggleRow
                Function1 onChange = (Function1) this.owner;
                Ref.ObjectRef holder = (Ref.ObjectRef) this.payload;
                Intrinsics.checkNotNullParameter(compoundButton, "button");
                // A rejected change is reverted without re-triggering this listener
                if (!((Boolean) onChange.invoke(Boolean.valueOf(checked))).booleanValue()) {
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(!checked);
                    // holder.element must already hold this listener. createToggleRow fills it right
                    // after construction, before the switch can fire. If it is null, the revert
                    // ends in an exception.
                    Object listener = holder.element;
                    if (listener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listener");
                        throw null;
                    }
                    compoundButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) listener);
                    break;
                }
                break;
            case 1:
                Function1 onChange2 = (Function1) this.owner;
                Ref.ObjectRef holder2 = (Ref.ObjectRef) this.payload;
                Intrinsics.checkNotNullParameter(compoundButton, "button");
                if (!((Boolean) onChange2.invoke(Boolean.valueOf(checked))).booleanValue()) {
                    compoundButton.setOnCheckedChangeListener(null);
                    compoundButton.setChecked(!checked);
                    Object listener2 = holder2.element;
                    if (listener2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listener");
                        throw null;
                    }
                    compoundButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) listener2);
                    break;
                }
                break;
            default:
                // owner must be a DomainListActivity and payload the domain String.
                final DomainListActivity domainListActivity = (DomainListActivity) this.owner;
                final String domain = (String) this.payload;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                // list must be set before any toggle fires. A null list ends in an exception.
                DomainStore list = domainListActivity.list;
                if (list != null) {
                    list.setDomainEnabled(domainListActivity, domain, checked);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
        }
    }
}
