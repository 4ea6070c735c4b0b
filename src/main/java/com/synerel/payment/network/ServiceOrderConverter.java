/*
 * Copies the code and attribute list of each service in an order bean into request-body objects
 * for createOrder; unit prices and other bean fields are not carried over.
 */
package com.synerel.payment.network;

import cn.ixrelia.creprice.basic.util.Util;

import com.synerel.payment.bean.ServiceBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.body.ServiceBody;
import com.synerel.payment.body.ServiceOrderBody;

import java.util.ArrayList;
import java.util.List;

//将 ServiceOrderBean 转换为 ServiceOrderBody 的转换器（Converter）
public class ServiceOrderConverter {
    
    // 将 ServiceOrderBean 转换为 ServiceOrderBody 的静态方法
    public static ServiceOrderBody toBody(ServiceOrderBean serviceOrderBean) {
        // Returned even for null input or an empty services list, in which case services stays
        // unset rather than becoming an empty list.
        ServiceOrderBody serviceOrderBody = new ServiceOrderBody();
        
        // 遍历 ServiceOrderBean 中的 services 列表
        if (serviceOrderBean != null && !Util.isEmpty(serviceOrderBean.getServices())) {
            List<ServiceBody> serviceBodies = new ArrayList<>();
            for (ServiceBean service : serviceOrderBean.getServices()) {
                // 将每个 ServiceBean 转换为 ServiceBody 并添加到列表中
                ServiceBody serviceBody = new ServiceBody(service.getServiceCode(), service.getAttributes());
                // Order is preserved, so the body lists services in the same sequence as the bean.
                serviceBodies.add(serviceBody);
            }
            serviceOrderBody.setServices(serviceBodies);
        }
        
        return serviceOrderBody;
    }
}
