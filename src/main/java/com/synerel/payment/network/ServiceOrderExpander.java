/*
 * Expands each service detail into one order candidate for every combination of its attributes'
 * options, a Cartesian product in which the first attribute varies slowest. Each candidate holds
 * one ServiceBean with the service code, the chosen attribute values, and a unit price of price
 * times discount rate plus the increment of each chosen option. Candidates from all services are
 * concatenated in input order. A service with no non-empty option list contributes nothing.
 */
package com.synerel.payment.network;

import cn.ixrelia.creprice.basic.util.Util;

import com.synerel.payment.bean.AttributeBean;
import com.synerel.payment.bean.OptionBean;
import com.synerel.payment.bean.ServiceBean;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.body.AttributeBody;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderExpander {

    public static List<ServiceOrderBean> expandToOrders(List<ServiceDetailBean> services) {
        List<ServiceOrderBean> list = new ArrayList<>();
        if (services != null && services.size() > 0)
            for (ServiceDetailBean service : services) {
                List<ServiceOrderBean> serviceOrders = new ArrayList<>(); // 用于存储当前服务项目展开后的所有 ServiceOrderBean
                if (service.getAttributes() != null && service.getAttributes().size() > 0) {
                    List<AttributeBean> attributes = service.getAttributes();
                    int totalOptions = 0; // 初始化为0
                    //确定总共需要生成的 ServiceOrderBean 的数量
                    for (AttributeBean e : attributes) {
                        if (!Util.isEmpty(e.getOptions())) { // 避免options为空导致空指针异常
                            // The product starts at 1 on the first non-empty list, so attributes
                            // with null or empty options are ignored; sizes 2 and 3 give 6
                            // candidates.
                            if (totalOptions == 0) totalOptions = 1;
                            totalOptions *= e.getOptions().size();
                        }
                    }

                    if (totalOptions > 0) {
                        //初始化 serviceOrders 列表，每个元素是一个新的 ServiceOrderBean 对象。
                        for (int i = 0; i < totalOptions; i++) serviceOrders.add(new ServiceOrderBean());

                        // 已处理的非空属性的选项数累乘
                        int step1 = 1;
                        // 遍历每个特定属性，并将其信息添加到 serviceOrders 中
                        for (int i = 0; i < attributes.size(); i++) { // 遍历属性列表
                            List<OptionBean> options = attributes.get(i).getOptions();// 获取当前属性列表的选项列表
                            int k = 0; // 初始化索引k
                            if (options != null && options.size() > 0) {
                                step1 *= options.size();

                                // step1 is the product of option counts up to and including this
                                // attribute. m, the product of later counts, is how many
                                // consecutive candidates share one option. l1, the product of
                                // earlier counts, is how many times the option cycle repeats.
                                int m = totalOptions / step1; // 计算 m 和 l1，用于确定需要为 options 中的每个选项重复添加的 ServiceOrderBean 数量。
                                int l1 = totalOptions / (options.size() * m);
                                int i1 = 0; //用作 serviceOrders 列表的索引，以确定当前需要修改的 ServiceOrderBean 对象。
                                // The j1 and j3 loops together run n*l1 blocks of m candidates,
                                // where n is options.size(). k advances once per block and wraps
                                // at n, so candidate p gets option (p / m) mod n. Because n*l1*m
                                // equals totalOptions, i1 visits every candidate once. With sizes
                                // 2 then 3, the first attribute gives a0,a0,a0,a1,a1,a1 and the
                                // second gives b0,b1,b2,b0,b1,b2.
                                for (int j1 = 0; j1 < options.size(); j1++) {
                                    for (int j3 = 0; j3 < l1; j3++) {
                                        if (k == options.size()) k = 0;
                                        for (int k9 = 0; k9 < m; k9++) {


                                            // The first non-empty attribute reaches every
                                            // candidate, so the ServiceBean is created during that
                                            // pass and later attributes only append to it.
                                            if (serviceOrders.get(i1).getServices() == null) {
                                                //每个 ServiceOrderBean 内部都会包含一个 List<ServiceBean>，这是通过一个新的 List 实例来创建的。
                                                List<ServiceBean> serviceBeanList = new ArrayList<ServiceBean>(); // 创建一个新的 List 来持有 ServiceBean
                                                ServiceBean serviceBean = new ServiceBean();
                                                serviceBean.setAttributes(new ArrayList<>());
                                                serviceBean.setServiceCode(service.getServiceCode());
                                                // Base price before increments: price 100 at rate
                                                // 0.8 gives 80, and options adding 10 and 5 then
                                                // make it 95.
                                                serviceBean.setUnitPrice(service.getPrice() * service.getDiscountRate());
                                                serviceBeanList.add(serviceBean); // 将 ServiceBean 添加到列表中
                                                serviceOrders.get(i1).setServices(serviceBeanList); // 设置列表到 ServiceOrderBean
                                            }

                                            AttributeBody attributeBody = new AttributeBody();
                                            attributeBody.setAttributeKey(attributes.get(i).getAttributeKey());
                                            attributeBody.setAttributeValue(options.get(k).getOptionValue());
                                            attributeBody.setAttributeValueName(options.get(k).getOptionName());
                                            // 仅当第一个 ServiceBean 不为空时处理
                                            if (serviceOrders.get(i1).getServices().get(0) != null) {
                                                // 添加 AttributeBody 到 ServiceBean 的属性列表中
                                                serviceOrders.get(i1).getServices().get(0).getAttributes().add(attributeBody);
                                                double price = serviceOrders.get(i1).getServices().get(0).getUnitPrice();
                                                double priceIncrement = options.get(k).getPriceIncrement();
                                                // 单价累加当前选项的加价
                                                serviceOrders.get(i1).getServices().get(0).setUnitPrice(price + priceIncrement);
                                            }

                                            //序号更新
                                            i1++;
                                        }
                                        k++;
                                    }
                                }
                            }
                        }
                    }
                }
                // 将当前 service 展开后生成的所有 ServiceOrderBean 添加到最终的列表中
                list.addAll(serviceOrders);
            }

        // Empty when the input is null or empty or no service has options.
        return list;
    }
}
