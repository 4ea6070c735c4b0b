// Stand-in for the string helper of the Alipay security SDK copy under app/ (the class is not in the
// tree and no registry serves it): blank checks, null to "" and a stack trace as text.
package app.util.text;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class TextUtils2 {

    /** True for null, "" and text of whitespace only. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
