/*
 * Drives the purchase flow: it creates an order on the server, then starts either an Alipay or a
 * WeChat payment for the returned order code. For Alipay, it confirms the outcome by querying the
 * server's payment records. Each request is subscribed on the IO scheduler and observed on the
 * Android main thread. The view field is package-visible so AliPaySubscriber and AliPayTask can
 * report to it, and an Alipay success re-enters this class through queryPaymentStatus.
 */
package com.synerel.payment.presenter.impl;

import android.app.Activity;

import cn.ixrelia.creprice.basic.util.Util;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.payment.bean.OrderCode;
import com.synerel.payment.bean.PaymentInfoBean;
import com.synerel.payment.bean.PaymentRecordBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.bean.WeChatPayBean;
import com.synerel.payment.body.ServiceOrderBody;
import com.synerel.payment.network.PaymentInfoParser;
import com.synerel.payment.network.ServiceOrderConverter;
import com.synerel.payment.presenter.IPaymentPresenter;
import com.synerel.payment.repository.OrderRepository;
import com.synerel.payment.view.PaymentView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class PaymentPresenter extends BasePresenter {
    /**
     * May be null; most callbacks check it before use.
     */
    PaymentView view;
    /**
     * Created lazily on the first WeChat payment and reused by later ones, so it keeps the context
     * of the activity passed first.
     */
    private IWXAPI wxApi;
    /**
     * Replaced on every WeChat payment, so only the latest request is kept.
     */
    private PayReq payReq = null;

    public PaymentPresenter(PaymentView paymentView) {
        view = paymentView;
    }

    /**
     * The order is created first, and only its returned code is passed to the payment step, so
     * payment never starts without a created order.
     */
    public void payOrder(final Activity activity, final String userId, final String cityCode, ServiceOrderBean serviceOrderBean, final IPaymentPresenter.PayMode payMode) {
        ServiceOrderBody body = ServiceOrderConverter.toBody(serviceOrderBean);
        OrderRepository.getInstance().createOrder(userId, cityCode, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderCode>() {
                    Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(OrderCode orderCode) {
                        String code = orderCode.getOrderCode();
                        if(view != null){
                            // onPaySuccess is called as soon as the order exists, before any
                            // payment step runs, and receives the new order code.
                            view.onPaySuccess(payMode, code);
                        }

                        // A pay mode other than WE_CHAT or ALI creates the order but starts no
                        // payment.
                        if(payMode == IPaymentPresenter.PayMode.WE_CHAT){
                            payWithWeChat(activity, userId, cityCode, code);
                        }else if(payMode == IPaymentPresenter.PayMode.ALI){
                            payWithAliPay(activity, userId, cityCode, code);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        if(view!=null){
                            // No order code exists when creation fails, so an empty string is
                            // reported alongside the error message.
                            view.onPayResult(payMode, "", e.getMessage());
                            view.showError(getErrorMessage(Option.ORDER, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }

    /**
     * 支付宝支付
     */
    public void payWithAliPay(final Activity activity, final String userId, final String cityCode, final String orderCode) {
        // Fetches the order string as a raw body; AliPaySubscriber reads it, and AliPayTask runs
        // the SDK and then calls queryPaymentStatus on this presenter when the SDK status allows.
        OrderRepository.getInstance().getAlipayPay(userId, cityCode, orderCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AliPaySubscriber(this,activity,userId,cityCode,orderCode));
    }

    /**
     * 微信支付
     */
    public void payWithWeChat(final Activity activity, final String userId, String cityCode, final String orderCode) {
        // Fetches the prepay fields for the order; this observer only launches the WeChat client
        // request and does not wait for the payment outcome.
        OrderRepository.getInstance().getWeChatPay(userId, cityCode, orderCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeChatPayBean>() {
                    Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(WeChatPayBean weChatPayBean) {
                        // Registration with the configured app id happens once, together with
                        // creation.
                        if(wxApi == null) {
                            wxApi = WXAPIFactory.createWXAPI(activity, null);
                            wxApi.registerApp(Util.getWxAppId());
                        }
                        // Every PayReq field, including sign, is copied unchanged from the server
                        // response, so nothing is computed on the client.
                        payReq = new PayReq();
                        payReq.appId = weChatPayBean.getAppId();
                        payReq.partnerId = weChatPayBean.getPartnerId();
                        payReq.prepayId = weChatPayBean.getPrepayId();
                        payReq.packageValue = weChatPayBean.getPackageValue();
                        payReq.nonceStr = weChatPayBean.getNonceStr();
                        payReq.timeStamp = weChatPayBean.getTimeStamp();
                        payReq.sign = weChatPayBean.getSign();
                        wxApi.sendReq(payReq);
                    }



                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        if(view!=null){
                            view.onPayResult(IPaymentPresenter.PayMode.WE_CHAT, orderCode, e.getMessage());
                            view.showError(getErrorMessage(Option.PAY_WE_CHAT, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }

    /**
     * 查询支付交易状态
     */
    public void queryPaymentStatus(final String userId, final String cityCode, final String orderCode) {
        // Reads the order's payment records through the repository's payOrder after the SDK
        // reports success and parses the body with PaymentInfoParser.
        OrderRepository.getInstance().payOrder(userId, cityCode, orderCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        boolean isPayStatus = false;
                        try{
                            String response = new String(responseBody.bytes());
                            PaymentInfoBean paymentInfoBean = PaymentInfoParser.parse(response);
                            if(paymentInfoBean != null &&
                                    paymentInfoBean.getPayments() != null &&
                                    paymentInfoBean.getPayments().size() > 0){

                                // Stops at the first record whose status is SUCCESS ignoring case;
                                // for example, payments [FAILED, success] match on the second
                                // record, which hides the loading indicator and skips the error
                                // below.
                                for(PaymentRecordBean paymentRecordBean : paymentInfoBean.getPayments()){
                                    if(paymentRecordBean.getPayStatus().equalsIgnoreCase("SUCCESS")){
                                        if(view!=null){
                                            isPayStatus = true;
                                            view.hideLoading();
                                        }
                                        break;
                                    }
                                }
                            }

                            // The flag stays false when the parse result is null, has no payments
                            // or has no successful record, and then the error text is shown.
                            if(!isPayStatus){
                                view.showError("支付订单状态查询失败，请稍后重试！");
                            }
                        }catch (Exception e){
                            // Covers a failed body read, a parse failure or a record with a null
                            // status, using the GET_PAYMENT fallback text.
                            view.showError(getErrorMessage(Option.GET_PAYMENT, e));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        if(view!=null){
                            // Network and HTTP failures of the status query also go through
                            // getErrorMessage, so a 401 still yields the login-expired text.
                            view.showError(getErrorMessage(Option.GET_PAYMENT, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }

    @Override
    public String getPresenterName() {
        return PaymentPresenter.class.getSimpleName();
    }
}
