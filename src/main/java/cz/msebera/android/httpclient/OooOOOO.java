/*
 * Exposes a protocol version, an integer status code and a reason phrase.
 */
package cz.msebera.android.httpclient;

public interface OooOOOO {
	ProtocolVersion getProtocolVersion();

	int getStatusCode();

	String getReasonPhrase();
}
