package cn.ixrelia.creprice.basic.toolkit.Graphics;

import cn.ixrelia.creprice.basic.util.Util;

/**
 * Density conversions (Util's), under the name that some screens use.
 */
public class DensityUtil extends Util {
}
