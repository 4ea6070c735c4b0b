package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;

/**
 * 交易查询的结果
 */
public class TradeResultEntity implements Serializable {

}
