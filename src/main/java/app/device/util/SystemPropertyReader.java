/*
 * Reads an Android system property by reflection on android.os.SystemProperties, and returns ""
 * rather than defValue if the reflective call fails.
 */
package app.device.util;

import java.lang.reflect.Method;

public class SystemPropertyReader {

	public static String getSystemProperty(String key, String defValue) {
	    try {
	      Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
	      Method get = SystemProperties.getMethod("get", new Class[] { String.class,
	          String.class });
	      // When the property is unset, the platform call itself returns the defValue passed in
	      // here.
	      Object returnObject = get.invoke(SystemProperties.newInstance(), new Object[] {
	          key, defValue });
	      return (String) returnObject;
	    } catch (Exception e) {
	    }
	    return "";
	  }
	

}
