/*
 * Wraps Android logging behind one process-wide switch; while enabled is false, every method
 * returns without logging.
 */
package cn.ixrelia.creprice.basic.util;

import android.util.Log;

public class Logger {

	 /**
	  * Package-private and static, so any code in this package can change it directly as well.
	  */
	 static boolean enabled = true;
	 
	 public static void setEnabled(boolean state)
	 {
		 enabled=state;
	 }

	 public static void logError(String msg)
	 {
		 if (enabled) {
			Log.e("allall", msg);
		 }
	}

	 public static void logInfo(String msg)
	 {
		 if (enabled) {
		 Log.i("infoinfoinfo", msg);
		 }
	 }

	 public static void logNetwork(String msg)
	 {
		 if (enabled) {
		 Log.i("networknetwork", msg);
		 }
	 }

	 /** 以类名为标签的详细日志 */
	 public static void v(Class<?> cls, String msg)
	 {
		 if (enabled) {
		 Log.v(cls.getSimpleName(), msg);
		 }
	 }

	 /** 以对象的类名为标签的调试日志 */
	 public static void log(Object owner, String msg)
	 {
		 if (enabled) {
		 // The tag comes from the owner's runtime class, so a subclass logs under its own name.
		 Log.d(owner.getClass().getSimpleName(), msg);
		 }
	 }

}
