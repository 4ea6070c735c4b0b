/*
 * A Spinner whose items come from a plain string array held in the view, not from an adapter the
 * caller owns. Each constructor copies any adapter items already set into that array, then swaps
 * in the inner ItemAdapter, which reads the array live for its item and drop-down views. The
 * spinner paints itself: draw skips the superclass and paints only the selected text, or the
 * prompt when none is selected, centred. onMeasure sizes the view to that same text and caches the
 * result in measuredSize, which draw then reads.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lib.R;
import com.lib.toolkit.Graphics.GraphicsToolkit;

public class Spinner extends android.widget.Spinner {

	/**
	 * Shared with ItemAdapter, which reads it on every call, so a change only shows after
	 * notifyDataSetChanged.
	 */
	protected String[] texts;

	/**
	 * Hook for subclasses: a non-null return replaces the array text in the closed item view only,
	 * not in the drop-down.
	 */
	public String getItemText(int position) {
		return null;
	}

	/**
	 * 当前显示的文字
	 */
	private String currentText;
	protected ItemAdapter adapter;
	protected int dropDownItemLayout = R.layout.spinneritem_dropdown;
	protected int itemLayout = R.layout.spinneritem;
	protected int dropDownItemSize = -1;
	protected int itemSize = -1;
	private TextPaint textPaint;
	private int textSize = 0;
	private int textColor = 0xff999999;
	/**
	 * Content width and height in pixels, padding excluded; set by onMeasure and read by draw to
	 * place the baseline.
	 */
	private int[] measuredSize = new int[] { 0, 0 };
	private int minHeight = 0;

	public Spinner(Context context) {
		super(context);
		// No attributes here, so loadTexts is skipped; setupAdapter still installs the inner
		// adapter before init runs.
		setupAdapter(context);
		init(context);
	}

	@Override
	public String getPrompt() {
		// Returned as a String so draw can compare it with currentText using equals, and
		// measureContent can test its length.
		CharSequence prompt = super.getPrompt();
		if (prompt == null) {
			return null;
		} else {
			return prompt.toString();
		}
	}

	/**
	 * This constructor calls init like the others.
	 */
	public Spinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAdapter(context);
		loadTexts(context, attrs);
		init(context);
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdapter(context);
		loadTexts(context, attrs);
		init(context);
	}

	private void loadTexts(Context context, AttributeSet attrs){
		if (attrs == null) {
			return;
		}
		// The constructors run this after setupAdapter, so the adapter found here is already the
		// inner ItemAdapter, which extends ArrayAdapter. texts is only replaced when the count is
		// above zero.
		SpinnerAdapter adapter = getAdapter();
		if (adapter != null && adapter instanceof ArrayAdapter) {
			try {
				//获取包含的值
				ArrayAdapter arrayAdapter = (ArrayAdapter) adapter;
				int count = arrayAdapter.getCount();
				if (count > 0) {
					texts = new String[count];
					for (int i = 0; i < count; i++) {
						texts[i] = ((CharSequence) arrayAdapter.getItem(i)).toString();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void setPrompt(CharSequence prompt) {
		super.setPrompt(prompt);
		// The prompt is measured when no item text is set, so a new prompt can change the view's
		// size.
		requestLayout();
	}

	@Override
	public void setPromptId(int promptId) {
		super.setPromptId(promptId);
		requestLayout();
	}

	private void setupAdapter(Context context) {
		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			// Default text size of 16 dp, stored in pixels; the paint is created once and reused
			// for measuring and drawing.
			textSize = GraphicsToolkit.dipToPix(getContext(), 16.0F);
			textPaint.setTextSize(textSize);
		}
		//读取已设置文本
		SpinnerAdapter adapter = getAdapter();
		if (adapter != null) {
			int count = adapter.getCount();
			texts = new String[count];
			for (int i = 0; i < count; i++) {
				// Each item is cast to String, so the original adapter must hold String items.
				texts[i] = (String) adapter.getItem(i);
			}
			// The old adapter is detached before the replacement is attached; from here on items
			// live only in texts.
			setAdapter(null);
		}
		this.adapter = new ItemAdapter(context, 0);
		setAdapter(this.adapter);
		setSelection(0);
	}

	public void setTextSize(int dpi) {
		// The argument is taken as dp and stored as pixels; relayout is needed because the
		// measured text size depends on it.
		textSize = GraphicsToolkit.dipToPix(getContext(), dpi);
		textPaint.setTextSize(textSize);
		requestLayout();
	}

	public void setTextColor(int color) {
		textColor = color;
		// Colour does not change the size, so a redraw is enough; the prompt is still painted in
		// the fixed grey.
		postInvalidate();
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
		int position = getSelectedItemPosition();
		// currentText is recomputed here because replacing the array does not go through
		// setSelection. A position past the new array's end leaves it null, so the prompt is
		// shown.
		currentText = (texts != null && position >= 0 && position < texts.length) ? texts[position] : null;
		adapter.notifyDataSetChanged();
		requestLayout();
	}

	public void setDropdownItemLayout(int layout) {
		this.dropDownItemLayout = layout;
		adapter.notifyDataSetChanged();
	}

	public void setItemLayout(int layout) {
		this.itemLayout = layout;
		adapter.notifyDataSetChanged();
	}

	public void setDropDownItemSize(int dropDownItemSize) {
		this.dropDownItemSize = dropDownItemSize;
		adapter.notifyDataSetChanged();
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hook for subclasses: a non-null view is returned as the item view and the default layout is
	 * not inflated.
	 */
	public View createItemView(int position, View convertView,
			ViewGroup parent, String text) {
		return null;
	}

	public View createDropDownView(int position, View convertView,
			ViewGroup parent, String text) {
		return null;
	}

	protected void init(Context context) {

	}

	public class ItemAdapter extends ArrayAdapter {

		public ItemAdapter(Context context, int resid) {
			// The resource id passed to the superclass is 0, and the resid argument is not passed
			// on. Item views come from the outer class's layout fields instead.
			super(context, 0);
		}

		public String getText(int position) {
			if (texts == null) {
				return "";
			} else {
				return texts[position];
			}
		}

		@Override
		public int getCount() {
			if (texts == null) {
				return 0;
			} else {
				return texts.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return getText(position);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (texts == null) {
				return null;
			}
			View customView = createDropDownView(position, convertView, parent,
					texts[position]);
			if (customView != null) {
				return customView;
			}
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The whole inflated view is cast to TextView below, so the drop-down layout's
				// root must be a TextView.
				convertView = inflater.inflate(dropDownItemLayout, null);
			}
			TextView text = (TextView) convertView;
			text.setText(texts[position]);
			// Sizes are taken as sp; the default of -1 keeps the layout's own size.
			if (dropDownItemSize > 0) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropDownItemSize);
			}
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (texts == null) {
				currentText = null;
				return null;
			}
			View customView = createItemView(position, convertView, parent,
					texts[position]);
			if (customView != null) {
				return customView;
			}
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(itemLayout, null);
			}
			// Unlike the drop-down, the item layout may wrap its text; without a view of id text
			// the inflated view is returned unchanged.
			TextView text = (TextView) convertView.findViewById(R.id.text);
			if (text == null) {
				return convertView;
			}
			String itemText = getItemText(position);
			if (itemText == null) {
				text.setText(texts[position]);
			} else {
				text.setText(itemText);
			}
			if (itemSize > 0) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemSize);
			}
			return convertView;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int paddingRight = getPaddingRight();

		//计算内容区域
		measuredSize = measureContent();

		//修正宽度
		if (widthMode != MeasureSpec.EXACTLY) {
			// For AT_MOST and UNSPECIFIED, the size comes from the text plus padding; resolveSize
			// below clamps it to any AT_MOST limit.
			sizeWidth = measuredSize[0] + paddingLeft + paddingRight;
		}
		//修正高度
		if (heightMode != MeasureSpec.EXACTLY) {
			// The minimum is compared against content height alone and padding is added after it.
			// For example, content 40, minimum 48 and padding 8 + 8 gives 64.
			if (measuredSize[1] < getMinimumHeight()) {
				sizeHeight = getMinimumHeight() + paddingTop + paddingBottom;
			} else {
				sizeHeight = measuredSize[1] + paddingTop + paddingBottom;
			}
		}
		setMeasuredDimension(resolveSize(sizeWidth, widthMeasureSpec), resolveSize(sizeHeight, heightMeasureSpec));
	}

	@Override
	public void setMinimumHeight(int minHeight) {
		this.minHeight = minHeight;
		super.setMinimumHeight(minHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw is never called, so the spinner's own background and selected view are not
		// painted; only this text is.
		int width = getWidth();
		String text = currentText;
		String prompt = getPrompt();
		if (text == null || text.length() == 0) {
			text = prompt;
		}
		if (text == null || text.length() == 0) {
			return;
		}
		if (text.equals(prompt)) {
			textPaint.setColor(0xff999999);
		} else {
			textPaint.setColor(textColor);
		}
		textPaint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics metrics = new Paint.FontMetrics();
		textPaint.getFontMetrics(metrics);

		// The content box is centred vertically. The baseline sits metrics.bottom above its lower
		// edge. For example, height 100, content 40 and bottom 8 give top 30 and baseline 62.
		int top = (getHeight() - measuredSize[1]) >> 1;

		int y = (int) (top + measuredSize[1] - metrics.bottom);
		canvas.drawText(text, width >> 1, y, textPaint);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		// currentText is set before the superclass call so the next measure and draw already use
		// the new text; an invalid position falls back to the prompt.
		if (texts == null || position < 0 || position >= texts.length) {
			currentText = null;
		} else {
			currentText = texts[position];
		}
		super.setSelection(position, animate);
	}

	@Override
	public void setSelection(int position) {
		if (texts == null || position < 0 || position >= texts.length) {
			currentText = null;
		} else {
			currentText = texts[position];
		}
		super.setSelection(position);
	}

	/**
	 * 计算控件内容区域的宽高
	 */
	private int[] measureContent() {
		String text = getPrompt();
		if (currentText != null && currentText.length() != 0) {
			text = currentText;
		}
		// Height depends only on the font metrics, not on the string, so it stays the same for any
		// non-empty text; the width uses the unwrapped desired width.
		if (text == null || text.length() == 0) {
			return new int[] { 0, 0 };
		} else {
			Paint.FontMetrics metrics = new Paint.FontMetrics();
			textPaint.getFontMetrics(metrics);
			return new int[] {
					(int) Layout
							.getDesiredWidth(text, textPaint),
					(int) (metrics.bottom - metrics.top) };
		}
	}

	public String getCurrentText() {
		return currentText;
	}
}
