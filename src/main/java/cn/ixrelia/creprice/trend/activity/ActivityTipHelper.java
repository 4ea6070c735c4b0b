package cn.ixrelia.creprice.trend.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 页面的提示：一个确认对话框、一个加载框，以及选中标签的指示样式
 */
public class ActivityTipHelper {
    private final Context context;
    private AlertDialog dialog;
    private ProgressDialog loadingDialog;

    public ActivityTipHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示对话框，只能由按钮关闭；按钮的监听可为 null（点按后只关闭对话框）
     */
    public void showDialog(String title, String message, String okText, String cancelText,
                           DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 选中的标签：粗体，下方显示指示图
     */
    public void setIndicator(TextView tab, int indicatorRes) {
        tab.setTypeface(Typeface.DEFAULT_BOLD);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, indicatorRes);
    }

    /**
     * 取消选中：恢复常规字体，去掉指示图
     */
    public void clearIndicator(TextView tab) {
        tab.setTypeface(Typeface.DEFAULT);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * 页面销毁时关闭所有提示
     */
    public void release() {
        dismiss();
        dismissLoading();
    }
}
