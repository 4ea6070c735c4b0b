/*
 * Renders a captured view into a bitmap that extends below the view with a content panel, holding
 * a code image beside one or two left-aligned text lines. The constructor calls init, which sets
 * the defaults in pixels converted from dip. Subclasses override init to swap resources and texts,
 * and setters may adjust the layout later. getHeight sizes the bitmap from the same margins,
 * padding, image size and text heights that onCreateBufferBitmap lays out, so the two must stay in
 * step.
 */
package com.manager.toolkit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lib.toolkit.Graphics.GraphicsToolkit;
import com.manager.lib.toolkit.Graphics.TextDrawer;
import com.manager.lib.toolkit.Graphics.snap.ViewCapturer;
import com.manager.widget.AssessGraphViewGroup;

/**
 * 
 * 捕获图像二维码<br/>
 * <br/>
 * 样式：<br/>
 * ------------------------------------<br/>
 * |【背景】<br/>
 * |<br/>
 * |----------------------------------|<br/>
 * |【内容区域】 |<br/>
 * |<br/>
 * |[二维码] 【左对齐标题】 |<br/>
 * | 【左对齐小标题】 |<br/>
 * |----------------------------------|
 * @see ViewCapturer
 */
public class ViewDimensionlCodeCapture extends ViewCapturer {
	/**
	 * -1 means no resource, and the matching layer is not drawn.
	 */
	protected int backgroundRes, contentBackgroundRes, dimensionPicRes;
	/**
	 * Two-element arrays: index 0 is horizontal or width, and index 1 is vertical or height.
	 */
	protected int[] dimensionImageSize, contentMargin, contentPadding;
	protected int textLeftMargin, textDistance;
	protected String titleText, subTitleText;
	protected TextDrawer titleDrawer, subTitleDrawer;
	protected Paint paint;
	/**
	 * true stretches the background over the whole bitmap. false tiles it with drawImageLoop.
	 */
	protected boolean strechBackground = true;
	/** 背景是否拉伸，否则，按照循环方式重复 */
	public void strechBackground(boolean streech){
		strechBackground = streech;
	}
	protected ViewDimensionlCodeCapture(AssessGraphViewGroup view) {
		super(view);
		init(view.getContext());
	}
	/** 设定文本绘制器，包括大小，颜色等 */
	protected void init(Context context) {
		// paint is shared by measuring and drawing, and each call reapplies the text settings it
		// needs.
		paint = new Paint();
		backgroundRes = -1;
		contentBackgroundRes = -1;
		dimensionPicRes = -1;
		titleDrawer = new TextDrawer();
		titleDrawer.color = Color.BLACK;
		titleDrawer.isBold = true;
		titleDrawer.textSize = GraphicsToolkit.dipToPix(context, 19);
		subTitleDrawer = new TextDrawer();
		subTitleDrawer.color = Color.BLACK;
		subTitleDrawer.isBold = false;
		subTitleDrawer.textSize = GraphicsToolkit.dipToPix(context, 14);
		int size = GraphicsToolkit.dipToPix(context, 60);
		dimensionImageSize = new int[] { size, size };
		textLeftMargin = GraphicsToolkit.dipToPix(context, 8);
		textDistance = GraphicsToolkit.dipToPix(context, 6);
		contentMargin = new int[] { GraphicsToolkit.dipToPix(context, 10), GraphicsToolkit.dipToPix(context, 20) };
		contentPadding = new int[] { GraphicsToolkit.dipToPix(context, 10), GraphicsToolkit.dipToPix(context, 10) };
	}
	

	/** 设置文本绘制器参数 */
	public void setTextDrawer(TextDrawer drawer, boolean isTitle) {
		if (isTitle) {
			titleDrawer = drawer;
		} else {
			subTitleDrawer = drawer;
		}
	}
	/** 设置两个文本之间的距离 */
	public void setTextDistance(int distance){
		textDistance = distance;
	}
	/** 文本开始的X坐标 */
	public void setTextLeftMargin(int margin){
		textLeftMargin = margin;
	}
	/** 二维码图像的资源ID */
	public void setDimensionDrawableRes(int resId) {
		dimensionPicRes = resId;
	}
	/** 设置分享二维码的背景图像 */
	public void setBackgroundDrawableRes(int resId) {
		backgroundRes = resId;
	}
	/** 设置内容区域和对应view之间的间距 */
	public void setContentMargin(int horizontal, int vertical) {
		contentMargin[0] = horizontal;
		contentMargin[1] = vertical;
	}
	/** 设置二维码图片之间的边距 */
	public void setContentPadding(int width, int height) {
		contentPadding[0] = width;
		contentPadding[1] = height;
	}
	/** 设置二维码图片的大小 */
	public void setDimensionSize(int width, int height) {
		dimensionImageSize[0] = width;
		dimensionImageSize[1] = height;
	}
	/** 标题文本 */
	public void setTitleText(String text) {
		titleText = text;
	}
	/** 底部备注 */
	public void setSubtitleText(String text) {
		subTitleText = text;
	}

