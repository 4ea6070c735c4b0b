/*
 * A drop-down spinner that keeps its items as a String array (texts2), lists them through the
 * inner TextItemAdapter, and paints the selected text itself, centred, sizing the view to that
 * text. The constructors call setupAdapter, which moves any items of an adapter already present
 * into texts2 and installs textAdapter. setTexts and both setSelection overloads keep selectedText
 * in step with texts2. onMeasure calls measureContent to fill textBounds, and draw reads
 * textBounds later, so a change to the text, prompt or size calls requestLayout before the next
 * paint.
 */
package com.manager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixlezo.util.Util;
import com.manager.R;

public class Spinner extends com.lib.widgets.Spinner {
	/**
	 * Row layouts for the open list and the closed view; the setters below replace them and notify
	 * the adapter so rows are inflated again.
	 */
	protected int dropDownItemLayout2 = R.layout.spinneritem_dropdown;
	protected int itemLayout2 = R.layout.spinneritem;
	
	/**
	 * -1 keeps the layout's own text size; only values above 0 are applied, in sp units.
	 */
	protected int dropDownTextSize = -1;
	protected int itemTextSize  = -1;

	/**
	 * Shared by the outer view and TextItemAdapter, which reads it live, so a new array needs
	 * notifyDataSetChanged, as setTexts does.
	 */
	protected String[] texts2;
	protected TextItemAdapter textAdapter;

	private int textSize2 = 0;
	private int textColor2 = 0xFF999999;
	/**
	 * Width and height in px of the text from the last onMeasure; draw centres the text vertically
	 * with the height.
	 */
	private int [] textBounds = {0, 0};
	private TextPaint textPaint2;
	/**
	 * Text at the selected position, or null when the position is outside texts2; draw and
	 * measureContent then fall back to the prompt.
	 */
	private String selectedText;
	/**
	 * Kept here because onMeasure compares it with the text height.
	 */
	private int minimumHeight = 0;

	public Spinner(Context context) {
		super(context);
		setupAdapter(context);
		init(context);
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
		// Runs after setupAdapter, so it reads whatever adapter is set at that point.
		loadTexts(context, attrs);
		init(context);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupAdapter(context);
		loadTexts(context, attrs);
	}
	
	@Override
	public String getPrompt() {
		// Converts the prompt to a String and passes null through, so callers can test length
		// directly.
		final CharSequence charseq = super.getPrompt();
		if( charseq == null ) {
			return null;
		}
		return charseq.toString();
	}
	
