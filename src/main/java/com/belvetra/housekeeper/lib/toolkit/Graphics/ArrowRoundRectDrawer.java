/*
 * Draws a speech bubble: a rounded rectangle with a triangular arrow pointing at an anchor point.
 * The bubble sits above the anchor, or flips below it when it would pass the top of the allowed
 * area. Public fields and setters set sizes, colors and fill. draw lays out the rectangle, builds
 * one Path, and paints it in stages on one shared Paint: a shadowed fill, an optional highlight
 * band clipped to the shape, then an optional outline. It returns the background and arrow
 * rectangles it used.
 */
package com.belvetra.housekeeper.lib.toolkit.Graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.lib.util.LC;

/**
 * @Description  带箭头的圆角矩形的绘制类
 */
public class ArrowRoundRectDrawer
{
	private Context context	= null;

	public int shadowDx;											// 阴影dx

	/**
	 * 框线颜色
	 */
	public int frameColor	= 0xff183457;

	/**
	 * 填充效果, 未设置linearColor时优先使用shader，没有则使用填充颜色(background)
	 */
	public Shader shader	= null;
	/**
	 * 填充颜色
	 */
	public int background	= 0xffaa00ff;

	/**
	 * 阴影颜色
	 */
	public int shadowColor	= 0x22000000;

	/**
	 * 阴影半径
	 */
	public int shadowRadius;

	/**
	 * 调试模式
	 */
	private boolean enableDebug	= false;

	/**
	 * 箭头宽度
	 */
	public int arrowWidth;

	/**
	 * 箭头高度
	 */
	public int arrowHeight;

	/**
	 * 圆角半径
	 */
	public int cornerRadius;

	/**
	 * 填充背景的渐变色，当设置了此属性的时候，将会使用这个填充背景
	 */
	private int[] linearColor	= new int[] { 0xaaac7aa1, 0x00295881 };

	/**
	 * 填充背景的渐变的位置
	 */
	private float[] linearPosition = new float[] { 0f, 1f };

	/**
	 * 箭头的距离
	 */
	public int arrowDistance = 0;

	/**
	 * One Paint is reused by every draw call. draw sets the style, shader and shadow it needs at
	 * each stage, so it does not depend on what the previous call left behind.
	 */
	protected Paint paint;

	/**
	 * 边框的厚度
	 */
	public int frameSize;

	/**
	 * 亮色带颜色
	 */
	public int[] brightColors = new int[] { 0x22ffffff, 0xffffff };

	/**
	 * 亮色带高度
	 */
	public int brightColorHeight;

	/**
	 * Leaves context and paint null and every size at zero. draw and the dp-based setters rely on
	 * both.
	 */
	protected ArrowRoundRectDrawer()
	{

	}

	public ArrowRoundRectDrawer(Context c)
	{
		LC.i( "ArrowRoundRectDrawer:1" );
		this.context = c;

		// Default sizes go through dipToPix with the context, the same path the setters take when
		// their dp flag is true.
		frameSize = GraphicsToolkit.dipToPix(context, 1);
		shadowRadius = GraphicsToolkit.dipToPix(context, 5);
		shadowDx = 0;
		shadowDy = GraphicsToolkit.dipToPix(context, 2);
		arrowWidth = GraphicsToolkit.dipToPix(context, 14);
		arrowHeight = GraphicsToolkit.dipToPix(context, 20);
		cornerRadius = GraphicsToolkit.dipToPix(context, 10);

		paint = new Paint();
		paint.setAntiAlias(true);
		brightColorHeight = GraphicsToolkit.dipToPix(context,4);
	}

	/** 阴影距离 */
	public int shadowDy;

	/**
	 * 填充渐变的方向
	 */
	public ShaderFactory.ELinearDirection linearDirection = ShaderFactory.ELinearDirection.TOP_TO_BOTTOM;


	public void setBrightColor(int[] color)
	{
		LC.i( "ArrowRoundRectDrawer:setBrightColor" );
		this.brightColors= color;
	}

	/**
	 * A height of 0 or less turns the highlight band off in draw.
	 */
	public void setBrightColorHeight(int height, boolean isDP)
	{
		LC.i( "ArrowRoundRectDrawer:setBrightColorHeight" );
		if (isDP) {
			this.brightColorHeight = GraphicsToolkit.dipToPix(context, height);
		}
		else {
			this.brightColorHeight = height;
		}
	}

