package cn.ixrelia.creprice.trend.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.ixrelia.creprice.activity.BuyDataActivity;
import com.ixlezo.entity.BasicInfo;

/**
 * 购买会员：打开购买页 BuyDataActivity（经 com.synerel.payment 支付），城市会员或全国会员由 isCity
 * 决定；购买页关闭后结果以 requestCode 回到发起购买的页面。
 */
public class PurchaseHelper {

    public static void startPurchase(boolean isRanking, boolean isCity, BasicInfo info, Context context, int requestCode) {
        Intent intent = new Intent(context, BuyDataActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("isRanking", isRanking);
        intent.putExtra("isCity", isCity);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 从行情页的 buyVip 链接购买会员
     */
    public static void startVipPurchase(boolean isRanking, boolean isCity, BasicInfo info, Context context, int requestCode) {
        startPurchase(isRanking, isCity, info, context, requestCode);
    }
}
