package app.ui.handlers;

import android.view.View;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;

/**
 * A long press asks for confirmation; the entry is removed only when OK runs DnsDialogClick kind 0
 * for this entry.
 */
public final class DnsRemoveLongClick implements View.OnLongClickListener {

    public final m4.c_2 entry;

    public final SettingsPanel panel;

    public DnsRemoveLongClick(SettingsPanel settingsPanel, m4.c_2 entry) {
        this.panel = settingsPanel;
        this.entry = entry;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SettingsPanel settingsPanel = this.panel;
        b3.b_2 noticeOneThemeDialog = new b3.b_2((MainActivity) settingsPanel.host);
        noticeOneThemeDialog.g(R.string.dns_remove_title);
        h.b_2 alertParams = (h.b_2) noticeOneThemeDialog.h_3;
        alertParams.f = alertParams.a.getText(R.string.dns_remove_detail);
        noticeOneThemeDialog.e(android.R.string.cancel);
        noticeOneThemeDialog.f(R.string.dns_remove_ok, new DnsDialogClick(settingsPanel, 0, this.entry));
        noticeOneThemeDialog.d();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
