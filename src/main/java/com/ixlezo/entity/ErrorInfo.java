package com.ixlezo.entity;

import android.content.Context;

import cn.ixrelia.creprice.basic.entity.Error;
import cn.ixrelia.creprice.basic.util.ApiErrorHandler;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 接口返回的错误。错误体的格式为 {"error": {"code", "message", "detail", "detailInfo"}}：
 * 解析器逐项取出时填 code、message、detail 和 detailInfo；用 Gson 解析整个错误体时填 error。
 */
public class ErrorInfo implements Serializable {

    private int code;
    private String message;
    private String detail;
    /** 附加数据（如 409 时的 phone、unionUid），不参与序列化 */
    private transient JSONObject detailInfo;
    private Error error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public JSONObject getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(JSONObject detailInfo) {
        this.detailInfo = detailInfo;
    }

    public Error getError() {
        return error;
    }

    /**
     * 用户令牌失效时转到登录页：401 和 409 已由 ErrorResponseInterceptor 交给 ApiErrorHandler，
     * 这里处理 400 的令牌错误。
     */
    public void checkToken(Context context) {
        if (code == 400) {
            ApiErrorHandler.handleError(code, message);
        }
    }
}
