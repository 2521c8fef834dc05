/*
 * Adapts a Kotlin no-argument function to a View click listener, with kind choosing how the call
 * is made. Only kind 0 allows a null action; every other kind invokes it directly.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 is the action-button case in ItemRowFactory, where the listener may be
            // absent; a null action makes the click a no-op.
            case 0:
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            // Kinds 1 to 4 and any other value behave the same, so a null action here throws
            // NullPointerException on click.
            case 1:
                this.action.invoke();
                return;
            case 2:
                this.action.invoke();
                return;
            case 3:
                this.action.invoke();
                return;
            case 4:
                this.action.invoke();
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
