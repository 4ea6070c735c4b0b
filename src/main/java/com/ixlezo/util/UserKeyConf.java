/*
 * Declares only the PRODUCT_TYPE enum of seven constants, with no behaviour.
 */
package com.ixlezo.util;

public class UserKeyConf {

    public enum PRODUCT_TYPE {
        WEEK,
        YEAR,
        YEAR_ALL,
        LOCATION,
        HA,         //项目版
        DISTRICT,
        CITY,       //城市版
    }

}
