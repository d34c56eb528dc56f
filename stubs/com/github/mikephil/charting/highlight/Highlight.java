// Stand-in for MPAndroidChart v2's Highlight (library not served by any registry): a highlighted x index.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        // The data set index is dropped here, while the library's Highlight keeps it.
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
