// Stand-in for AigeStudio's WheelPicker (served by no registry here): a plain working picker. It
// shows five rows of its data around the selected one; a vertical drag turns it, and on release it
// settles on the nearest row and reports it.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private List<?> data = new ArrayList<>();
    private int position;
    private float offset;
    private float lastY;
    private OnWheelChangeListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = Math.round(textSize * 2);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (position >= this.data.size()) {
            position = 0;
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centreY + (i - position) * rowHeight + offset;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            paint.setColor(i == position && offset == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
            canvas.drawText(String.valueOf(data.get(i)), x, y + baseline, paint);
        }
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawLine(0, centreY - rowHeight / 2f, getWidth(), centreY - rowHeight / 2f, paint);
        canvas.drawLine(0, centreY + rowHeight / 2f, getWidth(), centreY + rowHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Keeps the wheel within its first and last rows.
                offset = Math.max(-(data.size() - 1 - position) * rowHeight, Math.min(position * rowHeight, offset));
                if (listener != null) {
                    listener.onWheelScrolled(Math.round(offset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int rows = Math.round(offset / rowHeight);
                position = Math.max(0, Math.min(data.size() - 1, position - rows));
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    if (!data.isEmpty()) {
                        listener.onWheelSelected(position);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
