package app.ui.handlers;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.main.MainContext;

// Forwards the chosen popup menu item to the main activity
public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final MainContext host;

    public MenuItemClickListener(MainContext host) {
        this.host = host;
    }

    /**
     * Returning true tells PopupMenu the click is handled, for every item id.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        host.activity.handleMenuItem(item.getItemId());
        return true;
    }
}
