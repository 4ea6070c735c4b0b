/*
 * Callback pair that receives either a response code with its body or an error number with a
 * message.
 */
package com.mivenia.module.net;

public interface StatusCallback {
	void onResponse(int code, String body);
	void onError(int errorNo, String strMsg);
}
