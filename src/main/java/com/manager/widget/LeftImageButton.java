/*
 * A Button that paints its own background and a left icon scaled to the content height, instead of
 * using the compound drawable. initAttributes reads drawableLeft from the XML, clears the compound
 * drawables and stores the base left padding. onMeasure then widens the left padding to fit the
 * scaled icon plus drawablePadding. onDraw paints the stored background, the text through super,
 * and then the icon at leftPadding. The background setters keep the drawable locally rather than
 * passing it to View, so onDraw applies the pressed state by hand.
 */
package com.manager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**\brief 左侧带按钮
 * 
 */
public class LeftImageButton extends Button {

	/** 左侧图标 */
	private Drawable leftDrawable;
	/** 左侧按钮距离文字的距离 */
	private int drawablePadding = 0;
	/** 背景图 */
	private Drawable backgroundDrawable;
	
	/**
	 * The base left padding given by the caller, without the extra room that onMeasure adds for
	 * the icon.
	 */
	private int leftPadding;
	
	public LeftImageButton(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public LeftImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()) {
			setVisibility(View.GONE);
		}
		initAttributes(context, attrs);
	}

	public LeftImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	/**
	 * 获取左侧按钮图标
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		Resources res = context.getResources();
		if(attrs != null) {
			// Only a resource reference is read; a drawableLeft without a resource id is ignored.
			int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableLeft", -1);
			if(resId != -1) {
				leftDrawable = res.getDrawable(resId);
			}
		}
		drawablePadding = getCompoundDrawablePadding();
		
		// The alpha byte of 0xFFFFFF is 0, so the view's own background is fully transparent;
		// calling super bypasses the overridden setter that only stores the drawable.
		super.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
		// Removes the compound drawables so Button does not draw the icon a second time.
		setCompoundDrawables(null, null, null, null);
		leftPadding = getPaddingLeft();
	}
	
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundDrawable = new ColorDrawable(color);
		postInvalidate();
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		this.backgroundDrawable = d;
		postInvalidate();
	}

	@Override
	public void setBackgroundResource(int resId) {
		this.backgroundDrawable = getContext().getResources().getDrawable(resId);
		postInvalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Recorded so that onMeasure can add the icon room on top of it.
		leftPadding = left;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pressed flag is set by hand on down and up, and a redraw is posted so onDraw picks
		// the matching state.
		boolean result = super.onTouchEvent(event);
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			break;
		}
		postInvalidate();
		return result;
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		int[] state = getDrawableState();
		
		// Only pressed or empty states are used; disabled and focused states are not applied to
		// the drawables.
		if(isPressed()) {
			state = PRESSED_ENABLED_STATE_SET;
		}
		else {
			state = EMPTY_STATE_SET;
		}
		Log.v("leftBtn", "onDraw: " + isPressed());
		//绘制自定的背景图
		if(backgroundDrawable != null) {
			backgroundDrawable.setState(state);
			backgroundDrawable.setBounds(0, 0, width, height);
			backgroundDrawable.draw(canvas);
		}

		super.onDraw(canvas);
		
		if(leftDrawable != null) {
			int intrinsicWidth = leftDrawable.getIntrinsicWidth();
			int intrinsicHeight = leftDrawable.getIntrinsicHeight();
			// For example, height 100 with top and bottom padding of 10 gives 80; a 32x48 icon is
			// then drawn 53 wide (32*80/48, truncated) and from y=10 to y=90.
			int desiredHeight = height - paddingTop - paddingBottom; //期望的高度
			leftDrawable.setState(state);
			leftDrawable.setBounds(leftPadding, paddingTop, 
					leftPadding + (int)(intrinsicWidth * ((float)desiredHeight / intrinsicHeight)), 
					paddingTop + desiredHeight);
	
			leftDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int height = getMeasuredHeight();
		if(height > 0 && leftDrawable != null) {
			int intrinsicWidth = leftDrawable.getIntrinsicWidth();
			int intrinsicHeight = leftDrawable.getIntrinsicHeight();
			
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();
			
			// The same scaling as in onDraw; with a 53 px icon, leftPadding 8 and drawablePadding
			// 4, the new left padding is 65.
			int padding = (int)(intrinsicWidth * ((float)(height - paddingTop - paddingBottom) / intrinsicHeight));
			
			int newPaddingLeft = padding + leftPadding + drawablePadding;
			
			// The padding only grows here; super.setPadding keeps leftPadding at its base value.
			if(getPaddingLeft() < newPaddingLeft) {
				super.setPadding(newPaddingLeft, paddingTop, 
						getPaddingRight(), paddingBottom);
			}
		}
		else {
			// With no icon or a zero height, the left padding goes back to its base value.
			if(getPaddingLeft() != leftPadding) {
				super.setPadding(leftPadding, 
						getPaddingTop(), 
						getPaddingRight(), 
						getPaddingBottom());
			}
		}
	}
	
}
