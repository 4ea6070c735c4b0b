package cn.ixrelia.creprice.trend.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;

/**
 * 邀请评分：每个版本只问一次，答过后记下版本号（comment_version）
 */
public class CommentDialog extends AlertDialog {

    public CommentDialog(final Context context) {
        super(context);
        setTitle("给我们评分");
        setMessage("喜欢这个应用吗？去应用市场给我们评个分吧");
        setButton(BUTTON_POSITIVE, "去评分", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "以后再说", (DialogInterface.OnClickListener) null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PreferenceUtil.putInt2(context, "comment_version", Util.getVersionCode(context));
            }
        });
    }
}
