/*
 * Builds the traffic statistics panel: a filter bar with period and network spinners whose choices
 * are kept in the private "traffic_scope" preferences, count tiles, and a card with a titled
 * TrafficGraphView. updateStats is the refresh step. It reads both stored scopes, colours and
 * fills each tile view present in itemViews with a total from TrafficStats, then runs a per-day,
 * per-hour query for the selected tile's type under the TrafficStats lock and hands the chart data
 * and labels to the graph. onTileClick changes only the selection and calls the host callback, so
 * nothing redraws unless updateStats runs again.
 */
package app.traffic.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.filter.Period;
import app.filter.TrafficStats;
import app.ui.ToolbarActivity;
import app.ui.listeners.ClickDispatcher;

import com.google.android.material.card.MaterialCardView;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.evlenex.sweep.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class TrafficStatsPanel {
    /**
     * The stored networkScope preference is an index into this list, not the scope value; the
     * default index is the position of 7, which is 2.
     */
    public static final List<Integer> networkScopes = CollectionsKt.listOf(new Integer[]{1, 2, 7});
    /**
     * May be null; it is passed unchanged to every TrafficStats query, and a null key makes the
     * second tile the default selection.
     */
    public final String appKey;
    public final ToolbarActivity context;
    /**
     * Matched to itemViews by position in updateStats, so both lists must keep the same order.
     */
    public final List<CardInfo> countItems;
    /**
     * Compared with each card by areEqual to choose the highlighted tile, and its type and label
     * drive the chart and title.
     */
    public CardInfo selectedItem;
    public final Function0 listener;
    public final TrafficGraphView graph;
    public final float density;
    /**
     * Tile views by position; updateStats finds their "icon", "label" and "value" children by tag
     * and skips positions with no view.
     */
    public final ArrayList<View> itemViews = new ArrayList<>();
    public final TextView titleView;

    public TrafficStatsPanel(ToolbarActivity context, String appKey, Function0 listener) {
        this.context = context;
        this.appKey = appKey;
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
        List<CardInfo> items = CollectionsKt.listOf(new CardInfo[]{
            new CardInfo(2, R.string.count_blocked_traffic, R.drawable.ic_saved),
            new CardInfo(5, R.string.count_blocked_contents, R.drawable.ic_shield_ban),
            new CardInfo(6, R.string.count_blocked_tracker, R.drawable.ic_group_trackers),
            new CardInfo(7, R.string.count_blocked_threats, R.drawable.ic_hand)
        });
        this.countItems = items;
        // With an app key the blocked-traffic tile is selected first, without one the
        // blocked-contents tile.
        this.selectedItem = appKey == null ? items.get(1) : items.get(0);
        TextView textView = new TextView(context);
        textView.setTextSize(14.0f);
        Context context2 = textView.getContext();
        textView.setTextColor(ContextCompat.getColor(context2, R.color.az_ink));
        this.titleView = textView;
        // The graph and titleView are created once and added as children by createCardLayout, and
        // a View can have only one parent, so that method can be called only once per panel.
        this.graph = new TrafficGraphView(context);
    }

    /**
     * Selects the tapped tile; the host's callback then reloads the tiles and the chart for it.
     */
    public final void onTileClick(CardInfo tile) {
        this.selectedItem = tile;
        this.listener.invoke();
    }

    /**
     * Both scope preferences, "dateScope" and "networkScope", live in this one private file.
     */
    public final SharedPreferences getPrefs() {
        return context.getSharedPreferences("traffic_scope", Context.MODE_PRIVATE);
    }

    public final Period getDateScope() {
        // The stored value is an index into Period.ALL; the default 2 matches the default
        // selection given to the period spinner in createFilterBar.
        return Period.ALL.get(getPrefs().getInt("dateScope", 2));
    }

    public final int getNetworkScope() {
        SharedPreferences prefs = getPrefs();
        List<Integer> list = networkScopes;
        // Turns the stored index back into a scope value, e.g. the default index 2 returns
        // networkScopes[2], which is 7.
        return list.get(prefs.getInt("networkScope", list.indexOf(7))).intValue();
    }

    public final int dpToPx(int dp) {
        return (int) (dp * this.density);
    }

    /**
     * Builds one row of icon, spinner and chevron; labels are string resource ids resolved in list
     * order, so spinner positions line up with the indexes callers store and read back.
     */
    public final LinearLayout createScopeSpinner(int iconRes, List<Integer> labels, int selection, Function1 listener) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOnClickListener(new ClickDispatcher(10, linearLayout));
        ImageView imageView = new ImageView(linearLayout.getContext());
        imageView.setImageResource(iconRes);
        Context context = imageView.getContext();
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.az_ink_2)));
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)));
        Spinner spinner = new Spinner(linearLayout.getContext());
        Context context2 = spinner.getContext();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(labels, 10));
        Iterator<Integer> it = labels.iterator();
        while (it.hasNext()) {
            arrayList.add(spinner.getContext().getString(((Number) it.next()).intValue()));
        }
        ArrayAdapter adapter = new ArrayAdapter(context2, android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setBackground(null);
        // Selection is applied before the listener is attached, and passing false suppresses the
        // selection animation.
        spinner.setSelection(selection, false);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(listener, this));
        // Weight 1 with zero width lets the spinner take whatever width the two icons leave.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.setMarginStart(dpToPx(12));
        linearLayout.addView(spinner, layoutParams);
        ImageView imageView2 = new ImageView(linearLayout.getContext());
        imageView2.setImageResource(R.drawable.ic_chevron_down);
        Context context3 = imageView2.getContext();
        ImageViewCompat.setImageTintList(imageView2, ColorStateList.valueOf(ContextCompat.getColor(context3, R.color.az_ink_2)));
        linearLayout.addView(imageView2, new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20)));
        return linearLayout;
    }

    public final LinearLayout createFilterBar() {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), 0);
        // Five period choices; the stored dateScope index selects both the label shown here and
        // the Period.ALL entry that getDateScope returns.
        linearLayout.addView(
            createScopeSpinner(R.drawable.ic_calendar, CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.string.stats_period_today), Integer.valueOf(R.string.stats_period_yesterday), Integer.valueOf(R.string.stats_period_week), Integer.valueOf(R.string.stats_period_month), Integer.valueOf(R.string.stats_period_quarter)}), getPrefs().getInt("dateScope", 2), new ScopeChangeListener(this, 0)),
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f)
        );
        // A fixed 54 dp spacer separates the two spinners, which share the rest of the width
        // equally by weight.
        linearLayout.addView(new View(linearLayout.getContext()), new LinearLayout.LayoutParams(dpToPx(54), 1));
        // Mobile, Wi-Fi and all; the stored index is read back through networkScopes, so this list
        // and that one must have the same order and length.
        linearLayout.addView(
            createScopeSpinner(R.drawable.ic_wifi, CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.string.net_mobile), Integer.valueOf(R.string.net_wifi), Integer.valueOf(R.string.net_all)}), getPrefs().getInt("networkScope", 2), new ScopeChangeListener(this, 1)),
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f)
        );
        return linearLayout;
    }

    /**
     * Stacks the title above a rounded card that holds the graph, with the given top padding in
     * dp.
     */
    public final LinearLayout createCardLayout(int paddingTopDp) {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(dpToPx(16), dpToPx(paddingTopDp), dpToPx(16), 0);
        linearLayout.addView(this.titleView);
        MaterialCardView materialCardView = new MaterialCardView(linearLayout.getContext(), null);
        materialCardView.setRadius(materialCardView.getContext().getResources().getDimension(R.dimen.az_radius_lg));
        materialCardView.setCardElevation(this.density * 3);
        Context context = materialCardView.getContext();
        materialCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.az_ground));
        materialCardView.setStrokeWidth(0);
        materialCardView.addView(this.graph);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpToPx(16);
        linearLayout.addView(materialCardView, layoutParams);
        return linearLayout;
    }

    public final void updateStats() {
        Period dateScope = getDateScope();
        int networkScope = getNetworkScope();
        int index = 0;
        for (CardInfo card : this.countItems) {
            // Item views may not be created yet for every card
            View view = index >= 0 && index < this.itemViews.size() ? this.itemViews.get(index) : null;
            if (view != null) {
                // The selected tile gets an accent background with on-solid icon and text; other
                // tiles get the ground background with an accent icon and ink text.
                boolean selected = Intrinsics.areEqual(card, this.selectedItem);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(this.context.getResources().getDimension(R.dimen.az_radius_lg));
                Context context = this.context;
                gradientDrawable.setColor(ContextCompat.getColor(context, selected ? R.color.az_accent : R.color.az_ground));
                view.setBackground(gradientDrawable);
                Context context2 = this.context;
                int contentColor = ContextCompat.getColor(context2, selected ? R.color.az_on_solid : R.color.az_ink);
                ImageView imageView = (ImageView) view.findViewWithTag("icon");
                Context context3 = this.context;
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(selected ? contentColor : ContextCompat.getColor(context3, R.color.az_accent)));
                ((TextView) view.findViewWithTag("label")).setTextColor(contentColor);
                TextView textView = (TextView) view.findViewWithTag("value");
                textView.setTextColor(contentColor);
                // One query per tile. Type 2 is shown as a byte size via formatBytes, every other
                // type as a grouped integer count.
                long total = TrafficStats.instance.queryTotalBytes(this.appKey, card.type, dateScope, networkScope);
                textView.setText(card.type == 2 ? TrafficStats.formatBytes(total) : NumberFormat.getIntegerInstance().format(total));
            }
            index++;
        }
        TextView textView2 = this.titleView;
        Context context4 = this.context;
        // The title inserts the selected tile's label into the stats_graph_title format string.
        textView2.setText(context4.getString(R.string.stats_graph_title, context4.getString(this.selectedItem.label)));
        // The graph's y-axis labels come from this function, which the graph calls with a Long and
        // casts to String.
        this.graph.setFormat(new ScopeChangeListener(this, 2));
        TrafficGraphView trafficGraphView = this.graph;
        TrafficStats trafficStats = TrafficStats.instance;
        String appKey = this.appKey;
        int type = this.selectedItem.type;
        List values;
        // flushToDatabase and the query run inside the same lock on TrafficStats.instance, with
        // the flush first.
        synchronized (trafficStats) {
            trafficStats.flushToDatabase();
            Pair clause = trafficStats.buildQueryClause(appKey, type, dateScope, networkScope);
            // first carries the WHERE text, which is concatenated into the SQL; second carries its bound
            // arguments.
            String where = (String) clause.getFirst();
            String[] args = (String[]) clause.getSecond();
            ArrayList rows = new ArrayList();
            SQLiteDatabase db = TrafficStats.database;
            // If no database is open, rows stays empty and buildChartData still runs on the empty
            // list.
            if (db != null) {
                // TOTAL returns a floating-point sum, 0.0 when nothing matches, hence getDouble
                // for column 2 and the cast to long.
                Cursor cursor = db.rawQuery(
                    "SELECT day, hour, TOTAL(amount) FROM traffic WHERE " + where + " GROUP BY day, hour",
                    args
                );
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            rows.add(
                                new Triple(
                                    Long.valueOf(cursor.getLong(0)),
                                    Integer.valueOf(cursor.getInt(1)),
                                    Long.valueOf((long) cursor.getDouble(2))
                                )
                            );
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(cursor, th);
                            throw th2;
                        }
                    }
                    cursor.close();
                }
            }
            // Chart values are built from the grouped rows, the period and the current day taken
            // from TrafficStats.
            values = TrafficStats.buildChartData(rows, dateScope, TrafficStats.getCurrentDay(trafficStats));
        }
        trafficGraphView.setValues(values);
        TrafficGraphView trafficGraphView2 = this.graph;
        List labels;
        // Today and yesterday are plotted per hour, labelled "00" to "23"; other periods use
        // an empty list, and points without a label fall back to a date in TrafficGraphView.
        if (dateScope == Period.TODAY || dateScope == Period.YESTERDAY) {
            ArrayList hours = new ArrayList(24);
            labels = hours;
            for (int hour = 0; hour < 24; hour++) {
                // "%02d" pads each hour to two digits, giving "00" up to "23" at indexes 0 to 23.
                hours.add(String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hour)}, 1)));
            }
        } else {
            labels = CollectionsKt.emptyList();
        }
        trafficGraphView2.setLabels(labels);
        // setValues already invalidated the graph, but setLabels does not, so this call makes sure
        // the new labels are drawn too.
        this.graph.invalidate();
    }
}
