/*
 * Shows a confirmation dialog when a saved DNS entry is long-pressed. Cancel only closes the
 * dialog, and the confirm button hands the panel and entry to DnsDialogClick with kind 0, which
 * removes the entry.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Pair;

public final class DnsRemoveLongClick implements View.OnLongClickListener {

    public final Pair entry;

    public final SettingsPanel panel;

    public DnsRemoveLongClick(SettingsPanel panel, Pair entry) {
        this.panel = panel;
        this.entry = entry;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SettingsPanel settingsPanel = this.panel;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((MainActivity) settingsPanel.host);
        builder.setTitle(R.string.dns_remove_title);
        builder.setMessage(R.string.dns_remove_detail);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.dns_remove_ok, new DnsDialogClick(settingsPanel, 0, this.entry));
        builder.show();
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }
}
