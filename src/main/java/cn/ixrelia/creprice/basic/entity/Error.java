package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 错误体：code、message、detail
 */
public class Error implements Serializable {

    private int code;
    private String message;
    private String detail;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
