/*
 * Draws a guide bubble onto a Canvas: a rounded rectangle, optionally with a triangular arrow
 * whose tip sits at an anchor point, filled by a gradient, shader or flat color, then overlaid
 * with a highlight strip and a stroked frame. Settings live in public fields and setters, with
 * sizes converted from dp through the kept Context. Each draw fits the bubble inside a limit
 * rectangle, moving it below the anchor when it would rise above that limit, builds one closed
 * Path, and fills and strokes that same Path in turn with one shared Paint.
 */
package com.manager.lib.toolkit.Graphics;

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
 * 在引导气泡中使用的抽象的圆角矩形绘制器，可以绘制圆角矩形、渐变色圆角矩形，也可以在底部带上一个小箭头
 *
 */
public class ArrowRoundRectDrawer {

	/*用户数据段*/
	private Context context = null;
	public int frameColor = 0xFF183457;	//边框颜色(frameSize小于等于0就不会绘制边框)
	public int frameSize;				//边框大小
	public int shadowRadius;			//阴影的模糊半径(0表示没有阴影)
	public int shadowDx;				//阴影在x轴方向的偏移位置
	public int shadowDy;				//阴影在y轴方向的偏移位置
	public Shader shader = null;						//色块的渲染器
	public int background = 0xFFAA00FF;					//色块的固定颜色
	public int shadowColor = 0x22000000;				//阴影的颜色

	private boolean enableDebug = false;				//调试信息的显示

	//高亮区域属性
	private int[] linearColor = new int[]{0xAA4C7AA1, 0x00295881};	//高亮区域的渐变色
	/**
	 * linearColor has a non-null default, so draw fills with this gradient; shader and background
	 * apply only after setLinearColor receives a null.
	 */
	private float[] linearPosition = new float[]{0.0f, 1.0f};		//高亮区域的渐变位置
	public int brightColorHeight;						//高亮色块的高度
	/**
	 * Moves the tip from the anchor toward the body by this many pixels; it stays 0 unless
	 * assigned.
	 */
	public int arrowDistance;							//箭头的顶端向上延伸的距离
	public int cornerRadius;							//圆角半径
	public int arrowWidth;								//箭头宽度
	public int arrowHeight;								//箭头高度
	/**
	 * draw pairs these with the fixed positions {0, 1}, so the array needs exactly two colors;
	 * null turns the highlight strip off.
	 */
	public int[] brightColors = new int[]{ 0x22FFFFFF,  0x00FFFFFF };				//高亮区域的反光色彩
	public ShaderFactory.ELinearDirection linearDirection = ShaderFactory.ELinearDirection.TOP_TO_BOTTOM;
	

	protected Paint paint;

	@SuppressWarnings("unused")
	protected ArrowRoundRectDrawer()
	{
		
	}

	/**
	 * 初始化各种默认参数
	 * @param context 应用程序上下文
	 */	
	public ArrowRoundRectDrawer(Context context)
	{
		// Defaults are given in dp and converted once here, so a value later assigned straight to
		// a field is taken as pixels.
		LC.i("ArrowRoundRectDrawer:1");
		this.context = context;
		frameSize = GraphicsToolkit.dipToPix(context, 1);
		shadowRadius = GraphicsToolkit.dipToPix(context, 5);
		shadowDy = GraphicsToolkit.dipToPix(context, 2);
		arrowWidth = GraphicsToolkit.dipToPix(context, 14);
		arrowHeight = GraphicsToolkit.dipToPix(context, 20);
		cornerRadius = GraphicsToolkit.dipToPix(context, 10);
		paint = new Paint();
		paint.setAntiAlias(true);
		brightColorHeight = GraphicsToolkit.dipToPix(context, 4);
	}

	/**
	 * 设置反光色彩，如果不想设置，就调用此函数，并传入null
	 * @param color 反光色彩
	 */
	public void setBrightColor(int[] color)
	{
		LC.i("ArrowRoundRectDrawer:setBrightColor");
		brightColors = color;
	}

	/**
	 * 设置反光高度
	 * @param brightColorHeight
	 */
	public void setBrightColorHeight(int brightColorHeight,boolean isDP)
	{
		LC.i("ArrowRoundRectDrawer:setBrightColorHeight");
		if(isDP)
		{
			this.brightColorHeight = GraphicsToolkit.dipToPix(context, brightColorHeight);
		}
		else this.brightColorHeight = brightColorHeight;
	}