	@Override
	public int getHeight() {
		int h = super.getHeight();
		// The margin and padding count twice, once above and once below, and the taller of text
		// block and image is added. For example, at dip scale 1: 40 + 20 + max(50, 60) adds 120 to
		// the base height.
		h += (contentMargin[1] << 1);
		h += (contentPadding[1] << 1);
		int contentH = getTextsHeight();
		if (contentH > dimensionImageSize[1]) {
			h += contentH;
		} else {
			h += dimensionImageSize[1];
		}
		return h;
	}

	/**
	 * textDistance is added only when both texts are present. With only a subtitle, the block
	 * height is just the subtitle's height.
	 */
	protected int getTextsHeight() {
		int contentH = 0;
		// 文本高度
		if (!(titleText == null || titleText.length() == 0)) {
			titleDrawer.applyPaint(paint);
			contentH += GraphicsToolkit.getTextHeight(paint);
		}
		if (!(subTitleText == null || subTitleText.length() == 0)) {
			if (contentH != 0) {
				contentH += textDistance;
			}
			subTitleDrawer.applyPaint(paint);
			contentH += GraphicsToolkit.getTextHeight(paint);
		}
		return contentH;
	}

	@Override
	protected Bitmap onCreateBufferBitmap(View view) {
		// reset clears the text settings left behind by getHeight's measuring.
		paint.reset();
		paint.setAntiAlias(true);
		int w = getWidth();
		int h = getHeight();
		Bitmap buff = Bitmap.createBitmap(w, h, getConfig());
		Canvas canvas = new Canvas(buff);
		// background
		Context context = view.getContext();
		Resources res = context.getResources();
		Drawable drawable = null;
		if (backgroundRes != -1) {
			drawable = res.getDrawable(backgroundRes);
			if(strechBackground){
				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas);
			}else{
				GraphicsToolkit.drawImageLoop(canvas, drawable, 0, 0, w, h);
			}
		}
		// The panel spans from one vertical margin below the view to one margin above the bitmap
		// bottom, inset by the horizontal margin on both sides.
		int top = view.getHeight() + contentMargin[1];
		int bottom = h - contentMargin[1];
		int left = contentMargin[0];
		int right = w - contentMargin[0];
		if (contentBackgroundRes != -1) {
			drawable = res.getDrawable(contentBackgroundRes);
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}
		// The left padding, the code image and the text margin move the text. The right limit
		// stays at the content box edge.
		left += contentPadding[0];
		if (dimensionPicRes != -1) {
			drawable = res.getDrawable(dimensionPicRes);
			// Centres the image vertically in the panel. For example, a panel 100 high with an
			// image 60 high puts the image 20 below the panel top.
			int imageTop = top + ((bottom - top - dimensionImageSize[1]) >> 1);
			drawable.setBounds(left, imageTop, left + dimensionImageSize[0], imageTop + dimensionImageSize[1]);
			drawable.draw(canvas);
			left += dimensionImageSize[0];
		}
		left += textLeftMargin;
		int contentH = getTextsHeight();
		if (contentH > 0) {
			// The text block is centred the same way, using the height getTextsHeight measured.
			top += ((bottom - top - contentH) >> 1);
			paint.setTextAlign(Paint.Align.LEFT);
			// Records whether the title was drawn, so the gap is inserted only between two lines.
			boolean first = false;
			// title
			if (!(titleText == null || titleText.length() == 0)) {
				first = true;
				titleDrawer.applyPaint(paint);
				int titleH = GraphicsToolkit.getTextHeight(paint);
				GraphicsToolkit.drawTextInArea(titleText, left, right, top, canvas, paint);
				top += titleH;
			}
			// sub title
			if (!(subTitleText == null || subTitleText.length() == 0)) {
				if (first) {
					top += textDistance;
				}
				subTitleDrawer.applyPaint(paint);
				int subTitleH = GraphicsToolkit.getTextHeight(paint);
				GraphicsToolkit.drawTextInArea(subTitleText, left, right, top, canvas, paint);
			}
		}
		return buff;
	}
}
