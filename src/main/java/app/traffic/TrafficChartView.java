/*
 * Draws a line chart of long values: five grid lines with right-aligned value labels on the left,
 * a path through points spaced evenly across the remaining width, a gradient-filled area under it,
 * and labels under selected points. Callers supply data through setValues, setLabels and
 * setFormat, and onDraw reads all three on every pass. Only setValues schedules a redraw itself,
 * so a change to labels or format needs an invalidate to show.
 */
package app.traffic;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.format.ValueFormatter;

import io.evlenex.sweep.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.ui.listeners.ToolbarActivity;
import kotlin.jvm.functions.Function1;

/** Line chart: faint grid, gradient under the curve. */
public final class TrafficChartView extends View {
    public final float density;
    public final Paint gridPaint;
    public final Paint linePaint;
    public final Paint labelPaint;
    public final Paint fillPaint;
    public final Paint axisPaint;
    public final SimpleDateFormat dateFormat;

    /**
     * Turns a Long into axis text; called for the scale maximum and for each grid row on every
     * draw.
     */
    public Function1 format;
    /**
     * Points to plot, read as Numbers in order, with the first drawn at the plot's left edge.
     * Until setValues is called it holds seven zeros, so a fresh view draws a flat line along the
     * bottom grid line.
     */
    public List values;
    /**
     * Optional label per point index; an index past the end, or a null entry, falls back to a
     * formatted date.
     */
    public List labels;

