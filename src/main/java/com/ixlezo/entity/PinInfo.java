package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 发送短信验证码后服务端返回的验证码编号
 */
public class PinInfo implements Serializable {

    private String pinId;

    public String getPinId() {
        return pinId;
    }
}
