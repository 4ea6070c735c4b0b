/*
 * A numeric text field that keeps its value as a long in number, showing bare digits while focused
 * and a formatted string while unfocused. Gaining focus writes the digits and selects them all,
 * and losing focus parses the text back into number and reformats it. A text watcher also updates
 * number on every edit that parses. A value of 0 is shown as empty text in both states.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;


public class NumberEdit extends EditText {
	
	/**
	 * Pattern passed to String.format with number as its only argument; null or empty means plain
	 * digits.
	 */
	private String formatText = "";
	private long number = 0;

	public NumberEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public NumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}
	
	private void initData(Context context) {
		setRawInputType(InputType.TYPE_CLASS_NUMBER);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Selecting the whole text means the first keystroke replaces the old value
				// instead of appending to it.
				if (hasFocus) {
					if (number != 0) {
						String text = Long.toString(number);
						setText(text);
						setSelection(0, text.length());
					} else {
						setText("");
					}
				} else {
					try {
						// Commas are removed first, so "1,234" becomes 1234; empty or non-numeric
						// text resets number to 0.
						number = Long.parseLong(getText().toString().replaceAll("[,]", ""));
					} catch (NumberFormatException e) {
						number = 0;
					}
					setFormatedText();
				}
			}});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				try {
					// Text that does not parse, such as empty input, text with commas or a value
					// beyond the long range, leaves number unchanged.
					long val = Long.parseLong(str);
					number = val;
				} catch (Exception e) { }
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void afterTextChanged(Editable s) { }
		});
	}
	
	public void setFormatText(String text) {
		formatText = text;
		setFormatedText();
	}
	
	private void setFormatedText() {
		if (!isFocused()) {
			// don't affect when focused
			if (number != 0) {
				if (formatText == null || formatText.length() == 0) {
					setText(Long.toString(number));
				} else {
					// For example, the pattern "%,d" with 1234 shows "1,234".
					setText(String.format(formatText, number));
				}
			} else {
				setText("");
			}
		}
	}
	
	public void setNumber(long number) {
		this.number = number;
		// While focused this mirrors the focus-gain branch, so the new value appears as selected
		// raw digits rather than formatted text.
		if (hasFocus()) {
			if (number != 0) {
				String text = Long.toString(number);
				setText(text);
				setSelection(0, text.length());
			} else {
				setText("");
			}
		} else {
			setFormatedText();
		}
	}
	
	public long getNumber() {
		return this.number;
	}
}
