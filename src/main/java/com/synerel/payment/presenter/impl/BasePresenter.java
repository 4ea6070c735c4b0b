/*
 * Maps a failed request and the operation it belonged to into a user-facing message for the
 * presenters that extend this class. Unknown-host and authorization failures get specific texts,
 * and everything else falls back to one text per Option.
 */
package com.synerel.payment.presenter.impl;

import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.ApiErrorHandler;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BasePresenter {
    public enum Option{
        GET_SERVICES,//获取服务列表
        ORDER,//下单
        PAY_ALI,//支付宝支付
        PAY_WE_CHAT,//微信支付
        GET_PAYMENT,//支付状态查询
        GET_MY_SERVICES,
        GET_ORDER_LIST,
    }

    /**
     * Calls the abstract getPresenterName before the subclass constructor body runs, so overrides
     * must not depend on subclass fields; the overrides in MyOrdersPresenter and PaymentPresenter
     * return the simple class name.
     */
    public BasePresenter() {
        getPresenterName();
    }

    public abstract String getPresenterName();

    protected String getErrorMessage(Option options, Throwable throwable){
        String message = "";
        //UnknownHostException--当前网络不稳定，请检查网络设置！
        //错误码401 ---登录过期，请重新登录！
        if(throwable !=null) {
            if (throwable instanceof UnknownHostException) {
                message = "当前网络不稳定，请检查网络设置!";
            } else if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                try {
                    // The parsed error body is not used here, and a failure to read it is ignored,
                    // so a message is still chosen.
                    ApiResponseParser.parseErrorJson(httpException.response().errorBody().string());
                }catch (IOException ioException){
                }
                // Only a 401 whose HTTP message equals "Unauthorized" ignoring case triggers the
                // auth handler and the login-expired text; 400, 404 or any other code leaves the
                // message empty, so the Option fallback below applies.
                if (httpException.code() == 401 && "Unauthorized".equalsIgnoreCase(httpException.message())) {//授权异常
                    ApiErrorHandler.handleError(httpException.code(), "authorizationRequired");
                    message = "登录过期，请重新登录！";
                } else if (httpException.code() == 400) {
                } else if (httpException.code() == 404) {
                }
            }
        }

        // Every Option value has a fallback, so the result is empty only when options is null and
        // no specific text was chosen; for example, an HTTP 500 during PAY_ALI yields the Alipay
        // failure text.
        if(message.isEmpty()){
            if(options == Option.GET_SERVICES){
                message = "获取服务列表失败，请稍后重试！";
            }else if(options == Option.ORDER){
                message = "下单失败，请稍后重试！";
            }else if(options == Option.PAY_ALI){
                message = "支付宝支付失败，请稍后重试！";
            }else if(options == Option.PAY_WE_CHAT){
                message = "微信支付失败，请稍后重试！";
            }else if(options == Option.GET_PAYMENT){
                message = "订单状态查询失败，请稍后重试！";
            }else if(options == Option.GET_MY_SERVICES){
                message = "查询以购买服务失败，请稍后重试！";
            }else if(options == Option.GET_ORDER_LIST) {
                message = "查询订单列表失败，请稍后重试！";
            }
        }
        return message;
    }
}
