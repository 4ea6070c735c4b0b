/*
 * Declares PayMode, the payment modes WE_CHAT and ALI.
 */
package com.synerel.payment.presenter;

public interface IPaymentPresenter {

    /**
     * 支付方式
     */
    enum PayMode{
        WE_CHAT,  //微信支付
        ALI //支付宝支付
    }

}
