/*
 * Returns byte limits that depend on whether Util.deviceYear is at least 2015.
 */
package cn.ixrelia.creprice.util

import cn.ixrelia.creprice.basic.util.Util

/**
 * 根据 Util.deviceYear 是否达到 2015 返回不同的大小上限。
 */
object ShareLimits {
    private fun isNewSdk(): Boolean = Util.deviceYear >= 2015

    /**
     * For example, 30 MiB when the year check passes and 90 MiB otherwise.
     */
    fun getMaxImageSize(): Long =
        if (isNewSdk()) 30 * 1024 * 1024L else 90 * 1024 * 1024L

    fun getMaxThumbSize(): Long =
        if (isNewSdk()) 6 * 1024L else 18 * 1024L

    fun supportsNewSdk(): Boolean = isNewSdk()
}
