/*
 * Removes every stored external list whose url equals rule.url and keeps the rest in their stored
 * order. It saves the result, redraws the list and then reloads.
 */
package support;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.dns.status.FilterSource;
import app.sweep.work.SweepUtils;

import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity;

/** An external list's remove icon: drops the list from the store, then rebuilds and reloads. */
public final class RuleClickListener implements View.OnClickListener {
    public final ExternalListsActivity activity;
    public final int kind;
    public final FilterSource rule;

    public RuleClickListener(ExternalListsActivity activity, int kind, FilterSource rule) {
        this.activity = activity;
        this.kind = kind;
        this.rule = rule;
    }

    @Override
    public void onClick(View view) {
        List stored = SweepUtils.loadExternalFilters(activity);
        ArrayList<FilterSource> kept = new ArrayList<>();
        for (Object item : stored) {
            FilterSource source = (FilterSource) item;
            // Matching is by url alone; if nothing matches, the same list is saved back unchanged.
            if (!source.url.equals(rule.url)) {
                kept.add(source);
            }
        }
        SweepUtils.saveExternalFilters(activity, kept);
        // The list is redrawn from the saved store before loadLists starts the reload, so the
        // removed row disappears at once.
        activity.populateList();
        activity.loadLists();
    }
}
