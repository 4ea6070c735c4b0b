/*
 * Declares a one-method callback for handing a single integer result to a caller.
 */
package cn.ixrelia.creprice.basic.callback

/**
 * 回调整型结果的接口
 */
interface IntCallback {
    fun onResult(result:Int)
}
