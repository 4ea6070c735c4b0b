package cn.ixrelia.creprice.trend.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 没有查看权限时提示购买数据
 */
public class BuyDataDialog extends AlertDialog {

    public interface OnBuyClickListener {
        void onBuyClick();
    }

    public BuyDataDialog(Context context, String cityName, String title, final OnBuyClickListener listener) {
        super(context);
        setTitle(title);
        setMessage("开通" + cityName + "会员后即可查看" + title);
        setButton(BUTTON_POSITIVE, "立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onBuyClick();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
