package cn.ixrelia.creprice.util;

import android.content.Context;

import com.ixlezo.entity.AdItemEntity;

/**
 * 首页广告的展示：交给AdDialogHelper弹出广告对话框。
 */
public class AdHelper {
    private final AdDialogHelper dialogHelper = new AdDialogHelper();

    public void show(AdItemEntity ad, Context context) {
        dialogHelper.showAdDialog(ad, context);
    }
}
