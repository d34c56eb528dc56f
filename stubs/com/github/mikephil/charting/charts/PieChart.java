// Stand-in for MPAndroidChart v2's PieChart (library not served by any registry): draws the slices of its
// PieData with hole, centre text and legend, animated along Y.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private Highlight[] highlighted;
    /**
     * Empty by default, so nothing is drawn in the corner until it is set, while MPAndroidChart v2
     * starts with the text "Description".
     */
    private String description = "";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawSliceText = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean touchEnabled = true;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private float rotationAngle = 270f;
    /** Fraction of every slice drawn; animateY moves it from 0 to 1. */
    private float phaseY = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.offsetLeft = left;
        this.offsetTop = top;
        this.offsetRight = right;
        this.offsetBottom = bottom;
    }

    /**
     * Stored only, because this stub never spins the pie after a fling, unlike MPAndroidChart.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the chart radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    /** Angle in degrees where the first slice starts (0 = three o'clock, clockwise). */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    /**
     * Stored only: this stub has no touch handling, while MPAndroidChart rotates the pie on drag.
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /**
     * Stored only: this stub has no touch handling, while MPAndroidChart highlights a slice when
     * it is tapped.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    /**
     * Stored only: this stub reads no touches at all.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
    }

    /** Highlights the given slices (pulled out a little); null clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        this.highlighted = highs;
        invalidate();
    }

    /** Grows the slices from nothing to their full angle over the given time. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = easing.getInterpolation(animation.getAnimatedFraction());
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getDataSet() == null || data.getDataSet().getYValueSum() <= 0f) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(12f * dp);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textPaint.getFontSpacing(), textPaint);
            }
            return;
        }
        PieDataSet set = data.getDataSet();
        float left = getPaddingLeft() + offsetLeft * dp;
        float top = getPaddingTop() + offsetTop * dp;
        float right = getWidth() - getPaddingRight() - offsetRight * dp;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom * dp;
        float legendHeight = drawLegend(canvas, set, dp, top, bottom);
        if (legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_CENTER) {
            top += legendHeight;
        } else {
            bottom -= legendHeight;
        }
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float sum = set.getYValueSum();
        List<Entry> entries = set.getEntries();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f * phaseY;
            // A highlighted slice moves out by 5% of the radius here, while MPAndroidChart uses
            // the data set's selection shift in dp.
            float shift = isHighlighted(entries.get(i).getXIndex()) ? radius * 0.05f : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float sx = cx + (float) Math.cos(mid) * shift;
            float sy = cy + (float) Math.sin(mid) * shift;
            oval.set(sx - radius + shift, sy - radius + shift, sx + radius - shift, sy + radius - shift);
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            if (sweep > 0f) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + space / 2f, sweep - space, true, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        drawSliceLabels(canvas, set, dp, cx, cy, radius, sum);
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(null);
            textPaint.setTextSize(centerTextSize * dp);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float y = cy - lineHeight * lines.length / 2f - textPaint.ascent();
            for (String line : lines) {
                canvas.drawText(line.trim(), cx, y, textPaint);
                y += lineHeight;
            }
        }
        if (description != null && !description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9f * dp);
            canvas.drawText(description, getWidth() - getPaddingRight() - 4f * dp, getHeight() - getPaddingBottom() - 4f * dp, textPaint);
        }
    }

    private boolean isHighlighted(int xIndex) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h != null && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    /** Values (or percentages) and x labels in the middle of each slice's ring. */
    private void drawSliceLabels(Canvas canvas, PieDataSet set, float dp, float cx, float cy, float radius, float sum) {
        if (!set.isDrawValuesEnabled() && !drawSliceText) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTypeface(data.getValueTypeface());
        textPaint.setTextSize(data.getValueTextSize() * dp);
        float labelRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.6f;
        float angle = rotationAngle;
        List<Entry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
                canvas.drawText(String.format(java.util.Locale.US, usePercentValues ? "%.1f %%" : "%.0f", value), x, y, textPaint);
                y += textPaint.getFontSpacing();
            }
            if (drawSliceText && data.getXVals() != null && e.getXIndex() < data.getXVals().size()) {
                canvas.drawText(data.getXVals().get(e.getXIndex()), x, y, textPaint);
            }
            angle += sweep;
        }
    }

    /** One row of colour squares with the x label of each slice; returns the height it took. */
    private float drawLegend(Canvas canvas, PieDataSet set, float dp, float top, float bottom) {
        List<String> labels = data.getXVals();
        List<Entry> entries = set.getEntries();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(null);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(legend.getTextSize() * dp);
        float formSize = legend.getTextSize() * dp * 0.8f;
        float gap = legend.getXEntrySpace() * dp;
        float width = 0f;
        for (int i = 0; i < entries.size(); i++) {
            width += formSize + gap / 2f + textPaint.measureText(label(labels, entries.get(i))) + (i > 0 ? gap : 0f);
        }
        float height = textPaint.getFontSpacing() + legend.getYEntrySpace() * dp + legend.getYOffset() * dp;
        float baseline = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_CENTER
                ? top + legend.getYOffset() * dp - textPaint.ascent()
                : bottom - legend.getYOffset() * dp - textPaint.descent();
        float x = (getWidth() - width) / 2f;
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, baseline - formSize, x + formSize, baseline, paint);
            x += formSize + gap / 2f;
            String text = label(labels, entries.get(i));
            canvas.drawText(text, x, baseline, textPaint);
            x += textPaint.measureText(text) + gap;
        }
        return height;
    }

    private static String label(List<String> labels, Entry e) {
        return labels != null && e.getXIndex() < labels.size() ? labels.get(e.getXIndex()) : "";
    }
}
