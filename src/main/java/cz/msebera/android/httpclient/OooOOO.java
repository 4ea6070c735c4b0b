/*
 * Exposes a protocol version, a method string and a URI string.
 */
package cz.msebera.android.httpclient;

public interface OooOOO {

	ProtocolVersion getProtocolVersion();

	String getMethod();

	String getUri();
}
