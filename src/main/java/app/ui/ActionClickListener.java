package app.ui;

import a5.a_2;

import android.view.View;

/**
 * Kind 0 allows a null action and then does nothing. Every other kind calls the action directly
 * and throws if it is null.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final a_2 action;

    public ActionClickListener(a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                a_2 action = this.action;
                if (action != null) {
                    action.a();
                    return;
                }
                return;
            case 1:
                this.action.a();
                return;
            case 2:
                this.action.a();
                return;
            case 3:
                this.action.a();
                return;
            case 4:
                this.action.a();
                return;
            default:
                this.action.a();
                return;
        }
    }
}
