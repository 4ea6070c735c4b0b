/*
 * Prunes a directory of daily log files. The file names are sorted and today's file is set aside,
 * so the newest finished log is read through AesCipher, wrapped by errorJson and passed to the
 * ReportRpc. Files older than that log are then deleted, and the reported log is deleted too only
 * when the report succeeds. The method is synchronized, so two runs on one cleaner cannot
 * interleave their deletions.
 */
package app.logging;

import app.report.upload.api.ReportRpc;
import app.util.crypto.AesCipher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogCleaner {
    private File logDir = null;
    private ReportRpc checker = null;

    public LogCleaner(String dirPath, ReportRpc defaultChecker) {
        logDir = new File(dirPath);
        checker = defaultChecker;
    }

    /**
     * Builds a two-field JSON object, with "type" set to "id" and "error" holding the given text;
     * if either put throws, an empty string is returned instead.
     */
    private static String errorJson(String expression) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", "id");
            jSONObject.put("error", expression);
        } catch (Exception unused) {
            return "";
        }
        return jSONObject.toString();
    }

    // Reports the newest finished log and deletes the older ones; the reported log is kept if reporting fails.
    final synchronized void deleteOldLogs() throws JSONException {
        if (logDir != null) {
            if (logDir.exists() && logDir.isDirectory()) {
                String[] list = logDir.list();
                // An empty directory leaves nothing to report or delete.
                if (list.length != 0) {
                    List arrayList = new ArrayList<>();
                    for (String name : list) {
                        arrayList.add(name);
                    }
                    // Names in the yyyyMMdd.log form sort by string in date order, so the last
                    // entry is the newest day.
                    Collections.sort(arrayList);
                    String latestName = (String) arrayList.get(arrayList.size() - 1);
                    int size = arrayList.size();
                    Date time = Calendar.getInstance().getTime();
                    // Today's file may still be written to, so it is excluded: the candidate moves
                    // to the entry before it, and size shrinks so the deletion loop never reaches
                    // it. With today's file alone, the method returns without reporting anything.
                    if (latestName.equals(new SimpleDateFormat("yyyyMMdd").format(time) + ".log")) {
                        if (arrayList.size() < 2) {
                            return;
                        }
                        latestName = (String) arrayList.get(arrayList.size() - 2);
                        size--;
                    }
                    // When reporting fails, size drops by one so the loop stops before the
                    // candidate and keeps it for a later run. With three files, the last being
                    // today's, size goes from 3 to 2; success deletes entries 0 and 1, and failure
                    // deletes only entry 0.
                    if (!this.checker.reportJson(errorJson(AesCipher.readFile(logDir.getAbsolutePath(), latestName)))) {
                        size--;
                    }
                    for (int i = 0; i < size; i++) {
                        new File(this.logDir, (String) arrayList.get(i)).delete();
                    }
                }
            }
        }
    }
}
