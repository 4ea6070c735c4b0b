/*
 * Vertical index bar that draws a column of letters, "#" then A to Z unless replaced through
 * setArr, and reports the letter under the finger. A touch's y position is scaled to an index in
 * the letter array, and the listener hears each change of index while pressed. The selected entry
 * is redrawn blue and bold over a translucent tint. Lifting the finger clears both selection and
 * tint, and the view hides itself in layout editors.
 */
package cn.ixrelia.creprice.basic.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ixrelia.creprice.basic.util.Util;

public class MyLetterAlistView extends View {

	Context	context;
	String[]	letters	=	{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	/**
	 * -1 means no letter is selected; ACTION_UP sets it back to -1.
	 */
	int	selectedIndex	=	-1;
	Paint	paint	=	new Paint();
	boolean	pressed	=	false;
	int	color	=	Color.WHITE;

	public interface	OnTouchingLetterChangedListener	{
		public void onLetterChanged(String s);
	}

	OnTouchingLetterChangedListener	listener;

	/** 字母的颜色（选中的字母另用蓝色） */
	public void setColor(int	color){
		this.color	=	color;
	}

	public void setArr(String[]	letters){
		// Touch mapping and drawing both divide the view height by this array's length.
		this.letters = letters;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener	listener)	{
		this.listener	=	listener;
	}

	public MyLetterAlistView(Context	context,	AttributeSet	attrs,	int	defStyle)	{
		super(context,	attrs,	defStyle);
		if	(isInEditMode())	{
			setVisibility(GONE);
		}
		this.context	=	context;
	}

	public MyLetterAlistView(Context	context,	AttributeSet	attrs)	{
		super(context,	attrs);
		if	(isInEditMode())	{
			setVisibility(GONE);
		}
		this.context	=	context;
	}

	public MyLetterAlistView(Context	context)	{
		super(context);
		if	(isInEditMode())	{
			setVisibility(GONE);
		}
		this.context	=	context;
	}

	@Override
	public	boolean	dispatchTouchEvent(MotionEvent	event)	{
		final	int	action	=	event.getAction();
		final	float	y	=	event.getY();
		final	int	oldSelectedIndex	=	selectedIndex;
		final	OnTouchingLetterChangedListener	listener	=	this.listener;
		// Scales y to a slot: with height 540 and 27 letters, y = 110 gives 110 / 540 * 27 = 5.5,
		// truncated to 5, which is "E".
		final	int	index	=	(int)	(y	/	getHeight()	*	letters.length);

		switch	(action)	{
			case	MotionEvent.ACTION_DOWN:
				pressed	=	true;
				// The listener fires only when the index differs from the current selection, and
				// with no listener set the selection is not updated either.
				if	(oldSelectedIndex	!=	index	&&	listener	!=	null)	{
					// Indices outside 0..length-1, which come from dragging above or below the
					// view, are ignored.
					if	(index	>=	0	&&	index	<	letters.length)	{
						listener.onLetterChanged(letters[index]);
						selectedIndex	=	index;
						invalidate();
					}
				}
				break;
			case	MotionEvent.ACTION_MOVE:
				if	(oldSelectedIndex	!=	index	&&	listener	!=	null)	{
					if	(index	>=	0	&&	index	<	letters.length)	{
						listener.onLetterChanged(letters[index]);
						selectedIndex	=	index;
						invalidate();
					}
				}
				break;
			case	MotionEvent.ACTION_UP:
				pressed	=	false;
				// Resetting to -1 lets the next press report its letter even when it lands on the
				// one just released.
				selectedIndex	=	-1;
				invalidate();
				break;
		}
		// Returning true without calling super consumes every event, so this view's onTouchEvent
		// is not reached through normal dispatch.
		return	true;
	}

	@Override
	protected	void	onDraw(Canvas	canvas)	{
		super.onDraw(canvas);
		if	(pressed)	{
			canvas.drawColor(Color.parseColor("#401580c9"));
		}
		final	int	height	=	getHeight();
		final	int	width	=	getWidth();
		// Integer slot height: 540 / 27 gives 20 pixels per letter.
		final	int	singleHeight	=	height	/	letters.length;

		for	(int	i	=	0;	i	<	letters.length;	i++)	{
			paint.setColor(color);
			// Size and anti-aliasing are set again on each pass because the reset at the end of
			// the loop clears them.
			paint.setTextSize(Util.dip2px(context,	12.0F));
			paint.setAntiAlias(true);
			if	(i	==	selectedIndex)	{
				paint.setColor(Color.parseColor("#ff1580c9"));
				paint.setFakeBoldText(true);
			}

			// Centers the glyph horizontally using its measured width.
			final	float	xPos	=	width	/	2	-	paint.measureText(letters[i])	/	2;
			// The baseline sits at the bottom of slot i: with 20-pixel slots, letter 5 is drawn at
			// y = 120.
			final	float	yPos	=	singleHeight	*	i	+	singleHeight;
			canvas.drawText(letters[i],	xPos,	yPos,	paint);

			// Clears the blue color and bold text so they do not carry over to the next letter.
			paint.reset();
		}
	}

	@Override
	public	boolean	onTouchEvent(MotionEvent	event)	{
		return	super.onTouchEvent(event);
	}
}
