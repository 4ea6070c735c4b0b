/*
 * Adds a message line to a library progress view and shows or hides the whole view with optional
 * text. onFinishInflate looks up the message text view. show and hide then resize that view and
 * toggle this view's visibility, so message handling happens only when the layout contains the
 * message id.
 */
package cn.ixrelia.creprice.trend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.trend.util.InputValidator;

/**
 * 进度控件
 * */
public class ProgressView extends com.lib.view.ProgressView {

    /**
     * 进度条消息文本框
     * */
    private TextView messageView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.messageView = (TextView) this.findViewById(R.id.progress_message_view);
    }

    /**
     * 显示进度条
     * @param message
     *        进度提示文字
     * */
    @Override
    public void show(String message){
        if(this.messageView!=null){
            ViewGroup.LayoutParams params = this.messageView.getLayoutParams();
            // An empty message collapses the text view to zero height instead of leaving a blank
            // line; otherwise the view wraps its text.
            if(InputValidator.isEmpty(message)){
                params.height = 0;
            }
            else{
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            this.messageView.setLayoutParams(params);
            this.messageView.setText(message);
        }
        this.requestLayout();
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度条
     * */
    @Override
    public void hide(){
        if(this.messageView!=null){
            ViewGroup.LayoutParams params = this.messageView.getLayoutParams();
            // Collapses and clears the message so that a later show with no text starts from an
            // empty, zero-height line.
            params.height = 0;
            this.messageView.setLayoutParams(params);
            this.messageView.setText(null);
        }
        this.requestLayout();
        this.setVisibility(View.GONE);
    }

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
