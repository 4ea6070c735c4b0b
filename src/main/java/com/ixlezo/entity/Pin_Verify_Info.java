/*
 * A serializable holder for the result of a PIN check: a status text, a token and a phone number.
 * It only stores the values and checks none of them.
 */
package com.ixlezo.entity;

import java.io.Serializable;

public class Pin_Verify_Info  implements Serializable{
    /**
     * Held as text. This class does not interpret it.
     */
    private String status;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
//对应pin登陆页面手机号相关属性
    private String pinToken, phone;

    public String getPinToken() {
        return pinToken;
    }

    public void setPinToken(String pinToken) {
        this.pinToken = pinToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
