/*
 * Holds one static Context, set through setContext, for code that has no context of its own.
 */
package cn.ixrelia.creprice.basic.context;

import android.content.Context;

public class ContextHolder {

    /**
     * 全局的context，方便在某些没有上下文的场景使用
     */
    public static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

}
