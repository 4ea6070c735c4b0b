/*
 * Draws an array of strings as padded blocks that flow left to right and start a new row when a
 * block would pass the right padding, with text centered in each block. Each drawn block takes a
 * background drawable and a text color in turn from their arrays. onMeasure and onDraw share
 * measureContent: a null canvas only computes the size, a real one also paints, so both passes
 * follow the same placement steps. Texts, padding and margin change block sizes and so call
 * requestLayout, while backgrounds and colors only post a redraw when the view is visible.
 */
package com.manager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixlezo.util.Util;
import com.manager.R;

// 可以显示多个 背景和内容的 文本框
// 内容显示在 背景的中心
public class MultpleBlockTextView extends TextView {
	private String[] blockTexts;
	private Drawable[] blockBackgrounds;
	/**
	 * Color resource ids, one per drawn block in turn; still null on the first measure, it becomes
	 * a one-element default array.
	 */
	private int[] textColors;
	
	private int blockPaddingX = 0; // 文字与背景边缘的X 间距
	private int blockPaddingY = 0;
	
	private int blockMarginX = 0;  // 块与块之间的间距
	private int blockMarginY = 0;
	
	/**
	 * Kept so measureContent can report them for a zero width; -1 until setMinWidth or
	 * setMinHeight is called.
	 */
	private int minWidth = -1;
	private int minHeight = -1;
	
	public MultpleBlockTextView(Context context) {
		super(context);
		
	}

