package com.synerel.payment.bean;

/**
 * One option of a service attribute in service/detail.
 */
public class OptionBean {
    private String optionValue;
    private String optionName;
    private double priceIncrement;

    public String getOptionValue() {
        return optionValue;
    }

    public String getOptionName() {
        return optionName;
    }

    public double getPriceIncrement() {
        return priceIncrement;
    }
}
