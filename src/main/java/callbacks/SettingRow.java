package callbacks;

import androidx.appcompat.widget.SearchView;

import io.evlenex.sweep.ui.protection.DomainListActivity;

/** Search as you type on the domain list: each change filters the rows. */
public final class SettingRow implements SearchView.OnQueryTextListener {
    public final int kind;
    public final DomainListActivity activity;

    public SettingRow(int kind, DomainListActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on every change, so submit keeps the default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A null query becomes empty, which shows every domain.
        activity.searchQuery = newText != null ? newText : "";
        activity.refreshList();
        return true;
    }
}
