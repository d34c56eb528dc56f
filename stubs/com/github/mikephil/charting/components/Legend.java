// Stand-in for MPAndroidChart v2's Legend (library not served by any registry): where and how the slice labels are drawn.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Only two of the library's positions exist here, while MPAndroidChart can also place the
     * legend left or right of the chart.
     */
    public enum LegendPosition {
        ABOVE_CHART_CENTER, BELOW_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private float textSize = 10f;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private float yOffset = 0f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
