package cn.ixrelia.creprice.trend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import cn.ixrelia.creprice.activity.BuyDataActivity;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.util.Constants;

/**
 * Base of the screens that sell data: startPurchase opens the purchase screen (BuyDataActivity,
 * which takes the payment through com.synerel.payment); when it returns, onPurchaseResult runs,
 * and onPurchaseSuccess first when it reports the membership bought (result 1030). callSalesPhone
 * asks before it calls the sales line.
 */
public class BuyActivity extends TrendBasicActivity {
    public static final int REQUEST_PURCHASE = 666;
    /**
     * BuyDataActivity's result once the membership is bought.
     */
    public static final int RESULT_PURCHASED = 1030;
    private static final int REQUEST_CALL_PERMISSION = 889;
    private static final String SALES_PHONE = "0000-00000000";

    public void startPurchase(BasicInfo basicInfo, boolean isRanking) {
        Intent intent = new Intent();
        intent.putExtra("info", basicInfo);
        intent.putExtra("isRanking", isRanking);
        intent.setClass(this, BuyDataActivity.class);
        startActivityForResult(intent, REQUEST_PURCHASE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void buyVip(BasicInfo basicInfo, boolean isRanking) {
        startPurchase(basicInfo, isRanking);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PURCHASE) {
            if (resultCode == RESULT_PURCHASED) {
                onPurchaseSuccess();
            }
            onPurchaseResult();
        }
    }

    /**
     * Runs when the purchase screen returns, bought or not.
     */
    public void onPurchaseResult() {
    }

    /**
     * Runs when the purchase screen reports the membership bought.
     */
    public void onPurchaseSuccess() {
    }

    /**
     * 价格取整显示
     */
    public String toDisplayPrice(double price) {
        return String.valueOf(Math.round(price));
    }

    /**
     * 拨打销售电话
     */
    public void callSalesPhone() {
        if (hasPermissions(Constants.phonePermissions, this)) {
            showCallDialog();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(Constants.phonePermissions, REQUEST_CALL_PERMISSION);
        }
    }

    private void showCallDialog() {
        new AlertDialog.Builder(this)
                .setTitle("拨打电话")
                .setMessage("是否拨打电话？" + SALES_PHONE)
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SALES_PHONE)));
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PERMISSION && hasPermissions(Constants.phonePermissions, this)) {
            showCallDialog();
        }
    }
}
