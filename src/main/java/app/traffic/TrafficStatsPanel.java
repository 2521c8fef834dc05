/*
 * Builds a traffic statistics section: a card holding a title and a TrafficChartView, a row with
 * date-period and network pickers, and refresh. Refresh restyles the stat tiles, reloads their
 * totals and reloads the chart series from the TrafficDatabase singleton. The pickers start from
 * the "dateScope" and "networkScope" integers in the "traffic_scope" preferences. Refresh reads
 * the same keys, so its queries use the stored selections. The title, chart and tiles list are
 * single instances shared by createCard and refresh, and refresh touches only tiles present in the
 * list, matched to stats by position.
 */
package app.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import io.evlenex.sweep.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.data.DateScope;
import app.data.TrafficDatabase;
import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.ToolbarActivity;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/* ── Traffic stat cards + scope pickers + chart ─────────────── */

public final class TrafficStatsPanel {
    /** Network scope values, indexed by the stored "networkScope" preference. */
    public static final List NETWORK_SCOPES = Arrays.asList(new Integer[]{1, 2, 7});

    /**
     * Passed to every database query. It also sets the initial selection: null selects the second
     * stat, anything else the first.
     */
    public final String source;
    public final ToolbarActivity activity;
    public final TextView title;
    public final TrafficChartView chart;
    /**
     * Stat tile views in the same order as stats; refresh finds their children by the tags "icon",
     * "label" and "value".
     */
    public final ArrayList tiles;
    /**
     * Stat whose series the chart shows and whose tile is drawn highlighted.
     */
    public StatKind selected;
    public final float density;
    public final Function0 clock;
    public final List stats;

    public TrafficStatsPanel(ToolbarActivity activity, String source, Function0 clock) {
        this.activity = activity;
        this.source = source;
        this.clock = clock;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.stats = Arrays.asList(new StatKind[]{
                new StatKind(2, R.string.count_blocked_traffic, R.drawable.ic_saved),
                new StatKind(5, R.string.count_blocked_contents, R.drawable.ic_shield_ban),
                new StatKind(6, R.string.count_blocked_tracker, R.drawable.ic_group_trackers),
                new StatKind(7, R.string.count_blocked_threats, R.drawable.ic_hand)});
        this.selected = (StatKind) (source == null
                ? this.stats.get(1)
                : this.stats.get(0));
        this.tiles = new ArrayList();

        TextView title = new TextView(activity);
        title.setTextSize(13.0f);
        Context titleContext = title.getContext();
        title.setTextColor(ContextCompat.getColor(titleContext, R.color.az_ink_3));
        title.setPadding((int) (title.getContext().getResources().getDisplayMetrics().density * 16),
                (int) (16 * title.getContext().getResources().getDisplayMetrics().density), 0, 0);
        this.title = title;
        this.chart = new TrafficChartView(activity);
    }

    /**
     * The stored value is an index into NETWORK_SCOPES. With nothing stored, the default is the
     * index of 7, which is 2, so the scope is 7; the network spinner starts from the same default
     * index.
     */
    public final int getNetworkScope() {
        SharedPreferences prefs = getPrefs();
        Integer valueOf = 7;
        List list = NETWORK_SCOPES;
        return ((Number) list.get(prefs.getInt("networkScope", list.indexOf(valueOf)))).intValue();
    }

    public final DateScope getDateScope() {
        // The stored value indexes DateScope.VALUES with a default of 2, the same position the
        // date spinner starts at.
        return (DateScope) DateScope.VALUES.get(getPrefs().getInt("dateScope", 2));
    }

    /**
     * Adds the shared title and chart as children, so call this at most once per panel, since
     * Android rejects adding a view that already has a parent. The argument is used as the card's
     * top padding in dp.
     */
    public final LinearLayout createCard(int cardIndex) {
        LinearLayout card = new LinearLayout(this.activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(16), dp(cardIndex), dp(16), 0);
        card.addView(this.title);

        FrameLayout wrapper = new FrameLayout(card.getContext());
        wrapper.setBackgroundResource(R.drawable.bg_group);
        wrapper.setClipToOutline(true);
        wrapper.addView(this.chart);

        LinearLayout.LayoutParams wrapLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapLp.topMargin = dp(8);
        card.addView(wrapper, wrapLp);
        return card;
    }

