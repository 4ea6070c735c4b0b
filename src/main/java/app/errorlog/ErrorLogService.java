/*
 * Interface whose one method, mapped by @Alias to an operation name, takes and returns a string.
 */
package app.errorlog;

import app.annotation.Alias;

public interface ErrorLogService {
	
	@Alias(value = "alipay.security.errorLog.collect")
	public String collectErrorLog(String params);

}