    public TrafficChartView(ToolbarActivity ctx) {
        super(ctx);
        ArrayList zeros = new ArrayList(7);
        for (int index = 0; index < 7; index++) {
            zeros.add(0L);
        }
        this.values = zeros;
        this.labels = Collections.emptyList();
        float density = getResources().getDisplayMetrics().density;
        this.density = density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(ctx, R.color.az_rule));
        paint.setStrokeWidth(density);
        this.gridPaint = paint;
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(ContextCompat.getColor(ctx, R.color.az_accent));
        paint2.setStrokeWidth(density * 1.5f);
        paint2.setStyle(Paint.Style.STROKE);
        this.linePaint = paint2;
        Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(ContextCompat.getColor(ctx, R.color.az_ink_3));
        paint3.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint3.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = paint3;
        this.dateFormat = new SimpleDateFormat("MM-dd", Locale.US);
        this.format = new ValueFormatter(4);
        Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4.setStyle(Paint.Style.FILL);
        this.fillPaint = paint4;
        // Copies the label paint's colour and size but aligns right, so axis text ends just left
        // of the plot.
        Paint axis = new Paint(paint3);
        axis.setTextAlign(Paint.Align.RIGHT);
        this.axisPaint = axis;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float padding = 16 * this.density;
        float bottom = getHeight() - (28 * this.density);
        Iterable iterable = this.values;
        Iterator it = iterable.iterator();
        Long maxEntry = null;
        // Finds the largest value by compareTo; an empty list leaves maxEntry null, which becomes
        // 0.
        if (it.hasNext()) {
            Object next = it.next();
            while (it.hasNext()) {
                Comparable comparable = (Comparable) it.next();
                if (((Comparable) next).compareTo(comparable) < 0) {
                    next = comparable;
                }
            }
            maxEntry = (Long) next;
        }
        long maxValue = maxEntry != null ? maxEntry.longValue() : 0L;
        // Top of the scale, at least 1 so the curve never divides by zero
        float scaleMax = maxValue < 1L ? 1L : maxValue;
        String strFormat = (String) this.format.invoke(Long.valueOf((long) scaleMax));
        Paint axisTextPaint = this.axisPaint;
        // The plot's left edge is sized from the width of the top label's text, plus the padding
        // and an 8 dp gap.
        float axisWidth = padding + axisTextPaint.measureText(strFormat);
        float labelOffset = 8 * this.density;
        float axisWidth2 = axisWidth + labelOffset;
        int row = 0;
        // Five grid lines split the plot height into quarters: row 0 at the top is labelled with
        // the scale max and row 4 at the baseline with 0, so a max of 200 gives 200, 150, 100, 50
        // and 0.
        while (row < 5) {
            float right = getWidth() - padding;
            float plotHeight = bottom - padding;
            float y = padding + ((row * plotHeight) / 4);
            canvas.drawLine(axisWidth2, y, right, y, this.gridPaint);
            String label = (String) this.format.invoke(Long.valueOf((long) (((4 - row) * scaleMax) / 4)));
            canvas.drawText(label, axisWidth2 - (6 * this.density), y + (3 * this.density), this.axisPaint);
            row++;
        }
        float plotW = getWidth() - axisWidth2;
        // With one point or none the divisor is clamped to 1 so stepX stays finite; otherwise the
        // last point lands exactly padding short of the right edge.
        int denom = this.values.size() - 1;
        if (denom < 1) {
            denom = 1;
        }
        float stepX = (plotW - padding) / denom;
        Path path = new Path();
        int index = 0;
        for (Object obj : this.values) {
            int nextIndex = index + 1;
            long v = ((Number) obj).longValue();
            float x = (index * stepX) + axisWidth2;
            // Places 0 on the baseline and scaleMax on the top grid line.
            float y2 = bottom - ((v / scaleMax) * (bottom - padding));
            if (index == 0) {
                path.moveTo(x, y2);
            } else {
                path.lineTo(x, y2);
            }
            // Label at most about seven points, counted back from the last one
            int every = (this.values.size() + 6) / 7;
            // The last point is always labelled, then every every-th point before it. For example,
            // 30 points give every = 5 and labels at indices 29, 24, 19, 14, 9 and 4; with 7 or
            // fewer points every point gets a label.
            if (((this.values.size() - 1) - index) % every == 0) {
                List labelList = this.labels;
                String day = (String) ((index < 0 || index >= labelList.size())
                        ? null
                        : labelList.get(index));
                // Without a caller label, the date is the current time stepped back a fixed span
                // for each point before the last, so the last point shows the current month and
                // day.
                if (day == null) {
                    day = this.dateFormat.format(new Date(System.currentTimeMillis() - (((this.values.size() - 1) - index) * 86400000L)));
                }
                canvas.drawText(day, x, getHeight() - labelOffset, this.labelPaint);
            }
            index = nextIndex;
        }
        // Copies the line path and closes it down to the baseline at the last and first x, so the
        // fill covers only the area under the curve.
        Path fillPath = new Path(path);
        fillPath.lineTo((this.values.size() - 1) * stepX + axisWidth2, bottom);
        fillPath.lineTo(axisWidth2, bottom);
        fillPath.close();
        Paint line = this.linePaint;
        // The gradient runs from the top padding to the baseline between two colours derived from
        // the line colour; CLAMP holds the end colours beyond that span.
        LinearGradient gradient = new LinearGradient(0.0f, padding, 0.0f, bottom,
                (line.getColor() & 16777215) | 855638016,
                line.getColor() & 16777215, Shader.TileMode.CLAMP);
        Paint fill = this.fillPaint;
        fill.setShader(gradient);
        canvas.drawPath(fillPath, fill);
        canvas.drawPath(path, line);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width is offered and always asks for 200 dp of height, whatever the
        // height spec says.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (200 * this.density));
    }

    public final List<Long> getValues() {
        return this.values;
    }

    public final void setValues(List<Long> v) {
        this.values = v;
        // Publishes the values as comma-joined text for accessibility services, then schedules a
        // redraw.
        setContentDescription(TextUtils.join(", ", v));
        invalidate();
    }

    public final List<String> getLabels() {
        return this.labels;
    }

    public final void setLabels(List<String> list) {
        // No redraw is scheduled here; the panel's refresh calls invalidate after setting labels.
        this.labels = list;
    }

    public final Function1 getFormat() {
        return this.format;
    }

    public final void setFormat(Function1 valueFormat) {
        this.format = valueFormat;
    }
}
