package com.manager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** An estate's description as blocks of text, as the estate and valuation screens show it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultpleBlockTextViewTest {

    private static MultpleBlockTextView blocks(String... texts) {
        MultpleBlockTextView view = new MultpleBlockTextView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setBlockPadding(30, 0); // a block is wider than half the row
        view.setTextColors(new int[]{R.color.default_text});
        view.setTexts(texts);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return view;
    }

    @Test
    public void eachBlockThatDoesNotFitTakesARowOfItsOwn() {
        assertTrue(blocks("A", "B", "C").getMeasuredHeight() > blocks("A", "B").getMeasuredHeight());
    }

    @Test
    public void theBlocksAreDrawnInTheGivenColour() {
        MultpleBlockTextView view = blocks("A");
        view.layout(0, 0, 100, view.getMeasuredHeight());
        List<Integer> colours = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(100, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        assertEquals("[" + view.getResources().getColor(R.color.default_text) + "]", colours.toString());
    }
}
