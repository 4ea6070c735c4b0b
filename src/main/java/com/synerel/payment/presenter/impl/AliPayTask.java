/*
 * Runs the Alipay SDK payment on a background thread, then acts on the result back on the main
 * thread. It either asks the server for the final payment status or reports failure through the
 * subscriber's presenter and view.
 */
package com.synerel.payment.presenter.impl;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.synerel.payment.bean.PayResult;
import com.synerel.payment.presenter.IPaymentPresenter;

import java.util.Map;

class AliPayTask extends AsyncTask<String, Integer, PayResult> {
    final AliPaySubscriber subscriber;
    final String payInfo;

    AliPayTask(AliPaySubscriber subscriber, String payInfo){
        this.subscriber = subscriber;
        this.payInfo = payInfo;
    }

    @Override
    protected PayResult doInBackground(String... strings) {
        PayTask payTask = new PayTask(subscriber.activity);
        // payV2 blocks until the SDK payment flow returns, which is why it runs in doInBackground;
        // the varargs are ignored in favour of the payInfo field, which holds the same string.
        Map<String, String> map = payTask.payV2(payInfo, true);
        return new PayResult(map);
    }

    @Override
    protected void onPostExecute(PayResult payResult) {
        super.onPostExecute(payResult);
        // Only the status "9000" leads to a server query, and the loading state started here is
        // hidden by queryPaymentStatus once a successful payment record is found; any other status
        // reports the SDK memo as the failure detail.
        if(TextUtils.equals(payResult.getResultStatus(), "9000")){//支付结果以服务器结果为准
            if(subscriber.presenter.view != null){
                subscriber.presenter.view.showLoading();
            }
            subscriber.presenter.queryPaymentStatus(subscriber.userId, subscriber.cityCode, subscriber.orderCode);
        }else{
            if(subscriber.presenter.view!=null){
                subscriber.presenter.view.onPayResult(IPaymentPresenter.PayMode.ALI, subscriber.orderCode, payResult.getMemo());
                subscriber.presenter.view.showError("支付宝支付失败！");
            }
        }
    }
}
