/*
 * Empty hooks told a download's URL and when its copy ends.
 */
package com.mivenia.module.net;

public class StatusListener {

    public void onMessage(String text) {
    }

    public void onStatusChanged(boolean success) {
    }
}
