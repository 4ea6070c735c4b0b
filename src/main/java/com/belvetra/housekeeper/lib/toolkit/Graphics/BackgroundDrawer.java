/*
 * Holds fill settings and applies them to a caller's Paint: a linear gradient over the given
 * rectangle when both gradient arrays are set, otherwise a plain color.
 */
package com.belvetra.housekeeper.lib.toolkit.Graphics;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * @Description  背景绘制类，颜色设置了color会使用颜色填充，设置了grandientColor和grandientPosition就使用渐变色填充
 */
public final class BackgroundDrawer
{
	public int	color;
	public int[] grandientColor;
	public float[] grandientPosition;
	public ShaderFactory.ELinearDirection grandientDirection;
	public Shader.TileMode tileMode;

	public BackgroundDrawer()
	{
		color = Color.TRANSPARENT;
		grandientColor = null;
		grandientPosition = null;
		grandientDirection = ShaderFactory.ELinearDirection.TOP_TO_BOTTOM;
		tileMode = Shader.TileMode.CLAMP;
	}

	/**
	 * 应用绘制参数
	 * @param paint
	 */
	public void applyPaintProperty(Paint paint,int l,int t,int r,int b)
	{
		// With only one array set, the plain color is used. The shader is cleared in that branch
		// because a Paint with a shader ignores its color.
		if (grandientColor!=null && grandientPosition!=null)
		{
			Shader shader = ShaderFactory.createLinearShader(grandientDirection,
					l, t, r, b,
					grandientColor,grandientPosition, tileMode);
			paint.setShader(shader);
		}
		else
		{
			paint.setShader(null);
			paint.setColor(this.color);
		}
	}
}