    public final SharedPreferences getPrefs() {
        return this.activity.getSharedPreferences("traffic_scope", 0);
    }

    public final int dp(int value) {
        // Truncates toward zero: at density 2.625, dp(16) gives 42 and dp(1) gives 2.
        return (int) (value * this.density);
    }

    public final void refresh() {
        DateScope period = getDateScope();
        int networkScope = getNetworkScope();

        // Walks stats and tiles together by index; a missing tile slot leaves that stat unshown,
        // and extra tiles are ignored.
        Iterator it = this.stats.iterator();
        int index = 0;
        while (it.hasNext()) {
            Object element = it.next();
            int index2 = index + 1;
            StatKind stat = (StatKind) element;
            ArrayList tileList = this.tiles;
            View view = (View) ((index < 0 || index >= tileList.size())
                    ? null
                    : tileList.get(index));
            if (view != null) {
                boolean isSelected = stat.equals(this.selected);
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(this.activity.getResources().getDimension(R.dimen.az_radius_lg));
                // The selected tile gets the solid background and the on-solid tint for icon,
                // label and value. The others get the card background, ink text and an
                // accent-tinted icon.
                bg.setColor(ContextCompat.getColor(this.activity, isSelected ? R.color.az_solid : R.color.az_card));
                view.setBackground(bg);

                int tint = ContextCompat.getColor(this.activity, isSelected ? R.color.az_on_solid : R.color.az_ink);
                ImageViewCompat.setImageTintList((ImageView) view.findViewWithTag("icon"),
                        ColorStateList.valueOf(isSelected ? tint : ContextCompat.getColor(this.activity, R.color.az_accent)));
                ((TextView) view.findViewWithTag("label")).setTextColor(tint);
                TextView valueTv = (TextView) view.findViewWithTag("value");
                valueTv.setTextColor(tint);

                int kind = stat.kind;
                // Each tile's total is its own sumAmount query with the current period and network
                // scope.
                long total = TrafficDatabase.INSTANCE.sumAmount(this.source, kind, period, networkScope);
                // Kind 2 counts bytes, the others count events
                valueTv.setText(kind == 2
                        ? TrafficDatabase.formatBytes(total)
                        : NumberFormat.getIntegerInstance().format(total));
            }
            index = index2;
        }

        TextView textView = this.title;
        Context context = this.activity;
        textView.setText(context.getString(R.string.stats_graph_title, context.getString(this.selected.label)));
        this.chart.setFormat(new ScopeChangeHandler(this, 2));
        TrafficChartView trafficChartView = this.chart;
        TrafficDatabase trafficDatabase = TrafficDatabase.INSTANCE;
        String source = this.source;
        int kind2 = this.selected.kind;
        List buildSeries;
        // Holds the database singleton's monitor through the open, the clause build, the query and
        // the series build. Other code synchronized on the same object cannot interleave with
        // these steps.
        synchronized (trafficDatabase) {
            trafficDatabase.ensureOpen();
            // The clause arrives as WHERE text plus bound arguments; only the text is concatenated
            // into the SQL, and the arguments go in as bind values.
            Pair clause = trafficDatabase.buildClause(source, kind2, period, networkScope);
            String where = (String) clause.getFirst();
            String[] args = (String[]) clause.getSecond();
            ArrayList rows = new ArrayList();
            SQLiteDatabase db = TrafficDatabase.db;
            // If the database handle is null, no rows are read and buildSeries still runs on the
            // empty list.
            if (db != null) {
                // Sums amount per day and hour. TOTAL yields a floating value that is truncated to
                // long when read, and each row becomes a (day, hour, total) triple.
                Cursor c = db.rawQuery("SELECT day, hour, TOTAL(amount) FROM traffic WHERE " + where
                        + " GROUP BY day, hour", args);
                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            rows.add(new Triple(
                                    Long.valueOf(c.getLong(0)),
                                    Integer.valueOf(c.getInt(1)),
                                    Long.valueOf((long) c.getDouble(2))));
                        }
                    } catch (Throwable th) {
                        // Close the cursor, keeping a failure to close as suppressed
                        try {
                            c.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                        throw th;
                    }
                    c.close();
                }
            }
            // buildSeries turns the grouped rows into the chart's value list for the chosen period
            // and the database's current time.
            buildSeries = TrafficDatabase.buildSeries(rows, period, TrafficDatabase.nowMillis(trafficDatabase));
        }
        trafficChartView.setValues(buildSeries);
        List labels;
        // Other periods get no labels, so the chart labels their points with dates.
        if (period != DateScope.TODAY && period != DateScope.YESTERDAY) {
            labels = Collections.emptyList();
        } else {
            // Hourly labels for single-day periods
            ArrayList hours = new ArrayList(24);
            labels = hours;
            for (int hour = 0; hour < 24; hour++) {
                // Zero-padded two-digit hours, "00" through "23"; copyOf only builds the varargs
                // array.
                hours.add(String.format("%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hour)}, 1)));
            }
        }
        this.chart.setLabels(labels);
        // setLabels does not redraw, so this makes the new labels visible; setValues already
        // invalidated for the values.
        this.chart.invalidate();
    }

    /**
     * Builds one picker row from a tinted icon, a borderless spinner filling the free width and a
     * chevron. labels are string resource ids resolved in order, so a spinner position equals a
     * list index, and initial must be a valid index.
     */
    public final LinearLayout createSpinnerRow(int iconRes, List labels, int initial, Function1 callback) {
        LinearLayout row = new LinearLayout(this.activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(R.drawable.bg_group);
        row.setPadding(dp(12), dp(4), dp(12), dp(4));
        row.setOnClickListener(new ClickDispatcher(10, row));

        ImageView icon = new ImageView(row.getContext());
        icon.setImageResource(iconRes);
        Context iconContext = icon.getContext();
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ContextCompat.getColor(iconContext, R.color.az_ink_2)));
        row.addView(icon, new LinearLayout.LayoutParams(dp(20), dp(20)));

        Spinner spinner = new Spinner(row.getContext());
        Context ctx = spinner.getContext();
        ArrayList entries = new ArrayList(labels.size());
        Iterator it = labels.iterator();
        while (it.hasNext()) {
            int labelRes = ((Number) it.next()).intValue();
            entries.add(spinner.getContext().getString(labelRes));
        }
        ArrayAdapter adapter = new SpinnerAdapter(ctx, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setBackground(null);
        spinner.setPadding(0, 0, 0, 0);
        // Set before the listener is attached below, without animation.
        spinner.setSelection(initial, false);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(callback, this));

        LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        spinnerLp.setMarginStart(dp(4));
        row.addView(spinner, spinnerLp);

        ImageView arrow = new ImageView(row.getContext());
        arrow.setImageResource(R.drawable.ic_chevron_down);
        Context context = arrow.getContext();
        ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.az_ink_2)));
        row.addView(arrow, new LinearLayout.LayoutParams(dp(20), dp(20)));
        return row;
    }

    /**
     * Lays the date and network pickers side by side with equal weight and a 12 dp gap; each
     * starts at its stored preference index, which defaults to position 2, the third label.
     */
    public final LinearLayout createControls() {
        LinearLayout row = new LinearLayout(this.activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(4), dp(16), 0);

        LinearLayout dateRow = createSpinnerRow(R.drawable.ic_calendar, Arrays.asList(new Integer[]{
                Integer.valueOf(R.string.stats_period_today),
                Integer.valueOf(R.string.stats_period_yesterday),
                Integer.valueOf(R.string.stats_period_week),
                Integer.valueOf(R.string.stats_period_month),
                Integer.valueOf(R.string.stats_period_quarter)}),
                getPrefs().getInt("dateScope", 2), new ScopeChangeHandler(this, 0));
        row.addView(dateRow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10.0f));

        View spacer = new View(row.getContext());
        row.addView(spacer, new LinearLayout.LayoutParams(dp(12), 1));

        LinearLayout networkRow = createSpinnerRow(R.drawable.ic_wifi, Arrays.asList(new Integer[]{
                Integer.valueOf(R.string.net_mobile),
                Integer.valueOf(R.string.net_wifi),
                Integer.valueOf(R.string.net_all)}),
                getPrefs().getInt("networkScope", 2), new ScopeChangeHandler(this, 1));
        row.addView(networkRow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10.0f));
        return row;
    }
}