	public void enableDebug(boolean enable)
	{
		LC.i("ArrowRoundRectDrawer:enableDebug");
		enableDebug = enable;
	}
	/**
	 * 设置边框宽度
	 * @param size 大小
	 */
	public void setFrameSize(int size,boolean isDp)
	{
		LC.i("ArrowRoundRectDrawer:setFrameSize");
		if(isDp)
		{
			frameSize = GraphicsToolkit.dipToPix(context, size);
		}
		else frameSize = size;
	}
	
	/**
	 * 设置色块的渐变色彩
	 * @param colors		渐变色彩
	 * @param position		位置属性
	 */
	public void setLinearColor(int[] colors, float[] position)
	{
		LC.i("ArrowRoundRectDrawer:setLinearColor");
		linearColor = colors;
		linearPosition = position;
	}
	
	/**
	 * 设置渲染属性，设置后优先使用该渲染方式
	 * @param shader	渲染器
	 */
	public void setShader(Shader shader)
	{
		LC.i("ArrowRoundRectDrawer:setShader");
		this.shader = shader;
	}
	
	/**
	 * 设置色块的固定颜色
	 * @param color		固定的颜色
	 */
	public void setBackgroundColor(int color)
	{
		LC.i("ArrowRoundRectDrawer:setBackgroundColor");
		background = color;
	}

