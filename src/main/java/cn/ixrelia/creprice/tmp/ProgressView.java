/*
 * Extends the library ProgressView with an optional message line. startProgress shows the view and
 * either sizes the text child to fit a non-empty message or collapses it to zero height for an
 * empty one. stopProgress collapses and clears the text and hides the view with GONE.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.util.PriceFormat;

public class ProgressView extends com.lib.view.ProgressView {
	private TextView mProgressText;

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The text child is looked up once after inflation; when the layout lacks it, start and
		// stop only toggle visibility.
		mProgressText = (TextView)findViewById(R.id.progress_view_id_text);
	}

	@Override
	public void startProgress(String inform) {
		if (mProgressText != null) {
			ViewGroup.LayoutParams lp = mProgressText.getLayoutParams();
			if (PriceFormat.isEmpty(inform)) {
				lp.height = 0;
			}
			else {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			mProgressText.setLayoutParams(lp);
			mProgressText.setText(inform);
		}
		requestLayout();
		setVisibility(View.VISIBLE);
	}

	@Override
	public void stopProgress() {
		if (mProgressText != null) {
			ViewGroup.LayoutParams lp = mProgressText.getLayoutParams();
			lp.height = 0;
			mProgressText.setLayoutParams(lp);
			mProgressText.setText(null);
		}
		requestLayout();
		setVisibility(View.GONE);
	}	
}
