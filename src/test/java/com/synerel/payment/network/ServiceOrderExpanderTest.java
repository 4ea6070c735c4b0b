package com.synerel.payment.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.payment.bean.ServiceDetailBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.body.AttributeBody;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase screen finds its order among these: one order per combination of the options of a
 * service's attributes, the first attribute changing slowest; a service without options gives none.
 */
public class ServiceOrderExpanderTest {

    @Test
    public void everyCombinationOfOptionsIsOneOrder() {
        List<ServiceDetailBean> details = new Gson().fromJson("["
                + "{serviceCode:'vip_19',price:18,discountRate:1,attributes:["
                + "{attributeKey:'cityCode',options:[{optionValue:'bj',optionName:'北京'},{optionValue:'sh',optionName:'上海'}]},"
                + "{attributeKey:'servicePeriod',options:[{optionValue:'1month'},{optionValue:'1year'},{optionValue:'5year'}]}]},"
                + "{serviceCode:'vip_0',attributes:[{attributeKey:'none',options:[]}]}]",
                new TypeToken<List<ServiceDetailBean>>() { }.getType());

        List<ServiceOrderBean> orders = ServiceOrderExpander.expandToOrders(details);

        List<String> combinations = new ArrayList<>();
        for (ServiceOrderBean order : orders) {
            assertEquals(1, order.getServices().size());
            assertEquals("vip_19", order.getServices().get(0).getServiceCode());
            StringBuilder values = new StringBuilder();
            for (AttributeBody a : order.getServices().get(0).getAttributes()) {
                values.append(a.getAttributeValue()).append(' ');
            }
            combinations.add(values.toString().trim());
        }
        assertEquals("[bj 1month, bj 1year, bj 5year, sh 1month, sh 1year, sh 5year]", combinations.toString());
    }
}
