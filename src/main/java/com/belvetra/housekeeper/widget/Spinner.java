/*
 * A spinner that keeps its item strings in texts, serves them to the list through the inner
 * Adapter and draws only the selected text, or the prompt, centered in its bounds. The
 * constructors run initlization, which sets up the paint, copies any items already in an adapter,
 * installs Adapter and selects position 0; findAttributes follows when attributes are given.
 * currentText follows the selection through both setSelection overloads and setTexts, and
 * onMeasure and draw both size and place that string. Subclasses supply their items through
 * setTexts.
 */
package com.belvetra.housekeeper.widget;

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

import cn.ixrelia.creprice.R;
import com.lib.util.Util;

public class Spinner extends android.widget.Spinner {

	private TextPaint paint;				// for measure and echo
	/**
	 * Single source for the adapter, currentText and measuring; null means no items.
	 */
	protected String[] texts;
	protected int id_dropDown = R.layout.spinneritem_dropdown;
	protected int id_normalItem = R.layout.spinneritem;
	/**
	 * Values of 0 or below keep the text size set by the item layout; the same holds for
	 * size_item.
	 */
	protected int size_dropDown = -1;		// sp
	protected int size_item = -1;			// sp
	private String currentText;
	/**
	 * Starts at 16 converted by Util.dipToPix and always matches the paint's text size.
	 */
	private int textSize = 0;		// px
	private int textColor = 0xff999999;
	/**
	 * Text width and height from the last onMeasure, reused by draw to center the text vertically.
	 */
	private int[] fontSize = new int[]{0,0};
	/**
	 * Recorded by setMinimumHeight because onMeasure computes the height itself.
	 */
	private int minHeight = 0; // px
	/**
	 * The three-argument constructor below does not call onInit; the other two do.
	 */
	protected Adapter adapter;
	
