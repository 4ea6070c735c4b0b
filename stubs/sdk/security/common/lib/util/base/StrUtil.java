// Stand-in for the string helper of the Alipay security SDK (not in the tree, served by no registry).
package sdk.security.common.lib.util.base;

public final class StrUtil {

    /** True for null and "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
