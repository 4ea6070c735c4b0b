/*
 * Loads a user's purchased services and the available service list from OrderRepository on an IO
 * thread, and hands the results to a ServicesView on the Android main thread.
 * loadMyServicesFiltered turns each MyServiceBean into a VipInfo built from its JSON attribute
 * list, then calls showMyServices. loadServices fetches the service list and starts one
 * loadServiceDetail request per entry. The fields serviceDetails, expectedCount, receivedCount and
 * round count those replies, so showOrdersIfComplete passes expanded orders to the view once every
 * detail request of the current batch has succeeded or failed. All Observer callbacks run on the
 * main thread, so they never update these fields concurrently.
 */
package com.synerel.payment.presenter.impl;

import com.ixlezo.entity.VipInfo;
import cn.ixrelia.creprice.basic.util.Util;

import com.synerel.payment.bean.MyServiceBean;
import com.synerel.payment.bean.MyServicesBean;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceListBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.network.ServiceOrderExpander;
import com.synerel.payment.repository.OrderRepository;
import com.synerel.payment.view.ServicesView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServicePresenter extends BasePresenter {
    /**
     * Details gathered in the current round. Cleared when a new non-empty list arrives, and
     * expanded into orders once the round is complete.
     */
    private List<ServiceDetailBean> serviceDetails = new ArrayList<>();
    /**
     * Number of detail requests in the current round, taken from the size of the service list.
     */
    private int expectedCount = 0;
    /**
     * Replies counted in this round, successes and errors alike. Orders are shown when this equals
     * expectedCount.
     */
    private int receivedCount = 0;
    /** Advanced at the start of each round; detail responses from an earlier round are ignored. */
    private int round = 0;
    /**
     * Every view call checks this for null first.
     */
    private ServicesView view;

    public ServicePresenter(ServicesView view){
        this.view = view;
    }

    @Override
    public String getPresenterName() {
        return ServicePresenter.class.getSimpleName();
    }

    public void loadMyServices(String unionId, int pageNum, int pageCount){
        loadMyServicesFiltered(unionId,pageNum,pageCount,"");
    }

    public void loadMyServicesFiltered(String unionId, int pageNum, int pageCount, String serviceCode){
        // The request runs on the io scheduler, and results come back on the main thread so view
        // methods are called on the UI thread.
        OrderRepository.getInstance().getMyServices(Util.getApiKey(),unionId,pageNum,pageCount, serviceCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyServicesBean>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(MyServicesBean myServicesBean) {
                        // A null bean is reported as a GET_MY_SERVICES error with no throwable,
                        // and showMyServices is not called.
                        if(myServicesBean != null){
                            // With an empty item list, conversion is skipped and the bean goes to
                            // the view without its VipInfo list being set.
                            if(!Util.isEmptyList(myServicesBean.getItems())){
                                List<VipInfo> vipInfoList = new ArrayList<>();
                                // The try wraps the whole loop. Malformed attributeDetail JSON, or
                                // an object lacking a requested key (getString throws), stops
                                // conversion at that item: earlier entries are kept, and that item
                                // and the rest are dropped.
                                try{
                                    for (MyServiceBean item: myServicesBean.getItems()){
                                        VipInfo vip = new VipInfo();
                                        vip.setmSuid(item.getUnionUid());
                                        // Set to the service code first. A dataUse attribute, if
                                        // present, overwrites it.
                                        vip.setmUser_type(item.getServiceCode());
                                        vip.setmStart_time(item.getEffectiveTime());
                                        vip.setmEnd_time(item.getExpireTime());
                                        vip.setmPr_pay_cost(item.getTotal()+"");
                                        // attributeDetail is parsed as an array of objects, each
                                        // read through attributeKey, attributeValue and
                                        // attributeValueName.
                                        JSONArray attrJSON = new JSONArray(item.getAttributeDetail());
                                        String dataUseName = "";
                                        if(attrJSON.length() > 0){
                                            // Keys are matched case-insensitively. If a key
                                            // repeats, the later entry overwrites the values set
                                            // by the earlier one.
                                            for (int j =0; j<attrJSON.length(); j++){
                                                if("cityCode".equalsIgnoreCase(attrJSON.getJSONObject(j).getString("attributeKey"))){
                                                    vip.setmCity_code(attrJSON.getJSONObject(j).getString("attributeValue"));
                                                    vip.setmCity_name(attrJSON.getJSONObject(j).getString("attributeValueName"));
                                                }else if("servicePeriod".equalsIgnoreCase(attrJSON.getJSONObject(j).getString("attributeKey"))){
                                                    vip.setmPr_pay_cycle(attrJSON.getJSONObject(j).getString("attributeValueName"));
                                                }else if("levelContent".equalsIgnoreCase(attrJSON.getJSONObject(j).getString("attributeKey"))){
                                                    vip.setmContentName(attrJSON.getJSONObject(j).getString("attributeValueName"));
                                                    vip.setmHAID(attrJSON.getJSONObject(j).getString("attributeValue"));
                                                }else if("dataDeal".equalsIgnoreCase(attrJSON.getJSONObject(j).getString("attributeKey"))){
                                                    vip.setmDealType(attrJSON.getJSONObject(j).getString("attributeValueName"));
                                                }else if("level".equalsIgnoreCase(attrJSON.getJSONObject(j).getString("attributeKey"))){
                                                    vip.setmLevel(attrJSON.getJSONObject(j).getString("attributeValueName"));
                                                }else if("dataUse".equalsIgnoreCase(attrJSON.getJSONObject(j).getString("attributeKey"))){
                                                    // The dataUse value is mapped through
                                                    // Util.getVipIcon to become the user type, and its
                                                    // display name is kept for the title.
                                                    vip.setmUser_type(Util.getVipIcon(attrJSON.getJSONObject(j).getString("attributeValue")));
                                                    dataUseName = attrJSON.getJSONObject(j).getString("attributeValueName");
                                                }
                                            }
                                        }
                                        // The server's title is used unless the dataUse name, city
                                        // name, deal type and content name are all non-empty.
                                        if(Util.isEmptyString(dataUseName) || Util.isEmptyString(vip.getmCity_name()) || Util.isEmptyString(vip.getmDealType()) || Util.isEmptyString(vip.getmContentName())){
                                            vip.setmServiceTitle(item.getServiceTitle());
                                        }else{
                                            String ss = vip.getmDealType();
                                            // One deal-type value is swapped for a different
                                            // wording before it goes into the title.
                                            if("出租".equals(ss)){
                                                ss = "租房";
                                            }
                                            // Parts are joined with no separators: city "A",
                                            // content "B", deal "C", dataUse "D" gives "ABCD" plus
                                            // the fixed suffix.
                                            vip.setmServiceTitle(vip.getmCity_name()+vip.getmContentName()+ss+dataUseName+"行情");
                                        }

                                        vipInfoList.add(vip);
                                    }
                                }catch (Exception ex){
                                    // keep the entries converted so far
                                }

                                // Set even when conversion stopped early, so the list may hold
                                // fewer entries than getItems.
                                myServicesBean.setVipInfoList(vipInfoList);
                            }
                            if(view!= null) view.showMyServices(myServicesBean);
                        }else{
                            if(view!= null) view.showError(getErrorMessage(BasePresenter.Option.GET_MY_SERVICES,null));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposed in both terminal callbacks so the subscription is released.
                        disposable.dispose();
                        if(view!= null) view.showError(getErrorMessage(BasePresenter.Option.GET_MY_SERVICES,e));
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }

    /**
     * Fires only when the reply count reaches the expected count. If expansion throws, the trace
     * is printed and the view receives null orders.
     */
    private void showOrdersIfComplete(){
        if(receivedCount == expectedCount && view!= null){
            List<ServiceOrderBean> orders = null;
            try {
                orders = ServiceOrderExpander.expandToOrders(serviceDetails);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            view.showServiceOrders(orders);
        }
    }

    /**
     * detailRound captures round at call time. loadServices bumps round before issuing a batch, so
     * every request in the batch shares one value.
     */
    public void loadServiceDetail(String token, String unionId, String serviceCode){
        final int detailRound = round;
        OrderRepository.getInstance().getServiceDetail(token,unionId,serviceCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServiceDetailBean>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ServiceDetailBean serviceDetailBean) {
                        // A reply from an earlier round is ignored, so it neither adds a detail
                        // nor counts toward the current round.
                        if(detailRound != round) return;
                        // Counted even when the bean is null, so a null response cannot keep the
                        // round from completing.
                        receivedCount++;
                        if(serviceDetailBean != null){
                            serviceDetails.add(serviceDetailBean);
                        }

                        // notify once every requested detail has arrived
                        showOrdersIfComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        // The error is shown even for a stale round.
                        if(view!= null) view.showError(getErrorMessage(BasePresenter.Option.GET_SERVICES,e));
                        // A failure in the current round still counts as a reply. Example: three
                        // requests, two successes and one error give receivedCount 3, and orders
                        // are built from the two details.
                        if(detailRound == round){
                            receivedCount++;
                            showOrdersIfComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }

    /**
     * Fetches the list, then fans out one detail request per entry; the view learns the outcome
     * only through showServiceOrders or showError.
     */
    public void loadServices(String token, String unionId) {
        // Only expectedCount is reset here. serviceDetails and receivedCount are reset when a
        // non-empty list arrives.
        expectedCount = 0;
        OrderRepository.getInstance().getServiceList(token,unionId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ServiceListBean>>() {

                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<ServiceListBean> serviceListBeans) {
                        // A null or empty list requests nothing and tells the view nothing.
                        if(serviceListBeans != null && serviceListBeans.size()>0){
                            expectedCount = serviceListBeans.size();
                            // State is reset and round is advanced before any detail request is
                            // issued, so replies to the new requests find clean counters and a
                            // matching round.
                            serviceDetails.clear();
                            receivedCount = 0;
                            round++;
                            // Every entry triggers a request, including duplicate service codes,
                            // and each counts toward expectedCount.
                            for (ServiceListBean sl : serviceListBeans){
                                loadServiceDetail(token,unionId,sl.getServiceCode());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view!= null) view.showError(getErrorMessage(BasePresenter.Option.GET_SERVICES,e));
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }
}
