package cn.ixrelia.creprice.basic.util;

/**
 * The app's preferences (PreferenceUtil's), under the name that some screens use.
 */
public class SpHelper extends PreferenceUtil {
}
