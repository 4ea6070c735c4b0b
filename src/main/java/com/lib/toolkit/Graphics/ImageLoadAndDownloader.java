/*
 * Declares a nested enum with three states for an image download.
 */
package com.lib.toolkit.Graphics;

public class ImageLoadAndDownloader {
    public enum EDownloadType{
            Loadding,
            Downloadded,
            DownloadFailed
    }
}
