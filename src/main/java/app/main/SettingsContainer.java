package app.main;

import android.widget.LinearLayout;

/** The settings pages' container: SettingsPanel (kind 0) draws the chosen page into it. */
public final class SettingsContainer {
    public final LinearLayout container;

    public SettingsContainer(LinearLayout container) {
        this.container = container;
    }
}
