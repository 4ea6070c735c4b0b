package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的页码指示：每页一个圆点，当前页用 activeColor，其余用 inactiveColor。
 */
public class CircleFlowIndicator extends View implements ViewFlowIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mActiveColor = Color.WHITE;
    private int mInactiveColor = Color.GRAY;
    private ViewFlow mViewFlow;
    private int mPosition;

    public CircleFlowIndicator(Context context) {
        super(context);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int activeColor, int inactiveColor) {
        mActiveColor = activeColor;
        mInactiveColor = inactiveColor;
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        mPosition = view.getSelectedItemPosition();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float radius = Math.max(2, getHeight() / 4f);
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mPosition ? mActiveColor : mInactiveColor);
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
