/*
 * An EditText that keeps a float value in step with its text, switching between an editable form
 * and a display form as focus changes. Each text change updates number when the text parses as a
 * float. Gaining focus shows Util.formatAmountDouble of the value with all the text selected.
 * Losing focus parses the text again and updateDisplay renders it through formatText. A value of
 * zero shows as an empty field.
 */
package com.manager.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ixlezo.util.Util;
import com.lib.toolkit.StringToolkit;

/**\brief 浮点数字输入框
 * 
 */
public class FloatNumberEdit extends EditText{

	private String formatText = "";
	
	/**
	 * Last parsed value; 0 also means "no value", so a real zero is shown as empty.
	 */
	private float number = 0;
	
	public FloatNumberEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners(context);
	}
	
	public FloatNumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners(context);
	}
	
	private void initListeners(Context context) {
		setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					// setText here fires onTextChanged, so number is parsed again from the
					// formatted string; if that string does not parse, number keeps its old value.
					if(number != 0) {
						String str=Util.formatAmountDouble(number);
						setText(str);
						setSelection(0, str.length());
					}
					else {
						setText("");
					}
				}
				else { 
					number = StringToolkit.toFloat(getText().toString(), new float[]{0});
					updateDisplay();
				}
			}});
		
		
		addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str=s.toString();
				try
				{
				// Text that does not parse, such as an empty field, throws here and leaves number
				// at its previous value.
				float month=Float.parseFloat(str);
				number=month;
				}
				catch(Exception e)
				{
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			
				
			}});//end addTextChangedListener
	}
	
	/**
	 * \brief 设置格式化的文本
	 */
	public void setFormatText(String formatStr) {
		formatText = formatStr;
		updateDisplay();
	}
	
	private void updateDisplay() {
		// While the field has focus, the user's own text is never overwritten.
		if(!isFocused()) {
			//控件没有焦点时才设置文本
			
			if(number != 0) {
				if(formatText != null && formatText.length() != 0) {
					// For example, formatText "%.2f元" with 3.5 gives "3.50元"; onTextChanged then
					// fails to parse that text, so number stays 3.5.
					setText(String.format(formatText, number));
				}
				else {
					setText(Float.toString(number));
				}
			}
			else {
				setText("");
			}
		}		
	}
		
	public float getNumber() {
		return number;
	}
}
