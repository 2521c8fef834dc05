package app.ui.handlers;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Pair;

/**
 * A long press asks for confirmation; the entry is removed only when OK runs DnsDialogClick kind 0
 * for this entry.
 */
public final class DnsRemoveLongClick implements View.OnLongClickListener {

    public final Pair entry;

    public final SettingsPanel panel;

    public DnsRemoveLongClick(SettingsPanel settingsPanel, Pair entry) {
        this.panel = settingsPanel;
        this.entry = entry;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SettingsPanel settingsPanel = this.panel;
        MaterialAlertDialogBuilder noticeOneThemeDialog = new MaterialAlertDialogBuilder((MainActivity) settingsPanel.host);
        noticeOneThemeDialog.setTitle(R.string.dns_remove_title);
        noticeOneThemeDialog.setMessage(R.string.dns_remove_detail);
        noticeOneThemeDialog.setNegativeButton(android.R.string.cancel, null);
        noticeOneThemeDialog.setPositiveButton(R.string.dns_remove_ok, new DnsDialogClick(settingsPanel, 0, this.entry));
        noticeOneThemeDialog.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
