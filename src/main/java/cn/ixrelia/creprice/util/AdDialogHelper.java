/*
 * Shows an ad a limited number of times per ad id, keeping the current id and a view count in
 * preferences under "currentAdId" and "adViewCount". An ad with text opens a two-button dialog
 * that links to a web page; an image-only ad opens a full image page instead.
 */
package cn.ixrelia.creprice.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ixrelia.creprice.activity.AdImageActivity;
import cn.ixrelia.creprice.activity.CommonWebActivity;
import com.ixlezo.entity.AdItemEntity;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.Util;

/**
 * 广告弹窗工具类
 */

public class AdDialogHelper {

    /**
     * 显示广告弹出对话窗
     *
     * @param adItemEntity 广告信息条目数据
     * @param context      要显示此对话框的上下文
     */
    public void showAdDialog(final AdItemEntity adItemEntity, final Context context) {

        // 广告内容与图片地址两值至少有一个不为空时才弹出窗口
        if (Util.isEmpty(adItemEntity.getContent())
                && Util.isEmpty(adItemEntity.getImageUrl())) {
            // With both empty, nothing is shown and no view is counted.
            return;
        }

        // 如果当前序列编号大于已存储的编号，则需要重置查看次数
        if (PreferenceUtil.getInt2(context, "currentAdId") < adItemEntity.getId()) {
            // A newer ad must have a larger id; an equal or smaller id keeps the stored count.
            // Resetting the count to 0 gives each new ad its own allowance.
            PreferenceUtil.putInt2(context, "currentAdId", adItemEntity.getId());
            PreferenceUtil.putInt2(context, "adViewCount", 0);
        }

        // 计算广告页查看的次数
        int adViewCount = PreferenceUtil.getInt2(context, "adViewCount");
        // The test is <=, so a defaultViewCount of 2 lets stored counts 0, 1 and 2 pass: three
        // shows, after which the stored 3 returns early.
        if (adViewCount <= adItemEntity.getDefaultViewCount()) {
            PreferenceUtil.putInt2(context, "adViewCount", adViewCount + 1);
        } else {
            return;
        }
        // Text wins over the image: when both are set, only the dialog appears.
        if (!Util.isEmpty(adItemEntity.getContent())) {
            // 构建简单弹窗，并指定窗口默认的按钮及点击侦听器
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            // Not cancelable, so the user must press one of the two buttons to close it.
            ad.setMessage(adItemEntity.getContent()).setCancelable(false)
                    .setPositiveButton("查看详情",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Intent intent = new Intent(context, CommonWebActivity.class);
                                    // The link goes under "web_url_key" here but under "webUrl"
                                    // for the image page; each key must match what its target
                                    // activity reads.
                                    intent.putExtra("web_url_key", adItemEntity.getLinkURL());
                                    context.startActivity(intent);
                                }
                            })
                    .setNegativeButton("    取消    ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = ad.create();
            alert.show();
        } else if (!Util.isEmpty(adItemEntity.getImageUrl())) {
            // 打开广告图片显示页
            Intent intent = new Intent(context, AdImageActivity.class);
            intent.putExtra("webUrl", adItemEntity.getLinkURL());
            intent.putExtra("imageUrl", adItemEntity.getImageUrl());
            context.startActivity(intent);
        }
    }
}
