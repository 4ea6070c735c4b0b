/*
 * Declares one method that returns a content type as an OooO0OO.
 */
package cz.msebera.android.httpclient;

public interface OooOO0 {
	OooO0OO getContentType();

}
