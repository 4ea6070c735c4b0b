package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 户型价格
 */
public class HouseTypePriceItem implements Serializable {

}
