package com.synerel.payment.network;

import com.synerel.payment.bean.MyServicesBean;
import com.synerel.payment.bean.OrderCode;
import com.synerel.payment.bean.OrdersInfoBean;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceListBean;
import com.synerel.payment.bean.WeChatPayBean;
import com.synerel.payment.body.ServiceOrderBody;

import io.reactivex.OooOOO;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.OoooOOo.OooOo;
import retrofit2.OoooOOo.o00O0O;
import retrofit2.OoooOOo.o00oO0o;

/**
 * Each url argument is the relative path with apiKey and userToken already appended by
 * ApiUrlBuilder.buildUrl. Other parameters are named by their annotation strings, which must match
 * the server's field names.
 */
public interface PaymentApi {
    
    @retrofit2.OoooOOo.OooO
    OooOOO<ResponseBody> payOrder(@o00oO0o String url, @o00O0O("orderCode") String orderCode);
    
    @retrofit2.OoooOOo.OooO
    OooOOO<OrdersInfoBean> getOrders(@o00oO0o String url, @o00O0O("pageIndex") int pageIndex, @o00O0O("pageSize") int pageSize, @o00O0O("orderStatus") String orderStatus, @o00O0O("productCode") String productCode);
    
    @retrofit2.OoooOOo.OooO
    OooOOO<ServiceDetailBean> getServiceDetail(@o00oO0o String url, @o00O0O("serviceCode") String serviceCode);
    
    @retrofit2.OoooOOo.OooO
    OooOOO<WeChatPayBean> getWeChatPay(@o00oO0o String url, @o00O0O("orderCode") String orderCode);
    
    @retrofit2.OoooOOo.OooO
    OooOOO<ResponseBody> getAlipayPay(@o00oO0o String url, @o00O0O("orderCode") String orderCode);
    
    @retrofit2.OoooOOo.OooO
    OooOOO<List<ServiceListBean>> getServiceList(@o00oO0o String url);
    
    /**
     * This is the only method that takes a ServiceOrderBody object; the converter set in
     * RetrofitClient serialises it.
     */
    @OooOo
    OooOOO<OrderCode> createOrder(@o00oO0o String url, @retrofit2.OoooOOo.OooO00o ServiceOrderBody serviceOrderBody);
    
    @retrofit2.OoooOOo.OooO
    OooOOO<MyServicesBean> getMyServices(@o00oO0o String url, @o00O0O("pageIndex") int pageIndex, @o00O0O("pageSize") int pageSize, @o00O0O("serviceCode") String serviceCode);
}