	/**
	 * 在指定的位置根据指定的参数绘制一个带箭头的圆角矩形
	 * @param canvas		画板
	 * @param width			包括箭头在内，最终绘制到画板上的矩形区域宽(不含箭头的高)
	 * @param height		包括箭头在内，最终绘制到画板上的矩形区域高(不含箭头的高)
	 * @param limitRect		矩形区域将限制在该区域范围内(基于画板的坐标系)，null则没有限制
	 * @param x				有箭头圆角矩形的锚点X坐标(箭头箭头尖部的X坐标，限制在矩形区域里后，可能和原始位置不一致，需要根据外部的绘制需要进行矫正)
	 * @param y				有箭头圆角矩形的锚点Y坐标(箭头尖部的Y坐标，限制在矩形区域里后，可能和原始位置不一致，需要根据外部的绘制需要进行矫正)
	 * @return 2个Rect对象，第一个为绘制的圆角矩形区域，第二个为箭头区域，经过限定后的真实区域
	 */
	public Rect[] draw(Canvas canvas, int width, int height, Rect limitRect, int x, int y)
	{
		LC.i("ArrowRoundRectDrawer:draw");
		Path path = new Path();
		Rect bgRect = new Rect();

		//本次绘制，每次draw的时候都需要重复设置一下，避免状态污染
		path.reset();
		paint.setAntiAlias(true);

		//默认目标矩形区域，包含箭头在内，最终区域可能会小于此区域
		int left = x - (width >>1);		//原始左上角x坐标
		int top = y - (arrowHeight+height);	//原始左上角y坐标
		int right = x + (width >>1);	//原始右下角x坐标
		int bottom = top + height;		//原始右下角y坐标
		boolean arrowSouth = true;		//箭头是否朝下方
		RectF cornerRect = new RectF();	//圆角范围内容器

		//范围矩形
		if(limitRect==null)
		{
			// With no limit given, the limit is the unclamped body itself, so none of the
			// corrections below move it.
			limitRect = new Rect(left, top, left+width, top+height);
		}

		//保留原始坐标，用于调试信息
		int originLeft = left;
		int originTop = top;

		//X轴超范围的修正
		if(right>limitRect.right)
		{
			left = limitRect.right-width;
			right = limitRect.right;
		}
		else
		{
			// left is recomputed from right so the body is exactly width wide: width 101 at x=200
			// gives right 250 and left 149.
			left = right-width;
		}
		// If the shift broke the left limit, the body is pinned to the left edge and cut at the
		// right edge when the limit is narrower than width.
		if(left<limitRect.left)
		{
			left = limitRect.left;
			right = left+width;
			if(right>limitRect.right)
			{
				right = limitRect.right;
			}
		}

		//Y轴超范围的修正
		if(top<limitRect.top)
		{
			// With no room above the limit's top, the body goes arrowHeight below the anchor and
			// the arrow points up.
			top = y + arrowHeight;
			bottom = top + height;
			arrowSouth = false;
		}
		else
		{
			top = y - (arrowHeight+height);
			bottom = y - arrowHeight;
		}
		// Clamping bottom can shorten the body so far that the arrow is dropped below.
		if(bottom>limitRect.bottom)
		{
			bottom = limitRect.bottom;
		}

		//将横向坐标和y轴坐标组合成有效区域
		int rectWidth = right-left;
		int rectHeight = bottom-top;
		int triangleWidth = arrowWidth;
		int triangleHeight = arrowHeight;
		boolean drawTriangle = true;
		// The arrow is drawn only when the body is taller than arrowHeight and at least arrowWidth
		// wide; otherwise result[1] is null and a plain rounded rectangle is drawn.
		if(rectHeight-triangleHeight<=0)
		{
			drawTriangle = false;
		}
		if(rectWidth<triangleWidth)
		{
			drawTriangle = false;
		}

		//辅助参数
		int arrowHalfWidth = triangleWidth>>1;

		//最终生成的区域结果
		Rect[] result = new Rect[2];
		result[0] = new Rect();
		result[1] = new Rect();

		//辅助用直径变量
		int corner2 = cornerRadius<<1;

		//生成矩形区域和path对象
		if(drawTriangle)
		{
			if(arrowSouth)
			{
				//往上
				//目标矩形区域
				result[0].set(left, top, right, bottom);
				//箭头区域
				result[1].set(x-arrowHalfWidth, y-triangleHeight, x+arrowHalfWidth, y);
				//用于渐变色参考区域
				bgRect.set(left, top, right, y);

				//检查箭头是否超出到区域外，如果超出了则进行修正
				if(result[1].right+cornerRadius>right)
				{
					result[1].right = right-cornerRadius;
				}
				if(result[1].left<left+cornerRadius)
				{
					result[1].left = left+cornerRadius;
				}
				if(result[1].right<result[1].left)
				{
					result[1].right = result[1].left;
				}

				//绘制气泡区域(顺时针)
				path.moveTo(left, result[1].top-cornerRadius);
				path.lineTo(left, top+cornerRadius);
				cornerRect.set(left, top, left+corner2, top+corner2);
				path.arcTo(cornerRect, 180, 90, false);
				path.lineTo(right-cornerRadius, top);
				cornerRect.set(right-corner2, top, right, top+corner2);
				path.arcTo(cornerRect, 270, 90, false);
				path.lineTo(right, bottom-cornerRadius);
				cornerRect.set(right-corner2, bottom-corner2, right, bottom);
				path.arcTo(cornerRect, 0, 90, false);
				path.lineTo(result[1].right, result[1].top);
				path.lineTo(x, result[1].bottom-arrowDistance);
				path.lineTo(result[1].left, result[1].top);
				path.lineTo(left+cornerRadius, result[1].top);
				cornerRect.set(left, result[1].top-corner2, left+corner2, result[1].top);
				path.arcTo(cornerRect, 90, 90, false);
			}
			else
			{
				//往下
				//目标矩形区域
				result[0].set(left, y+arrowHeight, right, bottom);
				//箭头区域
				result[1].set(x-arrowHalfWidth, y, x+arrowHalfWidth, y+arrowHeight);
				//用于渐变色的参考区域
				bgRect.set(left, y, right, bottom);

				//检查箭头是否超出到区域外，如果超出了则进行修正
				if(result[1].right+cornerRadius>right)
				{
					result[1].right = right-cornerRadius;
				}
				if(result[1].left<left+cornerRadius)
				{
					result[1].left = left+cornerRadius;
				}
				if(result[1].right<result[1].left)
				{
					result[1].right = result[1].left;
				}

				//绘制气泡区域(顺时针)
				path.moveTo(result[1].left, result[1].bottom);
				path.lineTo(x, result[1].top+arrowDistance);
				path.lineTo(result[1].right, result[1].bottom);
				path.lineTo(right-cornerRadius, result[1].bottom);
				cornerRect.set(right-corner2, result[1].bottom, right, result[1].bottom+corner2);
				path.arcTo(cornerRect, 270, 90, false);
				path.lineTo(right, bottom-cornerRadius);
				cornerRect.set(right-corner2, bottom-corner2, right, bottom);
				path.arcTo(cornerRect, 0, 90, false);
				path.lineTo(left+cornerRadius, bottom);
				cornerRect.set(left, bottom-corner2, left+corner2, bottom);
				path.arcTo(cornerRect, 90, 90, false);
				path.lineTo(left, result[1].bottom+cornerRadius);
				cornerRect.set(left, result[1].bottom, left+corner2, result[1].bottom+corner2);
				path.arcTo(cornerRect, 180, 90, false);
			}
		}
		else
		{
			//目标矩形区域
			result[0].set(left, top, right, bottom);
			//用于渐变色区域参考
			bgRect.set(left, top, right, bottom);
			//没有箭头区域
			result[1] = null;
			//绘制气泡区域
			path.addRoundRect(new RectF(result[0]), cornerRadius, cornerRadius, Path.Direction.CW);
		}
		path.close();
		
		//绘制背景色块
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		bgRect.left = result[0].left;		//因为渐变色区域应的是目标矩形区域，而不是包含箭头在内的原始矩形区域
		bgRect.right = result[0].right;
		// A shadowColor of 0 skips the shadow; the layer set here is cleared before the highlight
		// pass, so only the main fill is shaded.
		if(shadowColor!=0)
		{
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		paint.setAlpha(0xFF);
		// Fill priority: gradient from linearColor and linearPosition when both are set, else the
		// shader field, else the flat background color.
		if(linearColor!=null&&linearPosition!=null)
		{
			Shader shader = ShaderFactory.createGradient(linearDirection,
					bgRect.left, bgRect.top, bgRect.right, bgRect.bottom, linearColor, linearPosition, null);
			paint.setShader(shader);
		}
		else if(this.shader!=null)
		{
			paint.setShader(this.shader);
		}
		else
		{
			paint.setColor(background);
		}
		canvas.drawPath(path, paint);

		//绘制亮色区域
		paint.setShadowLayer(0, 0, 0, 0);
		paint.setAlpha(0xFF);
		// The strip is brightColorHeight tall and inset by frameSize on the body edge away from
		// the arrow: downward from the top when the arrow points down or is absent, upward from
		// the bottom when it points up.
		if(brightColors!=null && brightColorHeight>0)
		{
			int startY;
			int endY;
			if(drawTriangle)
			{
				if(arrowSouth)
				{
					startY = result[0].top + frameSize;
					endY = startY + brightColorHeight;
				}
				else
				{
					startY = result[0].bottom - frameSize;
					endY = startY - brightColorHeight;
				}
			}
			else
			{
				startY = result[0].top + frameSize;
				endY = startY + brightColorHeight;
			}
			Shader shader = new LinearGradient(0, startY, 0, endY, brightColors, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
			canvas.save();
			// Redrawing the same path through this clip keeps the strip inside the rounded
			// outline; min and max are needed because endY lies above startY in the upward case.
			canvas.clipRect(result[0].left, Math.min(startY, endY), result[0].right, Math.max(startY, endY));
			paint.setShader(shader);
			canvas.drawPath(path, paint);
			canvas.restore();
		}

		//绘制边框
		paint.setShader(null);
		paint.setAlpha(0xFF);
		if(frameSize>0)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(frameColor);
			// The stroke is centred on the outline, so half of frameSize lies outside the filled
			// area.
			paint.setStrokeWidth(frameSize);
			canvas.drawPath(path, paint);
		}

		//在气泡框框中绘制调试信息
		if(enableDebug)
		{
			// Debug rows start at x=20, spaced by text height plus 6, and give the limit, the
			// original, the body and the arrow rectangles in canvas coordinates.
			paint.setColor(Color.BLACK);
			paint.setShader(null);
			paint.setTextSize(GraphicsToolkit.getSpSize(context, 14));
			paint.setStyle(Paint.Style.FILL);
			int textHeight = GraphicsToolkit.getTextHeight(paint)+6;
			int textLeft = 20;
			int textTop = textHeight;
			String str;

			str = "限定区域: "+limitRect.left+" , "+limitRect.top+" ,"+limitRect.right+" , "+limitRect.bottom;
			canvas.drawText(str, textLeft, textTop, paint);
			textTop += textHeight;
			str = "原始气泡: "+originLeft+" , "+originTop+" ,"+(originLeft+width)+" , "+(originTop+height);
			canvas.drawText(str, textLeft, textTop, paint);
			textTop += textHeight;
			str = "目标气泡区域(不包括箭头): "+result[0].left+" , "+result[0].top+" ,"+result[0].right+" , "+result[0].bottom;
			canvas.drawText(str, textLeft, textTop, paint);
			textTop += textHeight;
			if(result[1]!=null)
			{
				str = "箭头区域: "+result[1].left+" , "+result[1].top+" ,"+result[1].right+" , "+result[1].bottom;
				canvas.drawText(str, textLeft, textTop, paint);
				textTop += textHeight;
			}
			str = "底端绘制箭头: "+arrowSouth;
			canvas.drawText(str, textLeft, textTop, paint);
			textTop += textHeight;
		}

		// result[0] is the body without the arrow and result[1] the clamped arrow box or null; the
		// bubble may have moved from the anchor, so callers place content by these rectangles.
		return result;
	}
}
