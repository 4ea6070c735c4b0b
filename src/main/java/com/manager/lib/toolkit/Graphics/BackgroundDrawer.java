package com.manager.lib.toolkit.Graphics;

import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Uses a gradient only when both arrays are set, otherwise the solid color. The shader is rebuilt
 * for the given bounds on every call.
 */
public final class BackgroundDrawer
{
	public int color = 0;										//背景颜色
	public int[] grandientColor = null;							//渐变色背景，如果没有则使用固定颜色
	public float[] grandientPosition = null;					//渐变色背景位置
	public ShaderFactory.ELinearDirection grandientDirection = ShaderFactory.ELinearDirection.TOP_TO_BOTTOM;//渐变色填充
	public Shader.TileMode tileMode = Shader.TileMode.CLAMP;			//渐变色的tileMode属性

	/**
	 * 设置画笔属性，对画笔属性拥有完全的控制权
	 * @param paint		画笔
	 * @param left		绘制区域的left坐标
	 * @param top		绘制区域的top坐标
	 * @param right		绘制区域的right坐标
	 * @param bottom	绘制区域的bottom坐标
	 */
	public void applyPaintProperty(Paint paint, int left, int top, int right, int bottom)
	{
		if(grandientColor!=null && grandientPosition!=null)
		{
			Shader shader = ShaderFactory.createGradient(grandientDirection,
				left, top, right, bottom, grandientColor, grandientPosition, tileMode);
			paint.setShader(shader);
		}
		else
		{
			// The shader must be cleared because a Paint shader overrides its color.
			paint.setShader(null);
			paint.setColor(color);
		}
	}
}
