/*
 * Retrofit interface for the payment and store endpoints. Every method takes its address as an
 * @Url string rather than a fixed path, and Retrofit resolves relative values against the base URL
 * set in RetrofitClient. Any @Query values are appended after the apiKey and userToken that
 * ApiUrlBuilder already put in that URL. Each call returns an RxJava 2 Observable, and the request
 * runs only when it is subscribed.
 */
package com.synerel.payment.network;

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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PaymentApi {
    
    /**
     * Returns the raw body instead of a Gson-mapped bean, so the caller has to read and parse the
     * response itself.
     */
    @GET
    Observable<ResponseBody> payOrder(@Url String url, @Query("orderCode") String orderCode);
    
    @GET
    Observable<OrdersInfoBean> getOrders(@Url String url, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("orderStatus") String orderStatus, @Query("productCode") String productCode);
    
    @GET
    Observable<ServiceDetailBean> getServiceDetail(@Url String url, @Query("serviceCode") String serviceCode);
    
    @GET
    Observable<WeChatPayBean> getWeChatPay(@Url String url, @Query("orderCode") String orderCode);
    
    /**
     * Also returns a raw body, unlike getWeChatPay, which maps its response to a bean.
     */
    @GET
    Observable<ResponseBody> getAlipayPay(@Url String url, @Query("orderCode") String orderCode);
    
    @GET
    Observable<List<ServiceListBean>> getServiceList(@Url String url);
    
    @POST
    Observable<OrderCode> createOrder(@Url String url, @Body ServiceOrderBody serviceOrderBody);
    
    @GET
    Observable<MyServicesBean> getMyServices(@Url String url, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("serviceCode") String serviceCode);
}
