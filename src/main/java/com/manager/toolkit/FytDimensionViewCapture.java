/*
 * Fills the shared capture layout with this app's resources: a tiled background, a content panel
 * background and a code icon, with the app name as title and a fixed subtitle. init runs from the
 * base constructor, and these values overwrite the defaults set by super.init.
 */
package com.manager.toolkit;

import android.content.Context;

import com.manager.R;
import com.manager.widget.AssessGraphViewGroup;

public class FytDimensionViewCapture extends ViewDimensionlCodeCapture {

	public FytDimensionViewCapture(AssessGraphViewGroup view) {
		super(view);
	}
	@Override
	protected void init(Context context){
		super.init(context);
		backgroundRes = R.drawable.background;
		contentBackgroundRes = R.drawable.bg_dimenstion;
		dimensionPicRes = R.drawable.icon_dimension;
		
		titleText = context.getString(R.string.app_name);
		subTitleText = context.getString(R.string.dimensionSubTitile);
		strechBackground(false);
	}

	
}
