// Stand-in for the log header of the Alipay security SDK copy under app/ (not in the tree, served by
// no registry): the time, device, app and SDK, and the entry's key, value and extra, joined by ", "
// as LogWriter joins a line's entries.
package app.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ReportInfo {
    private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    private final String[] fields;

    public ReportInfo(String model, String packageName, String sdkName, String sdkVersion, String key, String value, String extra) {
        this.fields = new String[]{model, packageName, sdkName, sdkVersion, key, value, extra};
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(time);
        for (String field : fields) {
            text.append(", ").append(field == null ? "" : field);
        }
        return text.toString();
    }
}
