/*
 * Single untyped callback; receivers must cast the Object result themselves.
 */
package cn.ixrelia.creprice.service;

public interface ICallbackResult {
    void OnBackResult(Object s);
}