	private void loadTexts(Context context, AttributeSet attrs) {
		if( attrs == null ) {
			return;
		}
		final SpinnerAdapter adapter = getAdapter();
		if( adapter == null || !(adapter instanceof ArrayAdapter) ) {
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			final
			ArrayAdapter<CharSequence> charsAdapter = (ArrayAdapter<CharSequence>)adapter;
			final int count = charsAdapter.getCount();
			if( count > 0 ) {
				texts2 = new String[count];
				for( int i = 0; i < count; i++ ) {
					// toString on a null item throws; the catch below only prints it and does not
					// rethrow.
					texts2[i] = charsAdapter.getItem(i).toString();
				}
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setPrompt(final CharSequence prompt) {
		super.setPrompt(prompt);
		// With nothing selected, measureContent sizes the view to the prompt, so layout must run
		// again.
		requestLayout();
	}
	
	@Override
	public void setPromptId(final int promptId) {
		super.setPromptId(promptId);
		requestLayout();
	}
	
	
	private void setupAdapter(Context context) {
		// The paint is created only once, at 16 dp converted to px and floored.
		if( textPaint2 == null ) {
			textPaint2 = new TextPaint();
			textPaint2.setAntiAlias(true);
			
			textSize2 = Util.dpToPxFloor(getContext(), 16.0F);
			textPaint2.setTextSize(textSize2);
		}

		// Items of an adapter already set are cast to String and copied into texts2, then that
		// adapter is detached so textAdapter is the only one.
		final SpinnerAdapter adapter = getAdapter();
		if( adapter != null) {
			int count = adapter.getCount();
			texts2 = new String[count];
			for( int i = 0; i < count; i++ ) {
				texts2[i] = (String)adapter.getItem(i);
			}
			setAdapter(null);
		}

		textAdapter = new TextItemAdapter(context, 0);
		setAdapter(textAdapter);
		// Sets selectedText to item 0, or null when texts2 is null or empty.
		setSelection(0);
	}

	@Override
	public void setTextSize(int size) {
		// The size is taken in dp and floored to px; requestLayout follows because textBounds
		// depends on it.
		textSize2 = Util.dpToPxFloor(getContext(), size);
		textPaint2.setTextSize(textSize2);

		requestLayout();
	}

	@Override
	public void setTextColor(int color) {
		textColor2 = color;

		// Only the colour changes, so a redraw is enough; postInvalidate can be called off the UI
		// thread.
		postInvalidate();
	}
	
	@Override
	public void setTexts(String [] texts) {
		// The array is stored, not copied, so later writes to it show after the next notify.
		texts2 = texts;
		textAdapter.notifyDataSetChanged();
		// Clamps the old selection into the new range: position 5 with 3 texts becomes 2, and an
		// empty array gives -1, then 0.
		int position = getSelectedItemPosition();
		if( texts2 != null && position >= texts2.length ) {
			position = texts2.length - 1;
		}
		if( position < 0 ) {
			position = 0;
		}
		setSelection(position);

		requestLayout();
	}
	
	@Override
	public void setDropdownItemLayout(int layoutId) {
		dropDownItemLayout2 = layoutId;
		textAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setItemLayout(int layoutId) {
		itemLayout2 = layoutId;
		textAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setDropDownItemSize(int size) {
		// Size in sp, applied only when above 0.
		dropDownTextSize = size;
		textAdapter.notifyDataSetChanged();
	}

	@Override
	public void setItemSize(int size) {
		itemTextSize = size;
		textAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		final int paddingLeft = this.getPaddingLeft();
		final int paddingTop = this.getPaddingTop();
		final int paddingBottom = this.getPaddingBottom();
		final int paddingRight = this.getPaddingRight();

		// Refreshes textBounds before the size is chosen; draw reuses the stored result.
		textBounds = measureContent();
		
		switch (widthMode) 
		{
			case MeasureSpec.AT_MOST:
				// The width is the text width plus padding, limited to the size the parent allows.
				width = Math.min(width, textBounds[0] + paddingLeft + paddingRight);
			break;

			case MeasureSpec.EXACTLY:
			break;

			default:
				// UNSPECIFIED: text width plus horizontal padding.
				width = textBounds[0] + paddingLeft + paddingRight;
			break;
		}

		switch (heightMode) 
		{
			case MeasureSpec.EXACTLY:
			break;

			default:
				// The larger of text height and minimumHeight, plus padding: text 22, minimum 40,
				// padding 8 and 8 gives 56, then capped under AT_MOST.
				if( textBounds[1] < minimumHeight )
					height = minimumHeight + paddingTop + paddingBottom;
				else
					height = textBounds[1] + paddingTop + paddingBottom;
				if( heightMode == MeasureSpec.AT_MOST )
					height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			break;
		}

		// super.onMeasure is not called, so this call alone sets the measured size.
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void setMinimumHeight(int minHeight) {
		minimumHeight = minHeight;
		super.setMinimumHeight(minHeight);
	}
	
	
	/**
	 * super.draw is not called, so this method paints only the text.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void draw(Canvas canvas) {
		int width = getWidth();
		String text = selectedText;
		
		final String prompt = getPrompt();
		if( text == null || text.length() == 0 ) {
			text = prompt;
		}
		if( text != null && text.length() != 0 ) {
			textPaint2.setColor(textColor2);
			textPaint2.setTextAlign(Paint.Align.CENTER);

			Paint.FontMetrics fm = new Paint.FontMetrics();
			textPaint2.getFontMetrics(fm);
			int leftover = getHeight() - textBounds[1];
			int x = width>>1;
			// Centres the text box and puts the baseline fm.bottom above its lower edge: height
			// 48, text 22, bottom 5 gives leftover 26 and y = 13 + 22 - 5 = 30.
			int y = (int)((leftover >> 1) + textBounds[1] - fm.bottom);

			canvas.drawText(text, x, y, textPaint2);
		}
	}
	
	
	@Override
	public void setSelection(int position, boolean animate) {
		// selectedText is updated before the base call, so any measuring or drawing it triggers
		// sees the new text.
		if( texts2 != null && position >= 0 && position < texts2.length ) {
			selectedText = texts2[position];
		}
		else {
			selectedText = null;
		}
		
		super.setSelection(position, animate);
	}


	@Override
	public void setSelection(int position) {
		if( texts2 != null && position >= 0 && position < texts2.length ) {
			selectedText  = texts2[position];
		}
		else {
			selectedText  = null;
		}
		
		super.setSelection(position);
	}
	
	private int [] measureContent() {
		// A non-empty selectedText wins over the prompt; with neither, the size is 0 by 0.
		String text = getPrompt();
		if( selectedText != null && selectedText.length() != 0 ) {
			text = selectedText ;
		}
		
		if( text == null || text.length() == 0 ) {
			return new int[]{ 0, 0 };
		}

		// Height comes from the font metrics (bottom minus top), so it is the same for any text at
		// one size.
		Paint.FontMetrics fm = textPaint2.getFontMetrics();
		return new int[] { 
				(int)textPaint2.measureText(text),
				(int)(fm.bottom - fm.top)
		};
	}
	
	@Override
	public String getCurrentText() {
		// Null when the selection is outside texts2.
		return selectedText;
	}

	// No extra initialization; the adapter is set up in the constructors.
	@Override
	protected void init(Context context) {
	}
	
	/**
	 * Reads the outer texts2 instead of the ArrayAdapter's own storage, which is why getCount and
	 * getItem are overridden.
	 */
	public class TextItemAdapter extends ArrayAdapter<Object>
	{
		public TextItemAdapter(Context context, int resource) {
			// The resource argument is ignored; rows come from the layout fields.
			super(context, 0);
		}

		public String getText(int position) {
			if( texts2 == null ) {
				return "";
			}

			// The position is not bounds-checked here.
			return texts2[position];
		}

		@Override
		public int getCount() {
			if( texts2 == null ) {
				return 0;
			}
			return texts2.length;
		}

		@Override
		public Object getItem(int position) {
			return getText(position);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if( texts2 == null ) {
				return null;
			}
			
			if( convertView == null ) {
				final LayoutInflater infla = (LayoutInflater)this.getContext().
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The root of the drop-down layout is cast to TextView, so it must be one.
				convertView = infla.inflate(dropDownItemLayout2, null);
			}
			final TextView v = (TextView)convertView;
			v.setText(texts2[position]);
			if( dropDownTextSize > 0 ) {
				v.setTextSize( TypedValue.COMPLEX_UNIT_SP, dropDownTextSize );
			}
			return convertView;
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			
			if( texts2 == null ) {
				// With no texts there is no selection, so selectedText is cleared too.
				selectedText  = null;
				return null;
			}
			
			if( convertView == null ) {
				final LayoutInflater infla = (LayoutInflater)	this.getContext().
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				convertView = infla.inflate(itemLayout2, null);
			}
			
			// The closed view needs a child with id text; without one the inflated view is
			// returned unchanged.
			final TextView v = (TextView)convertView.findViewById(com.manager.R.id.text);
			if (v == null)
            {
                return convertView;
            }

			v.setText(texts2[position]);
			if( itemTextSize > 0 ) {
				v.setTextSize( TypedValue.COMPLEX_UNIT_SP, itemTextSize );
			}
		
			return convertView;
        }
	}
}
