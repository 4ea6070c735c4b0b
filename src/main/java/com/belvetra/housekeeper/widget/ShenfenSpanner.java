/*
 * A spinner listing its prompt, or a fallback label, followed by DataType.ShenFenStr, with
 * getShenFenByIndex giving a fixed label for a position.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.data.DataType;

public class ShenfenSpanner extends Spinner {

	public ShenfenSpanner( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		init( context );
	}
	
	public ShenfenSpanner( Context context, AttributeSet attrs ) {
		super( context, attrs );
		init( context );
	}

	public ShenfenSpanner( Context context ) {
		super( context );
		init( context );
	}
	
	protected void init( Context context ) {
		int len = DataType.ShenFenStr.length;
		String[] strs = new String[ len+1 ];
		// Index 0 is the prompt, so the DataType strings start at position 1.
		strs[0] = getPrompt();
		
		if ( strs[0] == null || strs[0].length() == 0 )
			strs[0] = "请选择";
		
		System.arraycopy(DataType.ShenFenStr, 0, strs, 1, len);
		
		setTexts( strs );
	} // - init
	
	public String getShenFenByIndex( int number ) {
		String str = null ;
		// 0 gives empty text, 1 to 4 give fixed labels, and any other number returns null.
		switch ( number ) {
		case 0: str = "" ; break ;
		case 1: str = "房产估价师" ; break ;
		case 2: str = "土地估价师" ; break ;
		case 3: str = "房产经纪人" ; break ;
		case 4: str = "其他" ; break ;
		}
		
		return str ;
	} // - getShenFenByIndex
}
