package com.belvetra.housekeeper.lib.toolkit.Graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * @Description  文本绘制类
 */

public class TextDrawer
{
	/** 字体大小 */
	public float textSize;
	/** 字体颜色 */
	public int color;
	/** 阴影颜色 */
	public int shadowColor;
	/** 阴影半径 */
	public int shadowRadius;
	/** X轴阴影坐标 */
	public int shadowDx;
	/** Y轴阴影坐标 */
	public int shadowDy;
	/** 是否加粗 */
	public boolean isBold;

	public TextDrawer()
	{
		textSize = 0;
		color = Color.BLACK;
		shadowColor = 0;
		shadowRadius = 0;
		shadowDx = 0;
		shadowDy = 0;
		isBold = false;
	}

	/**
	 * 应用绘制参数
	 * @param paint
	 */
	public void applyPaint(Paint paint)
	{
		// Every property is overwritten on each call and not restored afterwards, so a shared
		// paint keeps these settings.
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setFakeBoldText(isBold);
		if (shadowColor != 0)
		{
			// The shadow is reset explicitly when disabled, so a shadow left on a shared paint
			// does not carry over.
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		else
			paint.setShadowLayer(0, 0, 0, 0);
	}

	/**
	 * 绘制文本。
	 * @param text
	 * @param x - 文本左下角的x坐标
	 * @param y - 文本基线的y坐标
	 * @param paint
	 * @param canvas
	 */
	public void drawText(String text, int x, int y, Paint paint, Canvas canvas)
	{
		applyPaint(paint);
		canvas.drawText(text, x, y, paint);
	}
}
