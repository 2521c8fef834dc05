/*
 * Rewrites the stored external lists so that the entry whose url matches rule.url carries the
 * switch's new enabled flag. It saves the whole list back and asks the activity to reload. Every
 * other entry is kept as stored, in the same order.
 */
package lists;

import java.util.ArrayList;
import java.util.List;

import app.dns.status.FilterSource;
import app.sweep.work.SweepUtils;

import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity;

import kotlin.jvm.functions.Function1;

/**
 * An external list's switch: stores the list with its new enabled flag and reloads the lists.
 */
public final class ClickListenerFactory implements Function1 {
    public final ExternalListsActivity activity;
    public final int kind;
    public final FilterSource rule;

    public ClickListenerFactory(ExternalListsActivity activity, int kind, FilterSource rule) {
        this.activity = activity;
        this.kind = kind;
        this.rule = rule;
    }

    @Override
    public Object invoke(Object checked) {
        // The switch passes its checked state as a Boolean; any other argument type fails this
        // cast.
        boolean enabled = ((Boolean) checked).booleanValue();
        List stored = SweepUtils.loadExternalFilters(activity);
        ArrayList<FilterSource> updated = new ArrayList<>();
        for (Object item : stored) {
            FilterSource source = (FilterSource) item;
            // Matching is by url, so every stored entry with that url gets the new flag. If none
            // matches, the saved list equals the stored one.
            updated.add(source.url.equals(rule.url) ? new FilterSource(source.url, enabled) : source);
        }
        SweepUtils.saveExternalFilters(activity, updated);
        // The reload runs after the save, so it sees the new flag.
        activity.loadLists();
        return Boolean.TRUE;
    }
}
