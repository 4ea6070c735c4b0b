/*
 * Lets a caller receive one result of any type through OnBackResult.
 */
package com.belvetra.housekeeper.service;

public interface ICallbackResult {
    public void OnBackResult(Object o);
}
