/*
 * Shows a modal confirmation dialog whose message wraps a caller-supplied highlight string in
 * larger bold text, with an optional title and tip section. The constructors only store the title,
 * highlight text and listeners. onCreate inflates the layout and initViews fills the views, so the
 * text is read from these fields when the dialog is first created. Clicks on the two buttons go
 * through onClick, which dismisses the dialog and notifies the matching listener.
 */
package cn.ixrelia.creprice.trend.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Util;

public class ConfirmDialog extends Dialog implements View.OnClickListener {


    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void cancel();
    }


    /**
     * This listener is set only by the five-argument constructor; otherwise the cancel button just
     * dismisses.
     */
    private CancelListener cancelListener = null;
    private Context context;
    private String highlightText;

    private String title;
    private TextView messageView;
    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView statusView;
    private RelativeLayout tipLayout;

    private ConfirmListener confirmListener;

    public ConfirmDialog(Context context, String title, String highlightText, ConfirmListener confirmListener) {
        super(context, R.style.ConfirmDialogStyle);
        this.context = context;
        this.title = title;
        this.highlightText = highlightText;
        this.confirmListener = confirmListener;
    }

    public ConfirmDialog(Context context, String title, String highlightText, ConfirmListener confirmListener, CancelListener cancelListener) {
        super(context, R.style.ConfirmDialogStyle);
        this.context = context;
        this.title = title;
        this.highlightText = highlightText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.message);
        titleView = (TextView) findViewById(R.id.title);
        cancelButton = (TextView) findViewById(R.id.neg_btn);
        confirmButton = (TextView) findViewById(R.id.pos_btn);
        statusView = (TextView) findViewById(R.id.status_view);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);


        // 消息由前缀、加粗放大的高亮文字和后缀拼接而成
        String message = context.getString(R.string.confirm_buy_prefix);
        String source = message + highlightText + context.getString(R.string.confirm_buy_suffix);

        SpannableString msp = new SpannableString(source);
        // Both spans cover exactly the highlight range. With a 4-character prefix and highlight
        // "12.5", characters 4 to 8 get 17dip bold text, where the true flag makes the size
        // density-independent.
        msp.setSpan(new AbsoluteSizeSpan(17, true), message.length(), message.length() + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new StyleSpan(Typeface.BOLD), message.length(), message.length() + highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(msp);
        // An empty title, as judged by Util.isEmpty, selects the default status string and hides
        // the tip layout; any other title shows the layout with the title status string.
        statusView.setText(Util.isEmpty(title) ? context.getString(R.string.confirm_status_default) : context.getString(R.string.confirm_status_title));
        tipLayout.setVisibility(Util.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Outside taps cannot close the dialog. A back-key cancel does not pass through onClick,
        // so it never reaches cancelListener.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Cancel dismisses before notifying, while confirm notifies before dismissing, so the
        // confirm listener runs while the dialog is still showing.
        if (view.getId() == R.id.neg_btn) {
            dismiss();
            if (cancelListener != null)
                cancelListener.cancel();
        } else if (view.getId() == R.id.pos_btn) {
            if (confirmListener != null)
                confirmListener.onConfirm();
            dismiss();
        }
    }
}
