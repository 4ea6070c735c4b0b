package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lib.hardware.DialogHelper;

/**
 * 旧版页面的对话框助手，即 DialogHelper（加载中、提示对话框），
 * 加上旧版页面所用的名字和选项卡下的指示条。
 */
public class PermissionRationaleDialog extends DialogHelper {

    public PermissionRationaleDialog(Context context) {
        super(context);
    }

    public void show(String title, String msg, String okMessage, String cancelMessage,
                     DialogInterface.OnClickListener okClick, DialogInterface.OnClickListener cancelClick) {
        showDialog(title, msg, okMessage, cancelMessage, okClick, cancelClick);
    }

    /** 页面关闭时收起所有对话框 */
    public void release() {
        close();
    }

    /** 选中的选项卡：文字下方显示指示条 */
    public void setIndicator(TextView textView, int drawableId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableId);
    }

    public void clearIndicator(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
