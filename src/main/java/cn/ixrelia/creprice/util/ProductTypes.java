package cn.ixrelia.creprice.util;

import cn.ixrelia.creprice.trend.util.PriceTypeTable;

/**
 * 楼盘类型的代码，按 住宅(pa)、商铺(sa)、办公(ob) 的顺序：同 PriceTypeTable.productTypes。
 */
public class ProductTypes {
    public static final int[] CODES = PriceTypeTable.productTypes;
}
