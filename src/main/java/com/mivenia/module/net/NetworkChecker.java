/*
 * Contract that reports whether a network connection is currently available.
 */
package com.mivenia.module.net;

public interface NetworkChecker {
	boolean isConnected();
}
