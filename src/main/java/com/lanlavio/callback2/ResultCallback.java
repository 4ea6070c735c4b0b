/*
 * Generic callback with one method for a typed success result and one for an ErrorInfo.
 */
package com.lanlavio.callback2;

import com.ixlezo.entity.ErrorInfo;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(ErrorInfo error);
}
