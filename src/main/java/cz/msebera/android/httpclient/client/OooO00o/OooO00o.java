package cz.msebera.android.httpclient.client.OooO00o;

import java.lang.ref.SoftReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A utility class for parsing HTTP date values using a set of common date patterns.
 */
public final class OooO00o {

  /**
   * Default date patterns, tried in order
   */
  private static final String[] OooO00o_4 = {
      "EEE, dd MMM yyyy HH:mm:ss zzz",
      "EEE, dd-MMM-yy HH:mm:ss zzz",
      "EEE MMM d HH:mm:ss yyyy" // ANSI C asctime() format.
  };

  /**
   * GMT timezone shortcut
   */
  public static final TimeZone OooO0OO = TimeZone.getTimeZone("GMT");

  /**
   * Default start for two-digit years: 2000-01-01 00:00:00.000 GMT.
   */
  private static final Date OooO0O0;

  static {
    final Calendar calendar = Calendar.getInstance();
    // The zone is set before the fields so the start falls at midnight GMT rather than local
    // midnight.
    calendar.setTimeZone(OooO00o.OooO0OO);
    calendar.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
    // set(...) keeps the current milliseconds; clearing them makes the start exact.
    calendar.set(Calendar.MILLISECOND, 0);
    OooO0O0 = calendar.getTime();
  }

  /**
   * Parses a date value using the default date patterns.
   *
   * @param dateValue the date value to parse
   */
  public static Date OooO00o(final String dateValue) {
    return OooO0O0(dateValue, null, null);
  }

  /**
   * Parses the date value using the given date formats.
   *
   * @param dateValue the date value to parse
   * @param dateFormats the date formats to use
   * @param startDate During parsing, two digit years will be placed in the range
   * <code>startDate</code> to <code>startDate + 100 years</code>. This value may
   * be <code>null</code>. When <code>null</code> is given as a parameter, year
   * <code>2000</code> will be used.
   */
  public static Date OooO0O0(
                               final String dateValue,
                               final String[] dateFormats,
                               final Date startDate) {
    cz.msebera.android.httpclient.util.Args.notNull(dateValue, "Date value");

    // Null formats or a null start date fall back to the defaults above.
    final String[] localDateFormats = dateFormats != null ? dateFormats : OooO00o_4;
    final Date localStartDate = startDate != null ? startDate : OooO0O0;
    String v = dateValue;
    // trim single quotes around date if present
    if (v.length() > 1 && v.startsWith("'") && v.endsWith("'")) {
      v = v.substring(1, v.length() - 1);
    }

    for (final String dateFormat : localDateFormats) {
      final SimpleDateFormat dateParser = OooO00o_2.OooO00o(dateFormat);
      // Cached formatters are shared within a thread, so the year start must be set on every call.
      // With the 2000 default, "94" becomes 2094.
      dateParser.set2DigitYearStart(localStartDate);
      final ParsePosition pos = new ParsePosition(0);
      final Date result = dateParser.parse(v, pos);
      // A nonzero index means a prefix matched. Trailing text is ignored, and the first matching
      // pattern wins.
      if (pos.getIndex() != 0) {
        return result;
      }
    }
    // Returns null when no pattern matches.
    return null;
  }

  static final class OooO00o_2 {

    /**
     * Each thread gets its own cache because SimpleDateFormat is not thread-safe. The soft
     * reference lets the cache be reclaimed under memory pressure.
     */
    private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>>
        OooO00o =
        new ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>>() {
          @Override
          protected SoftReference<Map<String, SimpleDateFormat>> initialValue() {
            return new SoftReference<Map<String, SimpleDateFormat>>(new HashMap<String, SimpleDateFormat>());
          }
        };

    /**
     * Returns a date format for the format string. This method keeps a cache of formatters
     * for each format string per thread using {@link ThreadLocal}.
     *
     * @param pattern The format pattern
     * @return SimpleDateFormat formatter
     */
    public static SimpleDateFormat OooO00o(final String pattern) {
      Map<String, SimpleDateFormat> formatCache = OooO00o.get().get();
      // The map was reclaimed, so a fresh one is installed for this thread.
      if (formatCache == null) {
        formatCache = new HashMap<String, SimpleDateFormat>();
        OooO00o.set(new SoftReference<Map<String, SimpleDateFormat>>(formatCache));
      }
      SimpleDateFormat format = formatCache.get(pattern);
      if (format == null) {
        // US locale lets English day and month names parse on any device. GMT applies when the
        // text gives no zone.
        format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        formatCache.put(pattern, format);
      }
      return format;
    }
  }

}
