package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 用户已同意的协议编号
 */
public class ProtocolState implements Serializable {

    private String protocolNo;

    public String getProtocolNo() {
        return protocolNo;
    }
}
