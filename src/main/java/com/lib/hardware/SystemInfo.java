package com.lib.hardware;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemInfo {
    /**
     * Returns the highest cpuinfo_max_freq across all cores, in that file's kHz. If no core yields
     * a value, it falls back to "cpu MHz" times 1000, e.g. 1500 gives 1500000. Returns -1 when
     * both sources fail.
     */
    public static int getMaxCpuFreq() {

        int result = -1;
        FileInputStream is = null;
        try {
            int maxFreq = -1;
            // getCpuCount() is re-evaluated on every pass. When it returns -1, the loop runs zero
            // times and only /proc/cpuinfo is tried.
            for (int i = 0; i < SystemInfo.getCpuCount(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    is = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        is.read(buffer);
                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        // The value is the leading run of digits in the first read, e.g.
                        // "1804800\n" gives 1804800. A file not starting with a digit gives an
                        // empty string, so parseInt throws and that core is skipped.
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Skip this core.
                    } finally {
                        is.close();
                    }
                }
            }
            // If "cpu MHz" is absent, the product is -1000, which fails the comparison and leaves
            // -1.
            if (maxFreq == -1) {
                is = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = SystemInfo.readMemInfoValue("cpu MHz", is) * 1000;
                    if (freqBound > maxFreq) {
                        maxFreq = freqBound;
                    }
                } finally {
                    is.close();
                }
            }
            result = maxFreq;
        } catch (IOException e) {
            // result remained -1
        }

        return result;
    }

    /**
     * Parses the first digit run at or after the start index, stopping at the end of that line, so
     * "1500.000" gives 1500. Returns -1 if no digit precedes the newline. Values beyond int range
     * throw NumberFormatException.
     */
    private static int parseNumber(byte[] byteArrasParam, int byteArrayIndexParam) {
        int retValueResult = -1;

        int byteArrayIndex = byteArrayIndexParam;

        while (byteArrayIndex < byteArrasParam.length && byteArrasParam[byteArrayIndex] != '\n') {

            if (Character.isDigit(byteArrasParam[byteArrayIndex])) {
                int endIndex = byteArrayIndex + 1;
                while (endIndex < byteArrasParam.length && Character.isDigit(byteArrasParam[endIndex])) {
                    endIndex++;
                }
                String memInfoString = new String(byteArrasParam, 0, byteArrayIndex, endIndex - byteArrayIndex);
                retValueResult = Integer.parseInt(memInfoString);
                break;
            }

            byteArrayIndex += 1;
        }

        return retValueResult;
    }

    /**
     * Accepts files named "cpu" followed only by digits, i.e. the per-core
     * directories.
     */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
		@Override
        public boolean accept(File pathname) {
            String file = pathname.getName();

            // A bare "cpu" also passes, since the digit loop has nothing to check; "cpufreq" and
            // "cpuidle" fail.
            if (file.startsWith("cpu")) {
                for (int i = 3; i < file.length(); i++) {
                    if (!Character.isDigit(file.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Failsafe method for obtaining number of CPU cores on a device. Will only
     * work on platforms where cores are numbered, i.e. cpu0, cpu1, cpu2....
     */
    private static int getCpuDirCount() {
        // listFiles returns null for a missing or unreadable directory. The resulting
        // NullPointerException is caught in getCpuCount.
        return new File("/sys/devices/system/cpu/").listFiles(CPU_DIR_FILTER)
                .length;
    }

    /**
     * Reads the first line of the given file and parses it as a CPU range,
     * returning -1 if the file can't be read.
     */
    private static int readCpuCountFile(String fileName) {
        FileInputStream fileInStream = null;
        try {
            fileInStream = new FileInputStream(fileName);
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    fileInStream));
            String line = buf.readLine();
            buf.close();
            return SystemInfo.parseCpuRange(line);
        } catch (IOException e) {
            return -1;
        } finally {
            if (fileInStream != null) {
                try {
                    fileInStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     */
    static public int getCpuCount() {
        // API level 10 and below are reported as one core without reading any file.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int result = -1;
        try {
            // Sources are tried in order: possible, then present, then counting cpuN directories.
            // The first result other than -1 wins.
            result = SystemInfo.readCpuCountFile("/sys/devices/system/cpu/possible");
            if (result == -1) {
                result = SystemInfo.readCpuCountFile("/sys/devices/system/cpu/present");
            }
            if (result == -1) {
                result = SystemInfo.getCpuDirCount();
            }
        } catch (SecurityException e) {
            // result remained -1
        } catch (NullPointerException e) {
            // result remained -1
        }

        return result;
    }

    /**
     * Parses a range of the form "0-N" into the core count N + 1; returns -1
     * for anything else.
     */
    static int parseCpuRange(String cpusRangeVariable) {
        int cpusResult = -1;
        String cpusRange = cpusRangeVariable;

        // The whole line must match. "0-7" gives 8, while "0", "1-3" or "0-3,5" give -1, and an
        // empty file's null line gives -1 too.
        if (cpusRange != null && cpusRange.matches("0-[\\d]+$")) {
            cpusRange = cpusRange.substring(2);
            cpusResult = Integer.valueOf(cpusRange).intValue() + 1;
        }

        return cpusResult;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        long result = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Get total memory when running on API level 16 and above.
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);

            result = memoryInfo.totalMem;
        } else {
            // Read total RAM from the MemTotal entry of /proc/meminfo.
            FileInputStream is = null;
            try {
                is = new FileInputStream("/proc/meminfo");
                try {
                    // MemTotal is in kB. The long multiplier keeps values above 2 GiB from
                    // overflowing int, e.g. 4000000 kB becomes 4096000000 bytes.
                    result = readMemInfoValue("MemTotal", is) * 1024L;
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                // Fall through and return -1.
            }
        }

        return result;
    }

    /**
     * Size of reads from /proc files
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Reads a value with name key from the /proc file denoted by the supplied
     * input stream.
     */
    private static int readMemInfoValue(String key, FileInputStream is) {
        // Only a single read of at most 1024 bytes is searched, so a key appearing later in the
        // file is not found.
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            final int numRead = is.read(buffer);
            for (int i = 0; i < numRead; i++) {
                // A key matches only at the start of the buffer or right after a newline, so it
                // must begin its line.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }

                    for (int j = i; j < numRead; j++) {
                        int bufferIndex = j - i;
                        if (buffer[j] != key.charAt(bufferIndex)) {
                            break;
                        }
                        // check if we've matched the entire key
                        if (bufferIndex == key.length() - 1) {
                            // parse the value following the key
                            return SystemInfo.parseNumber(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // ignore
        } catch (NumberFormatException e) {
            // ignore
        }

        return -1;
    }
}
