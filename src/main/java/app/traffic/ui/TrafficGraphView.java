/*
 * Draws a line chart of a list of long values as a custom View. onDraw scales every point against
 * the largest value, draws five horizontal grid lines labelled through the formatter, then traces
 * the series as a path and fills the area under it with a gradient. Callers pass data through the
 * setters. setValues also updates the content description and calls invalidate, while setLabels
 * and setFormat only store their argument, so a redraw must be requested separately after them.
 * The measured height is fixed at 200 dp and the width follows the parent's measure spec.
 */
package app.traffic.ui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ui.ToolbarActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import io.evlenex.sweep.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class TrafficGraphView extends View {
    public final Paint fillPaint;
    public final Paint gridPaint;
    public final Paint linePaint;
    public final Paint labelPaint;
    public final Paint yLabelPaint;
    public final SimpleDateFormat dateFormat;
    public final float density;
    public List<Long> values;
    public List labels;
    public Function1 formatter;

    public TrafficGraphView(ToolbarActivity toolbarActivity) {
        super(toolbarActivity);
        // Starts with seven zeros so the first draw, before any setValues call, shows a flat
        // series instead of an empty path.
        ArrayList zeros = new ArrayList(7);
        for (int index = 0; index < 7; index++) {
            zeros.add(0L);
        }
        this.values = zeros;
        this.labels = CollectionsKt.emptyList();
        // Pixels per dp, cached because every dp size in onDraw and the paints is multiplied by
        // it.
        this.density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(toolbarActivity, R.color.az_rule));
        paint.setStrokeWidth(this.density);
        this.gridPaint = paint;
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(ContextCompat.getColor(toolbarActivity, R.color.az_accent));
        paint2.setStrokeWidth(1.5f * this.density);
        paint2.setStyle(Paint.Style.STROKE);
        this.linePaint = paint2;
        Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setColor(ContextCompat.getColor(toolbarActivity, R.color.az_ink_3));
        // Uses scaledDensity so the 10 sp label text follows the user's font scale.
        paint3.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint3.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = paint3;
        this.dateFormat = new SimpleDateFormat("MM-dd", Locale.US);
        // The default formatter returns the decimal string of the value; onDraw casts each result
        // to String, so any replacement must return a String.
        this.formatter = (Function1<Object, Object>) value -> String.valueOf(value);
        Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint4.setStyle(Paint.Style.FILL);
        this.fillPaint = paint4;
        // Copies the x-label paint's color and text size and only switches alignment to RIGHT, so
        // y labels end just left of the grid.
        Paint paint5 = new Paint(paint3);
        paint5.setTextAlign(Paint.Align.RIGHT);
        this.yLabelPaint = paint5;
    }

    public final Function1 getFormat() {
        return this.formatter;
    }

    public final List<String> getLabels() {
        return this.labels;
    }

    public final List<Long> getValues() {
        return this.values;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The margin is 16 dp; 28 dp below the plot is reserved for the x labels.
        float margin = this.density * 16;
        // Bottom of the plot area; the top is at margin, so data rows span from margin down to
        // height.
        float height = getHeight() - (this.density * 28);
        // Finds the largest value; with an empty list maxValue stays null and max falls back to 0.
        Iterator<Long> iterator = this.values.iterator();
        Long maxValue = null;
        if (iterator.hasNext()) {
            maxValue = iterator.next();
            while (iterator.hasNext()) {
                Long next = iterator.next();
                if (maxValue.compareTo(next) < 0) {
                    maxValue = next;
                }
            }
        }
        long max = maxValue != null ? maxValue.longValue() : 0L;
        // Clamps the scale to at least 1 so all-zero or negative data never divides by zero; with
        // all zeros maxY is 1 and every point sits on the bottom line.
        float maxY = max < 1 ? 1L : max;
        String maxLabel = (String) this.formatter.invoke(Long.valueOf((long) maxY));
        Paint paint = this.yLabelPaint;
        float labelGap = 8.0f * this.density;
        // The plot starts after the width of the top label plus margin and gap; with density 2 and
        // a 40 px label, plotLeft = 40 + 32 + 16 = 88.
        float plotLeft = paint.measureText(maxLabel) + margin + labelGap;
        for (int row = 0; row < 5; row++) {
            // Row 0 is at margin and labelled maxY, row 4 is at height and labelled 0; with maxY
            // 1000 the labels read 1000, 750, 500, 250, 0.
            float y = (height - margin) * row / 4 + margin;
            canvas.drawLine(plotLeft, y, getWidth() - margin, y, this.gridPaint);
            canvas.drawText((String) this.formatter.invoke(Long.valueOf((long) ((4 - row) * maxY / 4))), plotLeft - (this.density * 6), 3 * this.density + y, paint);
        }
        float width = (getWidth() - plotLeft) - margin;
        int size = this.values.size() - 1;
        // With one value or none the divisor is clamped to 1, so step is the full plot width and
        // no division by zero occurs.
        float step = width / (size < 1 ? 1 : size);
        Path path = new Path();
        int index = 0;
        for (Object obj : this.values) {
            long value = ((Number) obj).longValue();
            float x = (index * step) + plotLeft;
            // Linear mapping: value 0 lands on height and value maxY on margin, matching the grid
            // labels.
            float y = height - value / maxY * (height - margin);
            if (index == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // At most about seven x-axis labels, aligned to the last point
            int labelEvery = (this.values.size() + 6) / 7;
            // With 7 values labelEvery is 1 and every point gets a label; with 24 it is 4,
            // labelling indexes 23, 19, 15, 11, 7 and 3.
            if ((this.values.size() - 1 - index) % labelEvery == 0) {
                List labels = this.labels;
                // An index past the end of labels, including any index when labels is empty,
                // yields null and falls through to the date.
                String label = (String) (index >= 0 && index < labels.size() ? labels.get(index) : null);
                if (label == null) {
                    // Without a label, show the date counted back in days from today
                    Date date = new Date(System.currentTimeMillis() - (this.values.size() - 1 - index) * 86400000L);
                    label = this.dateFormat.format(date);
                }
                // Labels are centred on the point and drawn 8 dp above the bottom edge, inside the
                // strip kept free below the plot.
                canvas.drawText(label, x, getHeight() - labelGap, this.labelPaint);
            }
            index++;
        }
        // Closes a copy of the line down to the baseline at the last and first x to form the area
        // under the curve; the line itself is drawn after the fill so it stays on top.
        Path fillPath = new Path(path);
        fillPath.lineTo(step * (this.values.size() - 1) + plotLeft, height);
        fillPath.lineTo(plotLeft, height);
        fillPath.close();
        // Area under the line fades from translucent accent to transparent
        Shader shader = new LinearGradient(0.0f, margin, 0.0f, height, (this.linePaint.getColor() & 16777215) | 0x33000000, this.linePaint.getColor() & 16777215, Shader.TileMode.CLAMP);
        this.fillPaint.setShader(shader);
        canvas.drawPath(fillPath, this.fillPaint);
        canvas.drawPath(path, this.linePaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the height spec, so the view always asks for 200 dp whatever the parent offers.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), (int) (200 * this.density));
    }

    public final void setFormat(Function1 formatter) {
        this.formatter = formatter;
    }

    public final void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public final void setValues(List<Long> values) {
        this.values = values;
        // A limit of -1 joins every value without truncation, giving a text such as "3, 0, 12" for
        // accessibility.
        setContentDescription(CollectionsKt.joinToString(values, ", ", "", "", -1, "...", null));
        invalidate();
    }
}
