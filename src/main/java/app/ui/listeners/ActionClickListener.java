/*
 * Runs a stored Function0 when a view is clicked. Only kind 0 checks for a null action and does
 * nothing then. Kinds 1, 2, 3 and any other kind call it directly, so a null action there throws
 * NullPointerException.
 */
package app.ui.listeners;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // RowFactory uses this kind for the action button, whose action may be null.
            case 0:
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                break;
            case 1:
                this.action.invoke();
                break;
            case 2:
                this.action.invoke();
                break;
            case 3:
                this.action.invoke();
                break;
            default:
                this.action.invoke();
                break;
        }
    }
}
