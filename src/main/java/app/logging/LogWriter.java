/*
 * Appends single-line entries to one log file whose directory, name and line prefix are static and
 * are set through configure. log and logThrowable each build a one-element list and hand it to
 * writeEntries. That method writes nothing until configure has given a non-blank name and prefix.
 * All methods synchronize on the class, so lines from different threads are not interleaved.
 */
package app.logging;

import app.util.text.TextUtils2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class LogWriter {

    private static String logDir = "";
    private static String fileName = "";
    private static String header = "";

    public static synchronized void log(String expression) {
        List<String> arrayList = new ArrayList<>();
        arrayList.add(expression);
        writeEntries(arrayList);
    }

    public static synchronized void configure(String dir, String name, String prefix) {
        logDir = dir;
        fileName = name;
        header = prefix;
    }

    /**
     * A null throwable still writes a line with an empty entry, for example "H, " followed by a
     * newline when the prefix is "H".
     */
    public static synchronized void logThrowable(Throwable throwable) {
        List<String> arrayList = new ArrayList<>();
        String str = "";
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            str = stringWriter.toString();
        }
        arrayList.add(str);
        writeEntries(arrayList);
    }

    private static synchronized void writeEntries(List<String> list) {
        if (!TextUtils2.isBlank(fileName) && !TextUtils2.isBlank(header)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(header);
            for (String str : list) {
                // Each entry follows the prefix after a comma and a space, so prefix "H" and entry
                // "x" give the line "H, x".
                stringBuffer.append(", " + str);
            }
            stringBuffer.append("\n");
            try {
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File logFile = new File(logDir, fileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                // Start the file over once it would grow beyond 51200 bytes.
                FileWriter fileWriter;
                long length = logFile.length();
                // The non-appending FileWriter truncates the file, so the file then holds only the
                // new line; a single line longer than the limit is still written in full.
                if (stringBuffer.length() + length > 51200) {
                    fileWriter = new FileWriter(logFile);
                } else {
                    fileWriter = new FileWriter(logFile, true);
                }
                try {
                    fileWriter.write(stringBuffer.toString());
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
