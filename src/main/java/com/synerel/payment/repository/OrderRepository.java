/*
 * Single access point that pairs each store endpoint path with its PaymentApi call. Every method
 * builds the URL with apiKey and userToken through ApiUrlBuilder and returns the Retrofit
 * Observable unsubscribed, so no request goes out until the caller subscribes. The constructor
 * fetches the PaymentApi proxy from the RetrofitClient singleton once and keeps it.
 */
package com.synerel.payment.repository;

import com.synerel.payment.network.ApiUrlBuilder;
import com.synerel.payment.network.PaymentApi;
import com.synerel.payment.network.RetrofitClient;
import com.synerel.payment.bean.MyServicesBean;
import com.synerel.payment.bean.OrderCode;
import com.synerel.payment.bean.OrdersInfoBean;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceListBean;
import com.synerel.payment.bean.WeChatPayBean;
import com.synerel.payment.body.ServiceOrderBody;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public class OrderRepository {
    private static OrderRepository instance;
    /**
     * Shared by all calls, so every request uses the same Retrofit configuration.
     */
    private PaymentApi api;
    
    private OrderRepository() {
        api = RetrofitClient.getInstance().getApi();
    }
    
    public static OrderRepository getInstance() {
        // Takes the lock on every call rather than double-checking, which keeps the null check and
        // the creation atomic without a volatile field.
        synchronized (OrderRepository.class) {
            if (instance == null) {
                instance = new OrderRepository();
            }
        }
        return instance;
    }
    
    
    public Observable<WeChatPayBean> getWeChatPay(String apiKey, String userToken, String orderCode) {
        // Paths have no leading slash, so Retrofit resolves them under the base URL; orderCode
        // follows as an extra query parameter.
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/pay/weixin/mobile", apiKey, userToken);
        return api.getWeChatPay(url, orderCode);
    }
    
    public Observable<OrderCode> createOrder(String apiKey, String userToken, ServiceOrderBody body) {
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/order/add", apiKey, userToken);
        return api.createOrder(url, body);
    }
    
    public Observable<OrdersInfoBean> getOrders(String apiKey, String userToken, int pageIndex, int pageSize, String orderStatus, String productCode) {
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/order/list", apiKey, userToken);
        return api.getOrders(url, pageIndex, pageSize, orderStatus, productCode);
    }
    
    public Observable<MyServicesBean> getMyServices(String apiKey, String userToken, int pageIndex, int pageSize, String serviceCode) {
        // Unlike the other paths this one ends in a slash, so the query string starts right after
        // "myservices/"; paging and serviceCode are appended as query parameters.
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/myservices/", apiKey, userToken);
        return api.getMyServices(url, pageIndex, pageSize, serviceCode);
    }
    
    public Observable<ServiceDetailBean> getServiceDetail(String apiKey, String userToken, String serviceCode) {
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/service/detail", apiKey, userToken);
        Observable<ServiceDetailBean> serviceDetail = api.getServiceDetail(url, serviceCode);
        return serviceDetail;
    }
    
    public Observable<ResponseBody> payOrder(String apiKey, String userToken, String orderCode) {
        // The response comes back as a raw body, so the payment result is not mapped to a bean
        // here.
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/order/payment", apiKey, userToken);
        return api.payOrder(url, orderCode);
    }
    
    
    public Observable<List<ServiceListBean>> getServiceList(String apiKey, String userToken) {
        // Needs no extra query parameters; Gson maps the JSON array response to a list.
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/service/list", apiKey, userToken);
        return api.getServiceList(url);
    }
    
    
    public Observable<ResponseBody> getAlipayPay(String apiKey, String userToken, String orderCode) {
        String url = ApiUrlBuilder.buildUrl("sup/v2/store/pay/alipay/mobile", apiKey, userToken);
        return api.getAlipayPay(url, orderCode);
    }
}
