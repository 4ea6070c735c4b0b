/*
 * Maps a geographic position to screen pixels: translateFrom makes mGeoX and mGeoY relative to an
 * origin, then translateToSystemCoords scales them by the screen width and centres them into x and
 * y. Static helpers fold an angle into 0 to 360 by the signs of x and y, and round a double to a
 * set number of decimals.
 */
package com.lib.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class CoordsPoint implements Serializable {
    private static final long serialVersionUID = 4086696805370071800L;

    public double mGeoX;
    public double mGeoY;
    public float x;
    public float y;

    // 默认每 500 米像素长度
    private static final int GEO_DISTANCE_METER_UNIT = 500;

    private CoordsPoint mOriginal;

    public CoordsPoint(double centerX, double centerY) {
        this.mGeoX = centerX;
        this.mGeoY = centerY;
        this.x = 0f;
        this.y = 0f;
    }

    /**
     * A null source leaves both geographic values at 0; x and y are never copied and stay 0.
     */
    public CoordsPoint(CoordsPoint o) {
        if (o != null) {
            mGeoX = o.mGeoX;
            mGeoY = o.mGeoY;
        }
    }

    public CoordsPoint() {
        mGeoX = 0;
        mGeoY = 0;
    }

    public CoordsPoint setGeo(double x, double y) {
        mGeoX = x;
        mGeoY = y;
        return this;
    }

    /**
     * x > 0 with y >= 0 keeps the angle; x > 0, y < 0 gives 180 - |angle|; x <= 0, y > 0 gives 360
     * - |angle|; otherwise 180 + |angle|, so -30 at (-1, -1) becomes 210.
     */
    public static float angleInQuadrant(float angle, double x, double y) {
        if (x > 0) {
            if (y < 0) {
                angle = 180 - Math.abs(angle);
            }
        } else {
            if (y > 0) {
                angle = 360 - Math.abs(angle);
            } else {
                angle = 180 + Math.abs(angle);
            }
        }
        return angle;
    }

    public CoordsPoint translateFrom(CoordsPoint coordsPoint) {
        // The origin is copied and kept; each call subtracts again, so calling twice shifts twice,
        // and a null origin subtracts nothing.
        mOriginal = new CoordsPoint(coordsPoint);
        mGeoX -= mOriginal.mGeoX;
        mGeoY -= mOriginal.mGeoY;

        return this;
    }

    public CoordsPoint translateToSystemCoords(int screenWidth) {
        if (screenWidth != 0) {

            // This is floating-point division. 3000 / 1080 gives about 2.78, and widths above
            // 3000 give a scale below 1.
            double uLng = GEO_DISTANCE_METER_UNIT * 6.0 / screenWidth;
            if (uLng != 0) {
                // Integer half width, used as the offset for y as well as x: with width 1080 the
                // scale is about 2.78, so mGeoX 278 gives x about 640 and mGeoY 278 gives y about
                // 440.
                float dx = screenWidth / 2;
                this.x = (float) (mGeoX / uLng);
                this.y = (float) (mGeoY / uLng) * -1;
                this.x += dx;
                this.y += dx;
            }

        }
        return this;
    }

    public static double getScaleValue(double v1, int position, int roundmode) {
        // BigDecimal.valueOf(double) uses the shortest decimal form of the value. So 2.675
        // rounds HALF_UP at scale 2 to 2.68.
        BigDecimal b1 = BigDecimal.valueOf(v1);
        double d = b1.setScale(position, roundmode).doubleValue();
        return d;
    }

}
