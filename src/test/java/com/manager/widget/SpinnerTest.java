package com.manager.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The manager's spinners, which draw their selected text themselves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpinnerTest {

    @Test
    public void aSpinnerWithoutPromptShowsItsFirstRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Spinner spinner = new ShenfenSpanner(activity);
        spinner.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        spinner.layout(0, 0, spinner.getMeasuredWidth(), spinner.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        spinner.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals("[请选择]", texts.toString());
    }
}
