// Stand-in for MPAndroidChart v3.0.x's Chart (JitPack only, served by no registry): a renderer is not
// rebuilt. The chart holds the data and settings that the code gives it, works out its axes' ranges
// from the data, and draws the series plainly (lines or bars, no labels). A tap selects the
// nearest entry of the first series: the listener hears of it and the marker shows it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private Description description = new Description();
    private IMarker marker;
    private boolean drawMarkers = true;
    private boolean touchEnabled = true;
    private OnChartValueSelectedListener selectionListener;
    private Entry selected;
    protected float extraLeftOffset;
    protected float extraRightOffset;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        selected = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Forgets the data. */
    public void clear() {
        mData = null;
        selected = null;
        invalidate();
    }

    /** Takes in changes to the data: the extremes and the axes' ranges. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
            calcMinMax();
        }
        postInvalidate();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** The y range that an entry of this data set is drawn against. */
    protected abstract float[] yRange(DataSet<? extends Entry> set);

    protected float left() {
        return getPaddingLeft() + extraLeftOffset;
    }

    protected float right() {
        return getWidth() - getPaddingRight() - extraRightOffset;
    }

    protected float top() {
        return getPaddingTop();
    }

    protected float bottom() {
        return getHeight() - getPaddingBottom();
    }

    protected float pixelX(float x) {
        float min = mXAxis.getAxisMinimum();
        float span = mXAxis.getAxisMaximum() - min;
        return left() + (span == 0 ? 0.5f : (x - min) / span) * (right() - left());
    }

    protected float pixelY(float y, float[] range) {
        float span = range[1] - range[0];
        return bottom() - (span == 0 ? 0.5f : (y - range[0]) / span) * (bottom() - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(30);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        canvas.drawLine(left(), bottom(), right(), bottom(), paint);
        canvas.drawLine(left(), top(), left(), bottom(), paint);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (selected != null && marker != null && drawMarkers) {
            marker.draw(canvas, pixelX(selected.getX()), pixelY(selected.getY(), yRange(mData.getDataSets().get(0))));
        }
    }

    protected abstract void drawDataSet(Canvas canvas, DataSet<? extends Entry> set);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null || mData.getDataSetCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            DataSet<? extends Entry> set = mData.getDataSets().get(0);
            Entry nearest = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(pixelX(e.getX()) - event.getX()) < Math.abs(pixelX(nearest.getX()) - event.getX())) {
                    nearest = e;
                }
            }
            selected = nearest;
            if (nearest == null) {
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
            } else {
                Highlight highlight = new Highlight(nearest.getX(), nearest.getY(), 0);
                if (selectionListener != null) {
                    selectionListener.onValueSelected(nearest, highlight);
                }
                if (marker != null) {
                    marker.refreshContent(nearest, highlight);
                }
            }
            invalidate();
        }
        return true;
    }
}