	public void enableDebug(boolean flag)
	{
		LC.i( "ArrowRoundRectDrawer:enableDebug" );
		this.enableDebug = flag;
	}

	/**
	 * A size of 0 or less skips the outline. The highlight band also starts frameSize below the
	 * bubble top.
	 */
	public void setFrameSize(int size, boolean isDp)
	{
		LC.i( "ArrowRoundRectDrawer:setFrameSize" );
		if (isDp)
		{
			this.frameSize = GraphicsToolkit.dipToPix(context, size);
		}
		else
		{
			this.frameSize = size;
		}
	}

	/**
	 * Gradient fill beats the shader and the background color whenever both arrays are non-null,
	 * and both are non-null by default. Passing null for either lets draw fall back to the shader,
	 * then to the background color.
	 */
	public void setLinearColor(int[] colors, float[] positions)
	{
		LC.i( "ArrowRoundRectDrawer:setLinearColor" );
		this.linearColor = colors;
		this.linearPosition = positions;
	}

	public void setShader(Shader shader)
	{
		LC.i( "ArrowRoundRectDrawer:setShader" );
		this.shader = shader;
	}

	public void setBackgroundColor(int color)
	{
		LC.i( "ArrowRoundRectDrawer:setBackgroundColor" );
		this.background = color;
	}

