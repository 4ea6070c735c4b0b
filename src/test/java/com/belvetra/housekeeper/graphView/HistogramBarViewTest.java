package com.belvetra.housekeeper.graphView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.manager.lib.general.Data.graph.FytResultBar;
import com.manager.lib.general.Data.graph.FytResultBarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The price histogram of a valuation, with the bubbles of the lowest and the highest price
 * and the marker of the estate's own unit price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistogramBarViewTest {
    /** The colour of the estate's marker line, for this app's client. */
    private static final int ASSIST_MARKER = 0xffEA7603;
    private static final int LIMIT_BUBBLE = 0xffE3E3E8;

    private static int count(Bitmap picture, int colour) {
        int n = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (picture.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Bitmap draw(float singlePrice) {
        return draw(singlePrice, "元/平方米");
    }

    private static Bitmap draw(float singlePrice, String unit) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HistogramBarView view = new HistogramBarView(activity);
        FytResultBar bar = new FytResultBar();
        bar.unit = unit;
        float[][] items = {{20000, 10}, {25000, 40}, {30000, 80}, {35000, 50}, {40000, 20}};
        for (float[] i : items) {
            FytResultBarItem item = new FytResultBarItem();
            item.x = i[0];
            item.y1 = i[1];
            bar.items.add(item);
        }
        view.setDataSource(bar);
        view.setAssistPriceInfo(3000000f, singlePrice, 40000f, 20000f);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
        Bitmap picture = Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    @Test
    public void theLimitBubblesAndTheEstatesMarkerAreDrawn() {
        Bitmap picture = draw(31000f);
        assertTrue(count(picture, LIMIT_BUBBLE) > 1000);
        assertTrue(count(picture, ASSIST_MARKER) > 100);
    }

    @Test
    public void noUnitPriceDrawsNoMarker() {
        Bitmap picture = draw(0f);
        assertTrue(count(picture, LIMIT_BUBBLE) > 1000);
        assertEquals(0, count(picture, ASSIST_MARKER));
    }

    @Test
    public void measuresBeforeAnyDataIsBound() {
        HistogramBarView view = new HistogramBarView(Robolectric.buildActivity(Activity.class).setup().get());
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(1080, view.getMeasuredWidth());
    }

    @Test
    public void barsWithoutAUnitStillDrawTheLimitBubbles() {
        assertTrue(count(draw(31000f, null), LIMIT_BUBBLE) > 1000);
    }
}
