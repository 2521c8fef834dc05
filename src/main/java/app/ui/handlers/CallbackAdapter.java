package app.ui.handlers;

import io.evlenex.sweep.ui.main.MainActivity;

/**
 * One class serves several callback roles, chosen by kind.
 */
public final class CallbackAdapter implements d.b_2, q3.x_2, x1.k_2 {
    public final int kind;
    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(x1.j_2 replacements, x1.l_2 entry) {
        // Kinds 5 to 8 each pick a different call, and every other kind falls back to d().
        switch (kind) {
            case 5: replacements.e(entry); break;
            case 6: replacements.c(entry); break;
            case 7: replacements.f(entry); break;
            case 8: replacements.b(); break;
            default: replacements.d(); break;
        }
    }

    @Override
    public void c(Object res) {
        Boolean granted = (Boolean) res;
        int i = MainActivity.REQUEST_CODE;
    }

}
