/*
 * Extends a library progress view with an optional line of loading text; startProgress makes the
 * view visible and stopProgress sets it to GONE. The text line is collapsed to zero height when
 * there is no message, so the indicator reserves no empty space for it.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.util.StringUtils;
import com.manager.R;

/**
 * 
 * 使用方法：1、将这个View添加到需要显示进度的view树中，根据需要调整位置。
 *         2、需要的时候调用startProgress和stopProgress来控制进度。
 *
 */
public class ProgressView extends com.lib.view.ProgressView {

    private TextView mProgressText;// 正在加载的提示

    public ProgressView(Context context) {
        super(context);
    }
    
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ProgressView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation finishes; if the layout lacks this id, mProgressText
		// stays null and both methods only toggle visibility.
		mProgressText = (TextView) findViewById(R.id.progress_view_id_text);
	}
    
    public void startProgress(String progressInfo){
        if(mProgressText != null){ // 进度文字预留高度
            ViewGroup.LayoutParams lp = mProgressText.getLayoutParams();
            // When StringUtils.isEmpty reports the message empty, the text line is collapsed to
            // zero height.
            if(StringUtils.isEmpty(progressInfo)){
                lp.height = 0;
            }else{
            	lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mProgressText.setLayoutParams(lp);
            mProgressText.setText(progressInfo);
        }
        // A relayout is requested so the changed text height takes effect.
        requestLayout();
        setVisibility(View.VISIBLE);
    }
    
    public void stopProgress(){
        if(mProgressText != null){ // 取消预留高度
            ViewGroup.LayoutParams lp = mProgressText.getLayoutParams();
            lp.height = 0;
            mProgressText.setLayoutParams(lp);
            mProgressText.setText(null);
        }
        requestLayout();
        setVisibility(View.GONE);
    }
    
}
