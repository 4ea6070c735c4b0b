/*
 * Holds three shared Charset constants, UTF-8, US-ASCII and ISO-8859-1, looked up once when the
 * class loads.
 */
package cz.msebera.android.httpclient;

import java.nio.charset.Charset;

public final class OooO00o {

    public static final Charset OooO00o = Charset.forName("UTF-8"),
            OooO0O0 = Charset.forName("US-ASCII"),
            OooO0OO = Charset.forName("ISO-8859-1");
}
