/*
 * Edits a long value: while focused the field shows plain digits, and when focus leaves it shows
 * the number through formatPattern with String.format, as plain digits, or empty for zero. A text
 * watcher parses each edit into number, and losing focus parses once more after removing commas,
 * so number follows the text whichever path set it.
 */
package com.manager.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.ixlezo.util.Util;

public class NumberEdit extends EditText {
	/**
	 * Format with number as its only argument; e.g. "%,d" shows 1234567 as 1,234,567, whose commas
	 * the blur parse strips.
	 */
	private String formatPattern = "";
	private long number = 0;


	public NumberEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView( context );
    }
 
    public NumberEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( context );
    }

    private void initView( Context context ){
    	setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	
    	setOnFocusChangeListener( new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (number != 0) {
						String text = Long.toString( number );
						setText( text );
						// All digits are selected so typing replaces the old value.
						setSelection( 0, text.length() );
					}
					else{
						setText( "" );
					}
				}
				else{
					try {
						// Text that still fails to parse, such as an empty field, sets number to
						// 0, which updateText then shows as empty.
						number = Long.parseLong( getText().toString().replaceAll("[,]", "") );
					} catch (NumberFormatException e) {
						number = 0;
					}
					updateText();
				}
			}
		});
    	
	   addTextChangedListener( new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				long result = 0;
				try {
					// Text that is not a plain long, like comma-grouped output of updateText or an
					// emptied field, throws here and leaves number unchanged until the blur parse.
					result = Long.parseLong( text );
					number = result;
				} catch (Exception e) {

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
    
    public void setFormatText( String formatText ){
    		formatPattern = formatText;
    		
    		updateText();
    }
    
    private void updateText(){
    		// Skipped while focused so the user's digits are not overwritten mid-edit.
    		if (!isFocused()) {
    			if (number != 0) {
    				if (formatPattern != null && formatPattern.length() != 0) {
            			setText(String.format(formatPattern, number));
    				}
    				else{
    					setText( Long.toString( number ) );
    				}
				}
    			else{
    				setText( "" );
				}
				
			}
    }
    
    public void setNumber( long n ){
    		number = n;
    		if (hasFocus()) {
    			if (n != 0) {
    				String text = Long.toString( number );
					setText( text );
					setSelection( 0, text.length() );
				}
				else{
					setText( "" );
				}
			}
    		else {
				updateText();
			}
    }
    
    public long getNumber(){
    		return number;
    }


}
