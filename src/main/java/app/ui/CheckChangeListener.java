/*
 * Routes switch check changes to one of three behaviors chosen by kind, with owner and extra cast
 * to kind-specific types at use. Kinds 0 and 1 ask a Boolean-returning callback whether to accept
 * the change and, on refusal, flip the switch back while its listener is detached. The listener to
 * reattach is read from a holder that the creator fills after constructing this object, so that
 * holder must be set before the first change. Any other kind stores the new state of one domain in
 * the activity's DomainStore.
 */
package app.ui;

import android.widget.CompoundButton;

import io.evlenex.sweep.ui.protection.DomainListActivity;

import java.io.Serializable;

import app.domainfilter.DomainStore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;
    public final Serializable extra;

    public CheckChangeListener(Object owner, Serializable extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int kind = this.kind;
        Serializable extra = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                Function1 onChange = (Function1) owner;
                Ref.ObjectRef listenerHolder = (Ref.ObjectRef) extra;
                Intrinsics.checkNotNullParameter(compoundButton, "button");
                // True keeps the new state; for example, turning the switch on with a callback
                // that returns false ends with the switch off again.
                if (((Boolean) onChange.invoke(Boolean.valueOf(checked))).booleanValue()) {
                    return;
                }
                // Vetoed: revert the switch without re-triggering this listener
                compoundButton.setOnCheckedChangeListener(null);
                // Runs with no listener attached, so this revert does not call onChange a second
                // time.
                compoundButton.setChecked(!checked);
                Object listener = listenerHolder.element;
                if (listener != null) {
                    compoundButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) listener);
                    return;
                } else {
                    // Reached only if the holder was never filled; by then the switch is already
                    // reverted and left with no listener.
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                    throw null;
                }
            // Identical handling to kind 0.
            case 1:
                Function1 onChange2 = (Function1) owner;
                Ref.ObjectRef listenerHolder2 = (Ref.ObjectRef) extra;
                Intrinsics.checkNotNullParameter(compoundButton, "button");
                if (((Boolean) onChange2.invoke(Boolean.valueOf(checked))).booleanValue()) {
                    return;
                }
                compoundButton.setOnCheckedChangeListener(null);
                compoundButton.setChecked(!checked);
                Object listener2 = listenerHolder2.element;
                if (listener2 != null) {
                    compoundButton.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) listener2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                    throw null;
                }
            default:
                // Default kind: owner is the activity and extra the domain string, and the checked
                // value becomes that domain's enabled flag.
                DomainListActivity domainListActivity = (DomainListActivity) owner;
                String domain = (String) extra;
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                DomainStore domainStore = domainListActivity.list;
                if (domainStore != null) {
                    domainStore.setDomainEnabled(domainListActivity, domain, checked);
                    return;
                } else {
                    // Thrown when the activity's list field has not been assigned yet.
                    Intrinsics.throwUninitializedPropertyAccessException("list");
                    throw null;
                }
        }
    }
}
