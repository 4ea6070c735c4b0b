/*
 * View contract for a payment screen: it shows and hides a loading indicator and receives success,
 * failure and raw-result callbacks, each tagged with the payment mode used.
 */
package com.synerel.payment.view;

import com.synerel.payment.presenter.IPaymentPresenter;

public interface PaymentView extends BaseView {
    
    
    void showLoading();
    
    void hideLoading();
    
    void onPaySuccess(IPaymentPresenter.PayMode payMode, String orderCode);
    
    void onPayFailed(IPaymentPresenter.PayMode payMode, String errorMessage);
    
    void onPayResult(IPaymentPresenter.PayMode payMode, String result, String errorMsg);
    
}