	/**
	 * @Description  绘制气泡
	 * @param canvas	需要绘制的Canvas
	 * @param nWidth	气泡的宽度
	 * @param nHeight	气泡的高度
	 * @param outBound	气泡的外部边界
	 * @param nCircleX	定位圆点的X坐标
	 * @param nCircleY	定位圆点的Y坐标
	 * @return 返回气泡的实际参数，[0]背景区域，[1]箭头区域
	 */
	public Rect[] draw(Canvas canvas,int nWidth,int nHeight,Rect outBound, int nCircleX, int nCircleY)
	{
		LC.i( "ArrowRoundRectDrawer:draw" );
		Path path = new Path();
		Rect shaderRect = new Rect();
		path.reset();
		paint.setAntiAlias(true);

		// 原始的气泡的参数
		int left = nCircleX - (nWidth >> 1);
		// The initial layout centres the bubble on the anchor's x and puts its bottom arrowHeight
		// above the anchor, leaving room for the arrow. For example, anchor (200, 300) with width
		// 100, height 60 and arrowHeight 20 gives the rect 150,220 to 250,280.
		int top = nCircleY - arrowHeight - nHeight;
		int right = nCircleX + (nWidth >> 1);
		int bottom = nCircleY - arrowHeight;
		// 是否需要绘制箭头
		boolean needDrawArrow = true;

		RectF oval = new RectF();	// 用于描述弧线背后的外接椭圆

		// 限定区域
		Rect area = null;
		// 是否绘制为底端绘制
		boolean isBottom = true;

		// 一、计算出实际的气泡的实际参数
		{
			if (outBound != null)
			{
				area = outBound;
			}
			else
			{
				// Without outBound, the area is the initial rect itself, so the clamps below end
				// with the bubble equal to this rect.
				area = new Rect(left, top, left + nWidth, top + nHeight);
			}
			int newLeft = 0;
			int newRight = 0;
			int newTop = 0;
			int newBottom = 0;
			// 1、获取right  确保right未超出区域area
			if (right > area.right)
			{
				// The right edge is checked first: a bubble past area.right slides left and keeps
				// its width.
				newRight = area.right;
				newLeft = newRight - nWidth;
			}
			else
			{
				newRight = right;
				newLeft = newRight - nWidth;
			}
			// 2、获取left  确保left未超出区域area
			if (newLeft < area.left)
			{
				// Then the left edge: the bubble slides right to area.left. If the area is
				// narrower than nWidth, the right edge is cut at area.right and the bubble
				// shrinks.
				newLeft = area.left;
				newRight = newLeft + nWidth;
				if (newRight > area.right)
				{
					newRight = area.right;
				}
			}
			// 3、获取bottom, top  确保bottom未超出底线area.bottom
			if (top < area.top)
			{
				// With no room above, the bubble flips below the anchor and the arrow moves to its
				// top. For example, anchor y 50, height 60 and arrowHeight 20 give top -30, which
				// is less than area top 0, so the bubble spans y 70 to 130.
				newTop = nCircleY + arrowHeight;
				newBottom = newTop + nHeight;
				isBottom = false;
			}
			else
			{
				newTop = top;
				newBottom = nCircleY - arrowHeight;
			}
			// Bottom is only capped, never shifted, so a bubble near area.bottom loses height
			// instead of moving up.
			if (newBottom > area.bottom)
			{
				newBottom = area.bottom;
			}

			// 4、根据新的 top bottom left right 重新生成位置
			left = newLeft;
			top = newTop;
			right = newRight;
			bottom = newBottom;
			int newWidth = right - left; // 气泡宽度
			int newHeight = bottom - top; // 气泡高度
			// The arrow is dropped when the clamped height is not more than arrowHeight, or the
			// width is under arrowWidth. For example, a height of 20 with arrowHeight 20 draws a
			// plain rounded rectangle.
			if (newHeight - arrowHeight <= 0)
			{
				needDrawArrow = false; // 可用高度不够
			}
			if (newWidth < arrowWidth)  // 调整后的气泡宽度要大于等于箭头宽度
			{
				needDrawArrow = false; // 可用宽度不够
			}
		}
		int nHalfArrowWidth = arrowWidth >> 1;
		// 另外，背景区域与箭图区域左上为起点，右下为终点
		Rect[] bound = new Rect[2];
		bound[0] = new Rect();	// 背景区域
		bound[1] = new Rect();	// 箭头绘制区域

		// 气泡圆角的半径的两倍
		int nTwoCornerRadius = cornerRadius << 1;

		//二、根据背景是否可以容下三角绘制路径
		if (needDrawArrow)
		{
			// 1、气泡在定位点上方，箭头在底部
			if (isBottom)
			{
				// 1-1、背景区域
				bound[0].set(left, top, right, bottom);
				// 箭头区域
				bound[1].set(nCircleX - nHalfArrowWidth, nCircleY - arrowHeight, nCircleX + nHalfArrowWidth,
						nCircleY);

				// The gradient runs from the bubble top down to the anchor, so it covers the arrow
				// too. Left and right are filled in later from bound[0].
				shaderRect.top = top;
				shaderRect.bottom = nCircleY;

				// 2、绘制canvas路径
				//处理X轴
				if (bound[1].right + cornerRadius > right)
				{	// 2-1、三角区域剪裁--右端已超界
					// Keeps the arrow base off the rounded corners, while the tip stays at
					// nCircleX, so an anchor near an edge gives a slanted arrow. For example,
					// bubble 0 to 100 with radius 10, anchor x 95 and arrowWidth 14: the base 88
					// to 102 becomes 88 to 90, with the tip at 95.
					bound[1].right = right - cornerRadius; // 右边界超界，右边界收缩
				}
				if (bound[1].left < left + cornerRadius)
				{	// 2-2、三角区域剪裁--左端已超界
					bound[1].left = left + cornerRadius; // 左边界超界，左边界收缩
				}
				// When both cuts cross, the base collapses to a single point.
				if (bound[1].right < bound[1].left)
				{
					bound[1].right = bound[1].left;
				}
				// 3、圆角矩形路径推第一步, 左上角位置
				path.moveTo(left, bound[1].top - cornerRadius);
				path.lineTo(left, top + cornerRadius);
				oval.set(left, top, left + nTwoCornerRadius, top + nTwoCornerRadius);
				// 左上角圆弧
				path.arcTo(oval, 180, 90);
				// 上边界边线
				path.lineTo(right - cornerRadius, top);
				// 右上角角圆弧
				oval.set(right - nTwoCornerRadius, top, right, top + nTwoCornerRadius);
				path.arcTo(oval, 270, 90);
				// 右边界边线
				path.lineTo(right, bottom - cornerRadius);
				// 右下角圆弧
				oval.set(right - nTwoCornerRadius, bottom - nTwoCornerRadius, right, bottom);
				path.arcTo(oval, 0, 90);

				// 4、 箭头右边界起点
				path.lineTo(bound[1].right, bound[1].top);

				// 5、 箭头尖端，向下
				path.lineTo(nCircleX, bound[1].bottom - arrowDistance);
				// 6、 箭头左边界
				path.lineTo(bound[1].left, bound[1].top);

				// 7、 箭头左边界上一个圆角
				//底线边线
				path.lineTo(left + cornerRadius, bound[1].top);
				//左下角底角圆弧
				oval.set(left, bound[1].top - nTwoCornerRadius, left + nTwoCornerRadius, bound[1].top);
				path.arcTo(oval, 90, 90);
			}
			else
			// 2、气泡在定位点下方，箭头在顶部
			{
				// 1、背景区域
				bound[0].set(left, nCircleY + arrowHeight, right, bottom);
				// 箭头区域
				bound[1].set(nCircleX - nHalfArrowWidth, nCircleY, nCircleX + nHalfArrowWidth, nCircleY
						+ arrowHeight);

				// The gradient starts at the anchor so it includes the upward arrow.
				shaderRect.top = nCircleY;
				shaderRect.bottom = bottom;
				// 2、绘制canvas路径
				//处理X轴
				if (bound[1].right + cornerRadius > right)
				{	// 2-1、三角区域剪裁--右端已超界
					bound[1].right = right - cornerRadius; // 右边界超界，右边界收缩
				}
				if (bound[1].left < left + cornerRadius)
				{	// 2-2、三角区域剪裁--左端已超界
					bound[1].left = left + cornerRadius; // 左边界超界，左边界收缩
				}
				if (bound[1].right < bound[1].left)
				{
					bound[1].right = bound[1].left;
				}
				// Starts at the left end of the arrow base on the bubble top, goes up to the tip,
				// then runs clockwise round the rectangle.
				path.moveTo(bound[1].left, bound[1].bottom);
				// In both branches the tip stops arrowDistance short of the anchor, pulled back
				// toward the bubble.
				path.lineTo(nCircleX, bound[1].top + arrowDistance); // 5、 箭头改为向上
				path.lineTo(bound[1].right, bound[1].bottom);	// 6、箭头右边界
				path.lineTo(right - cornerRadius, bound[1].bottom);	//7、 上边界
				//右上角圆弧
				oval.set(right - nTwoCornerRadius, bound[1].bottom, right, bound[1].bottom + nTwoCornerRadius);
				path.arcTo(oval, 270, 90);
				path.lineTo(right, bottom - cornerRadius);	 // 8、 右边界
				//右下角角圆弧
				oval.set(right - nTwoCornerRadius, bottom - nTwoCornerRadius, right, bottom);
				path.arcTo(oval, 0, 90);
				path.lineTo(left + cornerRadius, bottom);	// 9、 下边界
				//左下角底角圆弧
				oval.set(left, bottom - nTwoCornerRadius, left + nTwoCornerRadius, bottom);
				path.arcTo(oval, 90, 90);
				path.lineTo(left, bound[1].bottom + cornerRadius);		// 10、左边界上一个圆角
				//左上角底角圆弧
				oval.set(left, bound[1].bottom, left + nTwoCornerRadius, bound[1].bottom + nTwoCornerRadius);
				path.arcTo(oval, 180, 90);
			}
		}
		else // 不绘制箭头
		{
			// 1、需要绘制的区域为top~bottom
			bound[0].set(left, top, right, bottom);
			// 背景区域
			// 2、绘制canvas路径
			shaderRect.left = left; // 左边界
			shaderRect.right = right; // 右边界
			shaderRect.top = top;
			shaderRect.bottom = bottom;

			// Without an arrow, the returned array holds null at index 1, which callers and the
			// debug text must check for.
			bound[1] = null;

			RectF rr = new RectF(bound[0]);
			path.addRoundRect(rr, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		path.close();

		//三、渐变色
		paint.setStyle(Paint.Style.FILL);
		// Clears any shader left from the previous call before the fill is chosen.
		paint.setShader(null);
		{
			// Horizontally the gradient always spans the background rect.
			shaderRect.left = bound[0].left;
			shaderRect.right = bound[0].right;
		}

		// The shadow is applied only to the fill. It is removed right after the fill so the band
		// and outline do not draw it again.
		if (shadowColor != 0)
		{
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		paint.setAlpha(255);

		// Fill priority is the gradient from linearColor, then the shader field, then the
		// background color. setColor comes after setAlpha, so the background keeps its own alpha.
		if (linearColor != null && linearPosition != null)
		{
			Shader shader = ShaderFactory.createLinearShader(linearDirection, shaderRect.left, shaderRect.top,
					shaderRect.right, shaderRect.bottom, linearColor, linearPosition, null);
			paint.setShader(shader);
		}
		else if (this.shader != null)
		{
			paint.setShader(this.shader);
		}
		else
		{
			paint.setColor(background);
		}
		canvas.drawPath(path, paint);
		paint.setShadowLayer(0, 0, 0, 0);
		paint.setAlpha(0xff);

		//四、亮色带
		if (brightColors != null && brightColorHeight >0 )
		{
			//是在顶部亮色带
			int maskTop;
			int maskBottom;
			if (needDrawArrow)
			{
				if (isBottom)	// 箭头在底部
				{
					// The band starts frameSize below bound[0].top in every branch. When flipped,
					// bound[0].top lies below the arrow, so the band sits under it.
					maskTop = bound[0].top  + frameSize;
					maskBottom = maskTop + brightColorHeight;
				}
				else
				{
					maskTop=bound[0].top + frameSize ;
					maskBottom=maskTop+brightColorHeight;

				}
			}
			else
			{
				maskTop = bound[0].top + frameSize;
				maskBottom = maskTop + brightColorHeight;
			}
			//创建渐变
			LinearGradient linearGate = new LinearGradient(
					0.0f,maskTop,
					0.0f,maskBottom,
					brightColors,
					new float[]{0f,1f}, Shader.TileMode.CLAMP);

			// Clips to the band and redraws the same path, so the band follows the bubble's
			// rounded top corners. restore removes the clip afterwards.
			canvas.save();
			canvas.clipRect(bound[0].left, maskTop, bound[0].right, maskBottom);
			paint.setShader(linearGate);
			canvas.drawPath(path, paint);
			canvas.restore();
		}

		//五、绘制边线
		paint.setShader(null);
		paint.setAlpha(0xff);
		if (frameSize > 0)
		{
			// The outline strokes the same path. The STROKE style left on the Paint is reset to
			// FILL at the next draw.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(frameColor);
			paint.setStrokeWidth(frameSize);
			canvas.drawPath(path, paint);
		}

		if (enableDebug)
		{
			paint.setColor(Color.BLACK);
			paint.setShader(null);
			paint.setTextSize(GraphicsToolkit.getSpSize(context, 14));
			paint.setStyle(Paint.Style.FILL);

			// Writes layout values as text rows from the canvas's top-left, each row one text
			// height plus 6 below the last.
			int height = GraphicsToolkit.getTextHeight(paint) + 6;
			int yy = height;
			int xx = 20;
			//限定区域
			String strText = "限定区域: " + area.left + " , " + area.top + " ," + area.right + " , "
					+ area.bottom;
			canvas.drawText(strText, xx, yy, paint);
			yy += height;
			//原始气泡区域
			int originLeft = nCircleX - (nWidth >> 1);
			int originTop = nCircleY - arrowHeight - nHeight;
			strText = "原始气泡: " + originLeft + " , " + originTop + " ,"
					+ (originLeft + nWidth) + " , " + (originTop + nHeight);
			canvas.drawText(strText, xx, yy, paint);
			yy += height;

			//目标区域
			strText = "目标气泡区域(不包括箭头): " + (bound[0].left) + " , " + (bound[0].top) +
					" ," + bound[0].right + " , " + bound[0].bottom;
			canvas.drawText(strText, xx, yy, paint);
			yy += height;

			//箭头区域
			strText = "箭头区域: " + (bound[1] == null ? "null" : bound[1].left + " , " + bound[1].top + " ," + bound[1].right + " , "
					+ bound[1].bottom);
			canvas.drawText(strText, xx, yy, paint);

			yy += height;

			//箭头位置
			strText = "底端绘制箭头: " + isBottom;
			canvas.drawText(strText, xx, yy, paint);
			yy += height;
		}
		// Index 0 is the background rect; index 1 is the arrow rect, or null when no arrow was
		// drawn.
		return bound;
	}
}