	public MultpleBlockTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			setVisibility(GONE);
		}
	}

	public MultpleBlockTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBackgrounds(int [] drawables){
		// A null array clears the backgrounds, so blocks draw with text only.
		blockBackgrounds = null;
		if (drawables != null) {
			int length = drawables.length;
			blockBackgrounds = new Drawable[length];
			Resources res = getContext().getResources();
			for (int i = 0; i < length; i++) {
				blockBackgrounds [ i ] = res.getDrawable( drawables [ i ] );
			}
		}
		
		// Only a redraw, not a relayout, because backgrounds never change a block's size.
		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}
	
	@Override
	public void setMaxHeight(int maxHeight) {
		super.setMaxHeight(maxHeight);
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
	}

	@Override
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
		super.setMinHeight(minHeight);
	}

	@Override
	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		super.setMinWidth(minWidth);
	}

	/**
	 * Color resource ids, resolved when the blocks are drawn.
	 */
	public void setTextColors(int[] textColors) {
		this.textColors = textColors;
		
		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}
	
	public void setBlockPadding( int px, int py ){
		Context context = getContext();
		// Both values pass through Util.dpToPxFloor before being stored; requestLayout follows
		// because padding is part of every block's size.
		blockPaddingX = Util.dpToPxFloor(context, px);
		blockPaddingY = Util.dpToPxFloor(context, py);	
		requestLayout();
	}
	
	public void setBlockMargin( int px, int py ){
		Context context = getContext();
		blockMarginX = Util.dpToPxFloor(context, px);
		blockMarginY = Util.dpToPxFloor(context, py);
		requestLayout();
	}
	
	public void setTexts(String[] blockTexts) {
		this.blockTexts = blockTexts;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the spec size is used; the height spec is ignored, since height comes from the rows
		// the blocks need.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);	
		Rect rect = measureContent(maxWidth, null);
		
		setMeasuredDimension( rect.width(), rect.height() );
	}
	
	// canvas 为 null 时只测量，不绘制
	private Rect measureContent( int maxWidth, Canvas canvas ){
		// With no width nothing can be laid out, so the stored minimums are returned, -1 each if
		// never set.
		if (maxWidth == 0) { // 宽为0时候抛出正常的最小尺寸
			return new Rect(0, 0, minWidth, minHeight);
		}
		
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		int horizontalPadding = left + paddingRight;
		int verticalPadding = top + paddingBottom;
		int maxRight = maxWidth - paddingRight;
		
		Paint paint = getPaint();
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		int fontHeight = (int)Math.ceil( fm.descent - fm.ascent );
		
		int blockCount = 0;
		if (blockBackgrounds != null) {
			blockCount = blockBackgrounds.length;
		}
		
		// Stored back into the field, so the default stays until setTextColors replaces it.
		if (textColors == null) {
			textColors = new int[]{ R.color.default_text };
		}
		
		int colorCount = textColors.length;
		
		// Changes the view's own TextPaint; CENTER makes drawText treat x as the string's middle,
		// which drawBlock relies on.
		paint.setTextAlign( Paint.Align.CENTER );
		paint.setAntiAlias( true );
		
		int height;
		if (blockTexts != null) {
			int textLength = blockTexts.length;
			Drawable background = null;
			int x = left;
			int y = top;
			int contentHeight = 0;
			int backgroundIndex = 0;
			int colorIndex = 0;
			for (int i = 0; i < textLength; i++) {
				String text = blockTexts[ i ];
			 
				int textSize [] = measureBlock(text, paint, fm);
				// Null or empty strings get no size and are skipped: they take no space and do not
				// advance the color or background turn.
				if (textSize != null) {
					int nx = x + textSize[0];
					// Example with left 10, maxRight 290, blocks 120 wide and margin 8: x goes 10,
					// 138, 266; the third block's right edge 386 passes 290, so it drops a row,
					// draws at 10 and leaves x at 138.
					if ( nx > maxRight) { // 需要换行了
						contentHeight += textSize[1];
						y += textSize[1];
						if (i != textLength - 1 // 不是最后一个 块
								|| (text != null && text.length() != 0) ) { // 或者是最后一个，但是有文本
							contentHeight += blockMarginY;
							y += blockMarginY;
						}
						
						// The wrapped block is placed at the left padding of the new row, and the
						// next block follows it.
						if (canvas != null) {
							if (blockBackgrounds != null) {
								background = blockBackgrounds[backgroundIndex];
							}
							int color = textColors[colorIndex];
							// Indices advance only while drawing and wrap to 0, so two colors
							// alternate 0, 1, 0, 1.
							colorIndex = (colorIndex + 1 < colorCount ) ? colorIndex + 1 : 0;
							backgroundIndex = (backgroundIndex + 1 < blockCount ) ? backgroundIndex + 1 : 0;
							drawBlock( text, canvas, left, y, 
									textSize[0], textSize[1],
									color, 
									background, 
									paint, fm);
						}
						x = left + textSize[0] + blockMarginX;
					}
					else{
						// Only the first row's height is taken here; each later row adds the
						// height of the block that started it.
						if (contentHeight == 0) {
							contentHeight = textSize[1];
						}
						if (canvas != null) {
							if (blockBackgrounds != null) {
								background = blockBackgrounds[backgroundIndex];
							}
							int color = textColors[colorIndex];
							colorIndex = (colorIndex + 1 < colorCount ) ? colorIndex + 1 : 0;
							backgroundIndex = (backgroundIndex + 1 < blockCount ) ? backgroundIndex + 1 : 0;
							drawBlock( text, canvas, x, y, 
									textSize[0], textSize[1],
									color, 
									background, 
									paint, fm);
						}
						x = nx + blockMarginX;
					}
				}
			}
			if (contentHeight == 0) { // 一个都没有的
				// With no non-empty block one block row is still reserved, e.g. font height 20 and
				// blockPaddingY 6 give 32.
				height = fontHeight + (blockPaddingY << 1);
			}
			else{
				height = contentHeight;
			}
		}
		else{
			maxWidth = 0;
			height = 0;
		}
		
		// With texts set the view takes the full available width; without them only its horizontal
		// padding.
		return new Rect( 0, 0, blockTexts != null ? maxWidth : horizontalPadding, verticalPadding + height );
	}
	
	private void drawBlock( String text, Canvas canvas, int x, int y, int width, int height, int color, Drawable background, Paint paint,  Paint.FontMetrics fm ){
		if ( background != null ) {
			background.setBounds(x, y, x + width, y + height);
			background.draw(canvas);
		}
		
		/////////一行文字的中间
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(getResources().getColor(color));

		int fontHeight = (int) (fm.descent - fm.ascent);
		// Centers the font box in the block, steps up from its bottom by fm.bottom and adds 2;
		// e.g. y 10, height 32, font 20, bottom 5 give 10 + 6 + 20 - 5 + 2 = 33.
		int baseline = y + ((height - fontHeight) >> 1) + fontHeight - (int) fm.bottom + 2;
		canvas.drawText(text, x + (width >> 1), baseline, paint );
	}
	
	// 所需的尺寸
	private int[] measureBlock(String text, Paint paint, Paint.FontMetrics fm) {
		if (text != null && text.length() != 0) {
			int textWidth = (int) Layout.getDesiredWidth(text, (TextPaint) paint);
			// Text 50 wide with blockPaddingX 6 gives width 62; height is font height plus
			// blockPaddingY on both sides.
			int textSize [] = { textWidth + (blockPaddingX << 1), (int) (fm.descent - fm.ascent) + (blockPaddingY << 1) };
			return textSize;
		}
		
		return null;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Repeats the measure-pass placement against the actual width; super.onDraw is not called,
		// so TextView's own text is not painted.
		int maxWidth = getWidth();
		measureContent(maxWidth, canvas);
	}


}
