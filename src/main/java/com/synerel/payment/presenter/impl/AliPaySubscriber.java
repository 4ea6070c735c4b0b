/*
 * Receives the server's Alipay order string for one order and hands it to AliPayTask, which runs
 * the SDK payment off the main thread. Request failures are reported to the presenter's view. The
 * presenter, activity, user, city and order code are kept so that AliPayTask can later query the
 * payment status for the same order.
 */
package com.synerel.payment.presenter.impl;

import android.app.Activity;

import com.synerel.payment.presenter.IPaymentPresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class AliPaySubscriber implements Observer<ResponseBody> {
    final PaymentPresenter presenter;
    final Activity activity;
    final String userId;
    final String cityCode;
    final String orderCode;
    /**
     * Set in onSubscribe, which RxJava calls before any other signal, so onError and onComplete
     * can dispose it.
     */
    Disposable disposable;

    AliPaySubscriber(PaymentPresenter presenter, Activity activity, String userId, String cityCode, String orderCode ){
        this.presenter = presenter;
        this.activity = activity;
        this.userId = userId;
        this.cityCode = cityCode;
        this.orderCode = orderCode;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // Reading the body or starting the task can throw; either failure is shown with the
            // Alipay error text and does not reach onError.
            String payInfo = new String(responseBody.bytes());
            new AliPayTask(this, payInfo).execute(payInfo);
        }catch (Exception e){
            if(presenter.view!=null){
                presenter.view.showError(presenter.getErrorMessage(BasePresenter.Option.PAY_ALI, e));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        disposable.dispose();
        if(presenter.view!=null){
            // The order code and the exception message are passed as the failure detail before the
            // mapped error text is shown.
            presenter.view.onPayResult(IPaymentPresenter.PayMode.ALI, orderCode, e.getMessage());
            presenter.view.showError(presenter.getErrorMessage(BasePresenter.Option.PAY_ALI, e));
        }
    }

    @Override
    public void onComplete() {
        disposable.dispose();
    }
}
