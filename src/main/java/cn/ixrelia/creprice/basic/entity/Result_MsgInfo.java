package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 产品推送的结果
 */
public class Result_MsgInfo implements Serializable {

}
