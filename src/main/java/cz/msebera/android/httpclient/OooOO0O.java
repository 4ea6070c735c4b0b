/*
 * A marker interface that declares no methods.
 */
package cz.msebera.android.httpclient;

public interface OooOO0O {
}
