// Stand-in for MPAndroidChart v3.0.x's CandleEntry (JitPack only, served by no registry): a candle's
// entry. The app only tells it apart from other entries.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
}
