package callbacks;

import androidx.activity.OnBackPressedCallback;

import io.evlenex.sweep.ui.protection.DomainListActivity;

/**
 * Back press on the domain list: leaves edit mode, then select mode, and otherwise closes the
 * screen.
 */
public final class ListObserver extends OnBackPressedCallback {
    public final DomainListActivity activity;
    public final int kind;

    public ListObserver(DomainListActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        DomainListActivity activity = this.activity;
        if (activity.editText != null) {
            // Unsaved text is dropped, as exitEditMode does.
            activity.exitEditMode();
        } else if (activity.selectedDomains != null) {
            activity.selectedDomains = null;
            activity.invalidateOptionsMenu();
            activity.refreshList();
        } else {
            activity.finish();
        }
    }
}
