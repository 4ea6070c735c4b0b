package com.synerel.payment.bean;

import com.ixlezo.entity.VipInfo;

import java.util.List;

/**
 * One page of myservices. vipInfoList is not sent by the server: ServicePresenter fills it from
 * the items.
 */
public class MyServicesBean {
    private List<MyServiceBean> items;
    private PageInfoBean pageInfo;
    private transient List<VipInfo> vipInfoList;

    public List<MyServiceBean> getItems() {
        return items;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<VipInfo> getVipInfoList() {
        return vipInfoList;
    }

    public void setVipInfoList(List<VipInfo> vipInfoList) {
        this.vipInfoList = vipInfoList;
    }
}
