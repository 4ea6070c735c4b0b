package com.belvetra.housekeeper.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 坐标点
 */
public class CoordsPoint implements Serializable {

	private static final long serialVersionUID = 4086696805370071800L;
	private static final int GEO_DISTANCE_METER_UNIT = 500;
	public double mGeoX;
	public double mGeoY;
	public float x;
	public float y;
	private CoordsPoint mOriginal;// 原始点

	/**
	 * 
	 * @param longitudeGeo
	 *            经度
	 * @param latitudeGeo
	 *            纬度
	 */
	public CoordsPoint(double longitudeGeo, double latitudeGeo) {
		this.mGeoX = longitudeGeo;
		this.mGeoY = latitudeGeo;
		this.x = 0f;
		this.y = 0f;
	}

	/**
	 * Copies only the geo coordinates. x, y and mOriginal stay at their defaults. A null original
	 * leaves the point at 0,0.
	 */
	public CoordsPoint(CoordsPoint original) {
		if (original != null) {
			this.mGeoX = original.mGeoX;
			this.mGeoY = original.mGeoY;
		}
	}

	public CoordsPoint() {
		this.mGeoX = 0;
		this.mGeoY = 0;
	}

	public CoordsPoint setGeo(double longtitude, double latitude) {
		this.mGeoX = longtitude;
		this.mGeoY = latitude;
		return this;
	}

	/**
	 * BigDecimal.valueOf(double) takes the shortest decimal form, so 2.675 rounded HALF_UP to
	 * scale 2 gives 2.68. roundingMode takes BigDecimal's int rounding constants.
	 */
	public static double getScaleValue(double value, int scale, int roundingMode) {

		BigDecimal bigDecimal = BigDecimal.valueOf(value);
		bigDecimal = bigDecimal.setScale(scale, roundingMode);
		value = bigDecimal.doubleValue();

		return value;
	}

	/**
	 * x == 0 falls into the quadrant 2/3 branch. In quadrant 1 the angle is returned unchanged.
	 */
	public static float angleInQuadrant(float angle, double x, double y) {
		if (x > 0d) {// 第1,4象限
			if (y < 0) {// 第4象限
				angle = 180 - Math.abs(angle);
			}
		} else {// 第2,3象限
			if (y > 0) {// 第2象限
				angle = 360 - Math.abs(angle);
			} else {// 第3象限
				angle = 180 + Math.abs(angle);
			}
		}
		return angle;
	}

	/**
	 * Shifts this point in place so that original becomes the origin. A null original shifts by 0.
	 */
	public CoordsPoint translateFrom(CoordsPoint original) {
		mOriginal = new CoordsPoint(original);
		mGeoX -= mOriginal.mGeoX;
		mGeoY -= mOriginal.mGeoY;
		return this;
	}

	public CoordsPoint translateToSystemCoords(int coodesWidth) {
		if (coodesWidth != 0) {
			// Floating-point division keeps the fraction. Width 600 gives geoUnit 5 and cx 300, so
			// mGeoX 100 maps to x 320. Widths above 3000 give a geoUnit below 1.
			double geoUnit = 3000d / coodesWidth;
			if (geoUnit != 0) {
				float cx = coodesWidth / 2;
				x = (float) (mGeoX / geoUnit);
				// Negated so that positive geo Y is drawn upward on screen.
				y = (float) (mGeoY / geoUnit) * -1;
				x += cx;
				y += cx;
			}
		}
		return this;
	}
}
