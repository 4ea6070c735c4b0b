/*
 * ImageView that clips everything it draws to a rounded rectangle the size of the view. In normal
 * mode ImageView draws inside that clip; in fill mode the background and image are instead scaled
 * to cover the whole view, anchored at the top-left, with the overflow cut off by the clip.
 * MyGallery turns fill mode on or off for each cell.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lib.toolkit.Graphics.GraphicsToolkit;

public class RoundRectImageView extends ImageView {
	/**
	 * Radius in pixels, used for both x and y when building the clip path.
	 */
	public int cornerRadius = 12;	// 圆角半径度
	private boolean fillMode = false;
	
	public RoundRectImageView(Context context) {
		super(context);
		GraphicsToolkit.autoEnableViewAcceleration(this);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GraphicsToolkit.autoEnableViewAcceleration(this);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GraphicsToolkit.autoEnableViewAcceleration(this);
	}
	
	/**
	 * Pass invalidate as false when a redraw is already coming, as when MyGallery binds a cell.
	 */
	public void setFillMode(boolean enabled, boolean invalidate) {
		fillMode = enabled;
		if (invalidate)
			postInvalidate();
	}
	
	@Override public void draw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		Path path = new Path();
		path.reset();
		canvas.save();
		path.addRoundRect(new RectF(0, 0, width, height)
				, cornerRadius , cornerRadius
				, Path.Direction.CW );
		canvas.clipPath(path);		// clip to the rounded rect
		
		// In fill mode super.draw is skipped, so scale type, padding and image matrix have no
		// effect, and only the background and image are drawn, through drawFill.
		if (!fillMode) {
			super.draw(canvas);
			canvas.restore();
			return;
		}

		drawFill(canvas, getBackground(), width, height);
		drawFill(canvas, getDrawable(), width, height);
		canvas.restore();
	}
	
	/**
	 * Scales by the larger of the two ratios so the drawable covers the view. A 50x50 image in a
	 * 200x100 view gives ratios 4 and 2, so it is drawn 200x200 and the bottom half falls outside
	 * the clip. A drawable with no intrinsic size takes the view size, for a ratio of 1.
	 */
	private void drawFill(Canvas canvas, Drawable d, int width, int height) {
		if (canvas == null) return;
		if (d == null) return;
		if (width == 0) return;
		if (height == 0) return;
		int dwidth = d.getIntrinsicWidth(),
			dheight = d.getIntrinsicHeight();
		if (dwidth <= 0) dwidth = width;
		if (dheight <= 0) dheight = height;
		float widthRate = width * 1.f / dwidth;
		float heightRate = height * 1.f / dheight;
		float rate = widthRate;
		if (heightRate > widthRate)
			rate = heightRate;
		d.setBounds(0, 0, (int)(dwidth * rate)
				, (int)(dheight * rate));
		d.draw(canvas);
	}
}
