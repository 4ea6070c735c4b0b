// Stand-in for MPAndroidChart v3.0.x's BarData (JitPack only, served by no registry): bars, with their
// width, and the grouping of several series side by side.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData() {
    }

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** The width of one group: a bar and its space for each series, and the space between groups. */
    private float getGroupWidth(float groupSpace, float barSpace) {
        return mDataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Puts the n-th bars of all series side by side in the n-th group, the groups one after
     * another from fromX: each bar's x becomes its centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (BarDataSet set : mDataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (BarDataSet set : mDataSets) {
                x += barSpace / 2f + barWidth / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x);
                }
                x += barWidth / 2f + barSpace / 2f;
            }
        }
        notifyDataChanged();
    }
}
