/*
 * Holds text style settings in public fields and copies them onto a caller-supplied Paint,
 * overwriting style, size, color, bold and shadow; drawText applies them and then draws one line
 * at the given baseline y.
 */
package com.manager.lib.toolkit.Graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 文本绘制类，对外共享最后对画笔的控制权
 *
 */
public class TextDrawer
{
	public float textSize = 0.0f;					//文字尺寸
	public int color = 0xFF000000;					//文字颜色
	public int shadowColor = 0;						//文字阴影色
	public int shadowRadius = 0;					//阴影效果
	public int shadowDx = 0;						//阴影偏移dx
	public int shadowDy = 0;						//阴影偏移dy
	public boolean isBold = false;					//是否加粗

	public void applyPaint(Paint paint)
	{
		//设置呈现效果
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setFakeBoldText(isBold);
		// A zero shadowColor clears any shadow already on the shared Paint rather than leaving it
		// in place.
		if(shadowColor!=0)
		{
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		else
		{
			paint.setShadowLayer(0, 0, 0, 0);
		}
	}

	public void drawText(String text, int left, int baseBottom, Paint paint, Canvas c)
	{
		applyPaint(paint);
		c.drawText(text, left, baseBottom, paint);
	}
}
