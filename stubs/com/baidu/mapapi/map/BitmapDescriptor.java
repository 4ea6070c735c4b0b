// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.lbsyun, not served by any registry):
// the picture of a marker or an info window.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Lets the picture go; markers already made from it keep showing it, as on the map. */
    public void recycle() {
        bitmap = null;
    }
}
