package com.belvetra.housekeeper.lib.toolkit.Graphics;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * @Description  Shader工厂类, 提供Shader的创建
 */
public abstract class ShaderFactory
{
	/** 线性方向 */
	public static enum ELinearDirection
	{
		/** 左到右 */
		LEFT_TO_RIGHT,
		/** 上到下 */
		TOP_TO_BOTTOM,
		/** 左上到右下 */
		LEFTTOP_TO_RIGHTBOTTOM,
		/** 右上到左下 */
		RIGHTTOP_TO_LEFTBOTTOM
	}
	//	1、	float left     - 指定矩形区域的坐标、左边、右边、顶部、底部
	//	2、	float top
	//	3、	float right
	//	4、	float bottom    - 底部
	//	5、	int[] colorsF   - 给颜色数组
	//	6、	float[]  position   - 要显示的每个颜色的所占的位置百分比>
	//	7、	Shader.TileMode tile    - 默认为TileMode.CLAMP
	public static LinearGradient createLinearShader(ELinearDirection direction, int left, int top, int right, int bottom, int[] colors,
			float[] position, Shader.TileMode tile)
	{
		LinearGradient ret = null;
		// A null tile means CLAMP, and a null direction means LEFT_TO_RIGHT.
		if (null == tile)
		{
			tile = Shader.TileMode.CLAMP;
		}
		if( direction == null || direction == ELinearDirection.LEFT_TO_RIGHT)
		{	// 从左到右，上下一致，左右渐变
			// The gradient line runs along top, so color varies only horizontally. The bottom edge
			// does not affect it.
			ret = new LinearGradient(left, top,
					right, top,
					colors,
					position,
					tile);
		}
		else if( direction == ELinearDirection.TOP_TO_BOTTOM)
		{	// 从上到下，左右一致，上下渐变
			ret = new LinearGradient(left, top,
					left,bottom,
					colors,
					position,
					tile);
		}
		else if( direction == ELinearDirection.LEFTTOP_TO_RIGHTBOTTOM)
		{	// 从左上到右下
			ret = new LinearGradient(left, top,
					right, bottom,
					colors,
					position,
					tile);
		}
		else if( direction == ELinearDirection.RIGHTTOP_TO_LEFTBOTTOM)
		{	// 从右上到左下
			ret = new LinearGradient(right, top,
					left,bottom,
					colors,
					position,
					tile);
		}
		// Every enum constant has a branch, so this is non-null for any direction.
		return ret;
	}
}
