package com.mivenia.module.net;

/**
 * The answer to a request: its status and body, or an error (a StatusCallback).
 */
public interface HttpCallback extends StatusCallback {
}
