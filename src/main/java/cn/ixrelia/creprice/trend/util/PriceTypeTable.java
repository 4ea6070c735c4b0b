package cn.ixrelia.creprice.trend.util;

/**
 * 产品类型编码，按概要标签的顺序：住宅、商铺、办公
 */
public class PriceTypeTable {
    public static final int[] productTypes = {11, 22, 21};
}
