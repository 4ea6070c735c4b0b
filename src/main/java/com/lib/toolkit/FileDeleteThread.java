/*
 * Deletes the given paths on a separate thread by passing them to GeneralToolkit.deleteFiles when
 * started.
 */
package com.lib.toolkit;

public class FileDeleteThread extends Thread {
	public String[] path = null;

	public FileDeleteThread(String[] paths) {
		this.path = paths;
	}

	public void run() {
		GeneralToolkit.deleteFiles(path);
	}

	public void setPath(String... path) {
		this.path = path;
	}
}
