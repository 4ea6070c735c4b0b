/*
 * A view that draws one filled, downward-pointing triangle in translucent light blue at its
 * top-left corner.
 */
package com.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 *  画三角形
 */

public class SanJiao extends View {

    public SanJiao(Context context) {
        super(context);
    }

    public SanJiao(Context context, AttributeSet attrs){super(context, attrs);}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        //设置画笔的颜色
        p.setColor(0xccAFD1E5);//0xcc 代表透明度

        //定义一个画布的路径
        Path path1 = new Path();

        //绘制移动到X,Y坐标处
        path1.moveTo(0f, 0f);
        // The triangle is 40 px wide and 17 px tall: the top edge runs from (0,0) to (40,0), and
        // the apex is at (20,17). Coordinates are raw pixels and are not scaled for density.
        path1.lineTo(40f, 0f);
        path1.lineTo(20f, 17f);
        //封闭一个路径
        path1.close();

        canvas.drawPath(path1,p);
    }
}
