/*
 * Draws a row of vertical dashes across its width in a single color. It takes that color from
 * whatever background is set, while keeping the real background empty.
 */
package com.manager.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixlezo.util.Util;

public class DottedLineView extends View {

	private int dashWidth = 0;
	private int dashGap = 0;
	private Path dashPath = new Path();
	private Paint dashPaint = new Paint();
	/**
	 * Has no initializer, so a color stored by a background setter running inside the superclass
	 * constructor is not reset afterwards.
	 */
	private int lineColor;
	
	public DottedLineView(Context context) {
		super(context);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		Util.useSoftwareLayer(this);
	}
	
	public DottedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		Util.useSoftwareLayer(this);
	}
	
	public DottedLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(isInEditMode()){
			setVisibility(View.GONE);
		}
		Util.useSoftwareLayer(this);
	}
	
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		final int viewW = getWidth();
		final int viewH = getHeight();
		
		// Zero or negative sizes are replaced with 2 dp on the first draw and kept from then on.
		if(dashWidth <= 0){
			dashWidth = Util.dpToPxFloor(getContext(), 2.0F);
		}
		if(dashGap <= 0){
			dashGap = Util.dpToPxFloor(getContext(), 2.0F);
		}
		dashPath.reset();
		dashPaint.setStyle(Paint.Style.FILL);
		// Each step is dashWidth + dashGap. With 4 px dashes and 4 px gaps on a 20 px wide view,
		// rects start at x = 0, 8 and 16, each full height.
		for(int c = 0; c < viewW; c += dashWidth + dashGap){
			dashPath.addRect(c, 0, c + dashWidth, viewH,
					 Path.Direction.CW);
		}
		dashPaint.setColor(lineColor);
		canvas.drawPath(dashPath, dashPaint);
	}
	
	// The background color is used as the dash color; the real background stays transparent.
	@Override
	public void setBackgroundColor(int color){
		lineColor = color;
		super.setBackgroundDrawable(null);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background){
		// Other drawable types leave lineColor as it was; in every case the background is cleared.
		if(background instanceof ColorDrawable){
			// Read the drawable's color by rendering it into a single pixel.
			ColorDrawable cd = (ColorDrawable)background;
			cd.setBounds(0, 0, 1, 1);
			Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			cd.draw(new Canvas(bmp));
			final int[] pixels = new int[1];
			bmp.getPixels(pixels, 0, 1, 0, 0, 1, 1);
			lineColor = pixels[0];
			try {
				bmp.recycle();
			} catch (Throwable e) {
				e.toString();
			}
		}
		super.setBackgroundDrawable(null);
	}
	
	@Override
	public void setBackgroundResource(int resid){
		super.setBackgroundDrawable(null);
	}
	
}
