/*
 * Loads one page of orders for a city and turns each raw order item into a flat OrderInfoBean
 * carrying code, invoice flag, creation time, total, service period and city. The request runs on
 * the IO scheduler, and its results arrive on the Android main thread, so the view is called only
 * there. The converted list is stored back on the response bean, which is then passed whole to the
 * view. Failures at any stage go through getErrorMessage with the GET_MY_SERVICES option.
 */
package com.synerel.payment.presenter.impl;

import cn.ixrelia.creprice.basic.util.Util;

import com.synerel.payment.bean.OrderAttributeBean;
import com.synerel.payment.bean.OrderInfoBean;
import com.synerel.payment.bean.OrderItemBean;
import com.synerel.payment.bean.OrderServiceBean;
import com.synerel.payment.bean.OrdersInfoBean;
import com.synerel.payment.repository.OrderRepository;
import com.synerel.payment.view.OrdersView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersPresenter extends BasePresenter {
    /**
     * May be null; every callback checks it before use.
     */
    private OrdersView view;

    public MyOrdersPresenter(OrdersView view){
        this.view = view;
    }

    @Override
    public String getPresenterName() {
        return MyOrdersPresenter.class.getSimpleName();
    }

    /**
     * The status "PAYED" and the tag "creprice.mobile" are fixed arguments; only cityCode, page
     * and pageSize vary per call.
     */
    public void loadOrders(String cityCode, int page, int pageSize) {
        OrderRepository.getInstance().getOrders(Util.getApiKey(), cityCode, page, pageSize,"PAYED","creprice.mobile")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrdersInfoBean>() {
                    // Set in onSubscribe, which RxJava calls first, and disposed on error or
                    // completion.
                    Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(OrdersInfoBean ordersInfoBean) {
                        if (ordersInfoBean != null) {

                            // When the item list is empty, the response is still shown, just
                            // without an order info list being set.
                            if(!Util.isEmpty(ordersInfoBean.getItems())){
                                List<OrderInfoBean> orderInfoList = new ArrayList<>();
                                // Any exception during conversion ends the loop and is reported
                                // as an error, so no partial list is shown.
                                try{
                                    // The list keeps the response's item order, with one entry per
                                    // item.
                                    for(OrderItemBean orderItemBean : ordersInfoBean.getItems()){
                                        OrderInfoBean orderInfoBean = new OrderInfoBean();
                                        orderInfoBean.setOrderCode(orderItemBean.getOrderCode());
                                        orderInfoBean.setIsInvoiced(orderItemBean.getIsInvoiced());
                                        orderInfoBean.setCreateDate(orderItemBean.getCreateTime());

                                        // Only the first service of an order is read; total,
                                        // period and city are filled only when that service has
                                        // attributes, otherwise those fields stay unset and the
                                        // order still appears with code, invoice flag and date.
                                        if(!Util.isEmpty(orderItemBean.getServices()) && orderItemBean.getServices().size()>0
                                                && !Util.isEmpty(((OrderServiceBean) orderItemBean.getServices().get(0)).getAttributes()))
                                        {
                                            orderInfoBean.setTotal(((OrderServiceBean) orderItemBean.getServices().get(0)).getTotal());
                                            for(OrderAttributeBean orderAttributeBean : ((OrderServiceBean) orderItemBean.getServices().get(0)).getAttributes()){
                                                // A null attribute key throws here and, through the
                                                // catch below, aborts the whole page; with
                                                // servicePeriod and cityCode both present, period
                                                // name and value and city code and name are all
                                                // filled, and a repeated key is overwritten by its
                                                // later value.
                                                if(orderAttributeBean.getAttributeKey().equals("servicePeriod")){
                                                    orderInfoBean.setServicePeriod(orderAttributeBean.getAttributeValueName());
                                                    orderInfoBean.setServicePeriodValue(orderAttributeBean.getAttributeValue());
                                                }
                                                if(orderAttributeBean.getAttributeKey().equals("cityCode")){
                                                    orderInfoBean.setCityCode(orderAttributeBean.getAttributeValue());
                                                    orderInfoBean.setCityName(orderAttributeBean.getAttributeValueName());
                                                }
                                            }
                                        }

                                        orderInfoList.add(orderInfoBean);
                                    }
                                }catch (Exception e){
                                    if(view!=null){
                                        view.showError(getErrorMessage(Option.GET_MY_SERVICES, e));
                                    }
                                    return;
                                }

                                // Stored on the response bean so the view receives both the raw
                                // items and the converted list in one object.
                                ordersInfoBean.setOrderInfoList(orderInfoList);
                            }

                            if(view!=null){
                                view.showOrders(ordersInfoBean);
                            }
                        }else{
                            if(view!=null){
                                // A null response carries no exception, so the message is the
                                // GET_MY_SERVICES fallback text.
                                view.showError(getErrorMessage(Option.GET_MY_SERVICES,null));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        if(view!=null){
                            view.showError(getErrorMessage(Option.GET_MY_SERVICES, e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }
}
