/*
 * A simple pair of a name string and a value string.
 */
package cz.msebera.android.httpclient;

public interface OooOOO0 {

    String getName();
    String getValue();
}
