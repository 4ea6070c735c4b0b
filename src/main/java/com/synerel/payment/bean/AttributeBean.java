package com.synerel.payment.bean;

import java.util.List;

/**
 * One attribute of a service in service/detail, with the options a buyer may choose.
 */
public class AttributeBean {
    private String attributeKey;
    private List<OptionBean> options;

    public String getAttributeKey() {
        return attributeKey;
    }

    public List<OptionBean> getOptions() {
        return options;
    }
}
