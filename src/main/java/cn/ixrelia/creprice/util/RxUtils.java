/*
 * Disposes an RxJava Disposable only when it is non-null and not yet disposed.
 */
package cn.ixrelia.creprice.util;

import io.reactivex.disposables.Disposable;

/** RxJava 工具类 */
public class RxUtils {

    /** 安全地取消 Disposable，已为空或已取消时不做处理 */
    public static void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
