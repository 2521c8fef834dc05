package app.ui.listeners;

import android.view.View;

import x4.a_2;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final a_2 action;

    public ActionClickListener(a_2 action, int i) {
        this.kind = i;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Only kind 0 allows a null action. RowFactory passes a possibly null button action
            // with kind 0. Every other kind calls the action unconditionally.
            case 0:
                a_2 action = this.action;
                if (action != null) {
                    action.a();
                }
                break;
            case 1:
                this.action.a();
                break;
            case 2:
                this.action.a();
                break;
            case 3:
                this.action.a();
                break;
            default:
                this.action.a();
                break;
        }
    }
}
