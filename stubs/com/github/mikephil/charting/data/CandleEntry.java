// Stand-in for MPAndroidChart v2's CandleEntry (library not served by any registry): an entry with a high value.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        // Low, open and close are dropped here, while the library's entry keeps them with getters.
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
