/*
 * Sends debug messages to the Android log under the tag MyImageLoader.
 */
package com.manager.view;

import android.util.Log;

public class ImageLoaderLogUtils {
	public static void d(String msg){
		Log.d("MyImageLoader",msg);
	}
}
