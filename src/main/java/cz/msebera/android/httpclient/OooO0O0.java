/*
 * Extends OooO0OO with access to a CharArrayBuffer through getBuffer.
 */
package cz.msebera.android.httpclient;

import cz.msebera.android.httpclient.util.CharArrayBuffer;

public interface OooO0O0 extends OooO0OO {
    CharArrayBuffer getBuffer();
}
