/*
 * Click handler that picks its action by mode and casts its three untyped slots to match. Mode 0
 * closes a bottom sheet and opens AppDetailActivity for a package. Mode 1 flips a domain's
 * membership in a selection set and syncs the row's checkbox. Other modes add a list of domains
 * back to a DomainListActivity's list, disable again those found in the given set, then refresh.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import activitylog.ActivityLogController;
import androidx.appcompat.app.AppCompatDialog;
import rows.RuleRowBinding;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import io.evlenex.sweep.ui.protection.AppDetailActivity;
import io.evlenex.sweep.ui.protection.DomainListActivity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Click handler whose action depends on mode: open app details, toggle a domain's selection, or add domains back to the list
public final class MultiClickListener implements View.OnClickListener {

    /**
     * The mode decides which types the three slots must hold, and a mismatch throws
     * ClassCastException in onClick. Mode 0 needs (BottomSheetDialog, ActivityLogController, String), mode 1 needs
     * (Set, RuleRowBinding, String), and any other mode needs (List, DomainListActivity,
     * Set).
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public MultiClickListener(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppCompatDialog dialog = (BottomSheetDialog) first;
                ActivityLogController logPage = (ActivityLogController) second;
                String pkg = (String) third;
                // The sheet is closed first, then the package name travels to AppDetailActivity
                // under the extra key package.
                dialog.dismiss();
                Context context = logPage.activity;
                Intent intent = new Intent(context, AppDetailActivity.class);
                intent.putExtra("package", pkg);
                context.startActivity(intent);
                break;
            case 1:
                Set set = (Set) first;
                String domain = (String) third;
                RuleRowBinding binding = (RuleRowBinding) second;
                if (set.contains(domain)) {
                    set.remove(domain);
                } else {
                    set.add(domain);
                }
                ((CheckBox) binding.select).setChecked(set.contains(domain));
                break;
            default:
                List domains = (List) first;
                DomainListActivity activity = (DomainListActivity) second;
                Set disabledSet = (Set) third;
                // Each domain is added before setDomainEnabled is called for it, and refreshList
                // runs once after the loop rather than per domain.
                for (Object item : domains) {
                    String restored = (String) item;
                    activity.list.addDomain(activity, restored);
                    if (disabledSet.contains(restored)) {
                        activity.list.setDomainEnabled(activity, restored, false);
                    }
                }
                activity.refreshList();
                break;
        }
    }

    /**
     * Convenience constructor for mode 1: the binding goes in slot second and the domain in slot
     * third, matching the casts in onClick.
     */
    public MultiClickListener(LinkedHashSet selected, String domain, RuleRowBinding binding) {
        this.mode = 1;
        this.first = selected;
        this.third = domain;
        this.second = binding;
    }
}
