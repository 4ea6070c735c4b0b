/*
 * Serializable bean that holds a city code and two trade IDs as strings, with plain getters and
 * setters.
 */
package com.lib.entity;

import java.io.Serializable;

public class TradeFenRen implements Serializable {

    /**
     * The fields start as empty strings rather than null and are package-private, so code in the
     * same package can read them directly.
     */
    String cityCode = "";
    String sale_tradeID = "";
    String rent_tradeID = "";
    public String getCityCode() {
        return cityCode;
    }
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
    public String getSale_tradeID() {
        return sale_tradeID;
    }
    public void setSale_tradeID(String sale_tradeID) {
        this.sale_tradeID = sale_tradeID;
    }
    public String getRent_tradeID() {
        return rent_tradeID;
    }
    public void setRent_tradeID(String rent_tradeID) {
        this.rent_tradeID = rent_tradeID;
    }

}