	public Spinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initlization( context );
		findAttributes( context, attrs );
	}

	public Spinner( Context context, AttributeSet attrs ) {
		super( context, attrs );
		initlization( context );
		findAttributes( context, attrs );
		onInit( context );
		
	}

	public Spinner( Context context ) {
		super( context );
		initlization( context );
		onInit( context );
	}

	@Override
	public String getPrompt() {
		CharSequence cs = super.getPrompt();
		// Converted to String so callers can check its length; a null prompt stays null.
		return cs==null?null:cs.toString();
	}
	/**
	 * Called from constructor
	 */
	protected void onInit(Context context) {
	}
	
	/**
	 * found "entries" attribute if needed
	 */
	private void findAttributes(Context context, AttributeSet attrs) {
		// Without attributes nothing is read; otherwise the current adapter's items, when it is an
		// ArrayAdapter, are copied into a fresh texts array, and an empty adapter leaves texts as
		// it is.
		if (attrs == null) {
			return;
		}
		SpinnerAdapter adap = getAdapter();
		if (adap != null && adap instanceof ArrayAdapter) {
			try {
				@SuppressWarnings("unchecked")
				ArrayAdapter<CharSequence> arrayadapt = (ArrayAdapter<CharSequence>) adap;
				int num = arrayadapt.getCount();
				if (num > 0) {
					texts = new String[num];
					for (int i=0;i<texts.length;i++) {
						texts[i] = arrayadapt.getItem(i).toString();
					}
				}
			} catch (Exception e) {
				// Any failure while copying is printed and leaves texts unchanged or partly
				// filled.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setPrompt(CharSequence prompt) {
		super.setPrompt(prompt);
		// A relayout is needed because the prompt is the measured text whenever no item text is
		// selected.
		requestLayout();
	}
	
	@Override
	public void setPromptId(int promptId) {
		super.setPromptId(promptId);
		requestLayout();
	}
	/**
	 * call this method to set the text in Spinner directly instead of XML attribute "entries"
	 */
	public void setItemText(int index, String text) {
		// Out-of-range indexes are ignored; the adapter is not notified and currentText is not
		// updated.
		if (texts != null && index >= 0 && index < texts.length) {
			texts[index] = text;
		}
	}
	
	private void initlization(Context context) {
		// The paint is created once and reused for measuring and drawing.
		if (paint == null) {
			paint = new TextPaint();
			paint.setAntiAlias(true);
			textSize = Util.dipToPix(getContext(), 16);
			paint.setTextSize(textSize);
		}
		// Items in an adapter the super constructor already set are copied into texts before
		// Adapter replaces it; the cast requires String items.
		SpinnerAdapter sa = getAdapter();
		if (sa != null) {
			int len = sa.getCount();
			texts = new String[len];
			for (int i=0;i<len;i++) {
				texts[i] = (String) sa.getItem(i);
			}
			setAdapter(null);
		}
		adapter = new Adapter( context, 0 );
		setAdapter(adapter);
		// Selecting position 0 also sets currentText to the first item when one exists.
		setSelection(0);
	}
	
	/**
	 * set the text size; the value is converted to pixels by Util.dipToPix.
	 */
	public void setTextSize(int sizeSp) {
		textSize = Util.dipToPix(getContext(), sizeSp);
		paint.setTextSize(textSize);
		requestLayout();
	}
	
	public void setTextColor(int color) {
		textColor = color;
		// Color affects only drawing, so a redraw is enough without a new layout.
		postInvalidate();
	}
	
	public void setTexts(String [] texts) {
		this.texts = texts;
		// The current position is kept; if it falls outside the new array, currentText becomes
		// null and the prompt is shown.
		int position = getSelectedItemPosition();
		currentText = (texts != null && position >= 0 && position < texts.length) ? texts[position] : null;
		adapter.notifyDataSetChanged();
		requestLayout(); // request layout for minimum width calculate
	}
	
	public void setDropdownItemLayout(int id_dropDown) {
		this.id_dropDown = id_dropDown;
		adapter.notifyDataSetChanged();
	}
	
	public void setItemLayout(int id_item) {
		this.id_normalItem = id_item;
		adapter.notifyDataSetChanged();
	}

	public void setDropDownItemSize(int sizeInSp) {
		this.size_dropDown = sizeInSp;
		adapter.notifyDataSetChanged();
	}

	public void setItemSize(int sizeInSp) {
		this.size_item = sizeInSp;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// we calculate the minimum width according to the text size
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int pl = getPaddingLeft(); 
		int pt = getPaddingTop();
		int pb = getPaddingBottom();
		int pr = getPaddingRight();
		// Without EXACTLY, width is text width plus padding, and height is the larger of text
		// height and minHeight, plus padding. E.g. text 80 px wide with 10 px left and right
		// padding gives 100. Under AT_MOST neither goes past the size the parent allows.
		fontSize = measureTextSize();
		int width;
		int height;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = fontSize[0]+pl+pr;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			if (fontSize[1] < minHeight) {
				// For example, text 20 px high with minHeight 48 and padding of 4 top and 4 bottom
				// gives 56.
				height = minHeight + pt + pb;
			} else {
				height = fontSize[1]+pt+pb;
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
	
	@Override
	public void setMinimumHeight(int px) {
		minHeight = px;
		super.setMinimumHeight(px);
	}
	
	@SuppressLint("MissingSuperCall")
	@Override
	public void draw(Canvas canvas) {
		// ignore the dropdown icon, we draw the text only
		// draw in center
		int width = getWidth();
		String text = currentText;
		String prompt = getPrompt();
		if (text == null || text.length() == 0) {
			// no text, show prompt if any
			text = prompt;
		}
		if (text == null || text.length() == 0) {
			// no text, no prompt, we do not draw text at all.
			return;
		}
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		paint.getFontMetrics(fontMetrics);
		// The text box starts halfway down the free space and the baseline sits the font's bottom
		// above its end; a height of 60, text height 20 and bottom 4 gives 20 + 20 - 4 = 36.
		int y = (int) (((getHeight()-fontSize[1])>>1) + fontSize[1] - fontMetrics.bottom);
		// The x is half the width because the paint is center-aligned.
		canvas.drawText(text, width>>1, y, paint);
	}
	
	@Override
	public void setSelection(int position, boolean animate) {
		// Both setSelection overloads update currentText before delegating so measuring and
		// drawing show the new choice.
		if ( texts != null && position>= 0 &&position< texts.length ) {
			currentText = texts[position];
		} else {
			currentText = null;
		}
		super.setSelection(position,animate);
	}
	
	@Override
	public void setSelection(int position) {
		if ( texts != null && position >= 0 && position < texts.length ) {
			currentText = texts[position];
		} else {
			currentText = null;
		}
		super.setSelection(position);
	}
	
	private int[] measureTextSize() {
		String prompt = getPrompt();
		String text;
		// Uses the same choice as draw: the selected text, else the prompt, else a zero size.
		if (currentText != null && currentText.length() != 0) {
			text = currentText;
		} else {
			text = prompt;
		}
		if (text == null || text.length() == 0) {
			return new int[]{0,0};
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		//measureText
		int[] ret = new int[]{(int)paint.measureText(text),
				(int)(fontMetrics.bottom-fontMetrics.top)};
		return ret;
	}
	
	public class Adapter extends ArrayAdapter<String> {

		public Adapter(Context context, int textViewResourceId) {
			// The resource id passed to super is 0 and the parameter is ignored, because both view
			// methods inflate their own layouts.
			super(context, 0);
		}
		
		@Override
		public String getItem(int position) {
			// Reads the outer texts directly, so new items appear after setTexts calls
			// notifyDataSetChanged.
			return texts==null?"":texts[position];
		}
		
		@Override
		public int getCount() {
			return texts==null?0:texts.length;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if ( texts == null )
				return null;
			
			if ( convertView == null ) {
				LayoutInflater lif = ((LayoutInflater)getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				// The cast below requires the drop-down layout's root to be a TextView.
				convertView = lif.inflate(id_dropDown, null);
			}
			TextView tv = (TextView) convertView;
			tv.setText( texts[position] );
			if (size_dropDown > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size_dropDown);
			}
			return convertView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if ( texts == null ) {
				// With no items, currentText is cleared as well.
				currentText = null;
				return null;
			}
			if ( convertView == null ) {
				LayoutInflater lif = ((LayoutInflater)getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = lif.inflate( id_normalItem, null );
			}
			
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			// An item layout without a view of id text is returned with no text filled in.
			if ( tv == null )
				return convertView ;
			
			tv.setText(texts[position]);
			if (size_item > 0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size_item);
			}
			
			return convertView;
			
		}
	}
	
	public String getCurrentText() {
		return currentText;
	}
}
