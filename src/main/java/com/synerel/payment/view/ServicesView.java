/*
 * View contract that receives service order candidates, such as ServiceOrderExpander's output, and
 * the result of the my-services query.
 */
package com.synerel.payment.view;

import com.synerel.payment.bean.MyServicesBean;
import com.synerel.payment.bean.ServiceOrderBean;

import java.util.List;

public interface ServicesView extends BaseView {
    
    void showServiceOrders(List<ServiceOrderBean> orders);
    
    void showMyServices(MyServicesBean myServicesBean);
}
