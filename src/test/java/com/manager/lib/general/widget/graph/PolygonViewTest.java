package com.manager.lib.general.widget.graph;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.manager.lib.general.Data.graph.FytDrawPoly;
import com.manager.lib.general.Data.graph.PointValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The valuation's price trend: a tap on the line shows the point's price and its changes; new data gets its own Y step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolygonViewTest {

    @Test
    public void aTapShowsThePointsTooltip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PolygonView view = new PolygonView(activity);
        FytDrawPoly poly = new FytDrawPoly();
        poly.unit = "元/平方米";
        for (int month = 1; month <= 12; month++) {
            PointValue p = new PointValue();
            p.x = String.format("2024-%02d", month);
            p.y1 = 60000 + month * 100;
            poly.getPoints().add(p);
        }
        view.setDataSource(poly);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 720, view.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, view.getMeasuredHeight() / 2, 0));

        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(720, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        assertTrue(texts.toString(), texts.contains("环比："));
    }

    @Test
    public void newDataGetsItsOwnStep() {
        PolygonView view = new PolygonView(Robolectric.buildActivity(Activity.class).setup().get());
        int width = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        view.setDataSource(trend(5000)); // a step of 1000
        view.measure(width, View.MeasureSpec.UNSPECIFIED);
        view.setDataSource(trend(50));
        view.measure(width, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 720, view.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(720, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10", "50")));
    }

    private static FytDrawPoly trend(int value) {
        FytDrawPoly poly = new FytDrawPoly();
        for (int month = 1; month <= 12; month++) {
            PointValue p = new PointValue();
            p.x = String.format("2024-%02d", month);
            p.y1 = value;
            poly.getPoints().add(p);
        }
        return poly;
    }
}
