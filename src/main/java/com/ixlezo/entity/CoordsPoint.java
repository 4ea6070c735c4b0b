package com.ixlezo.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 地图上使用的其实坐标
 * 经度 X
 * 纬度 Y 
 */
public class CoordsPoint implements Serializable {
    private static final long serialVersionUID = 4086696805370071800L;

    private static final int GEO_DISTANCE_METER_UNIT = 500; //距离单位
    
    public double mGeoX;//经
    public double mGeoY;//纬
    
	/** 平面标 */
    public float x;
    public float y;
	
    private CoordsPoint mOriginal;//起始坐标点
	
    public CoordsPoint(double geoX, double geoY) {
		/** 地理坐标点 */
		mGeoX = geoX;
		mGeoY = geoY;
		
		x = 0 ;
		y = 0 ;
	}
	/**
	 * Copies only the geo values. x, y and mOriginal keep their defaults, and a null point leaves
	 * the geo values at 0.
	 */
	public CoordsPoint(CoordsPoint point) {
		if(point != null){
			mGeoX = point.mGeoX;
			mGeoY = point.mGeoY;
		}
	}
	
	public CoordsPoint() {
		/** 地理坐标点 */
		mGeoX = 0.0f;
		mGeoY = 0.0f;
	}

	public CoordsPoint setGeo(double geoX, double geoY){
		this.mGeoX = geoX;
		this.mGeoY = geoY;
		return this;
	}
	
	/**
	 * For example, pi_angle 30 with offsets (1, 1) gives 30, (1, -1) gives 150, (-1, 1) gives 330
	 * and (-1, -1) gives 210. An offsetX of exactly 0 is handled like a negative one.
	 */
	public static float angleInQuadrant(float pi_angle, double offsetX, double offsetY){
        float angle = 0;  
        if (offsetX > 0){
            if (offsetY < 0){
            	angle = 180 - Math.abs(pi_angle);
			}else{
				angle = pi_angle;
			}
        }else if(offsetY > 0){
        	angle = 360 - Math.abs(pi_angle);
        }else{
        	angle = 180 + Math.abs(pi_angle);
        }
        return angle;
    }
	
	/*
	 * 使用相对坐标系[以point为设置原点]
	 */
    public CoordsPoint translateFrom(CoordsPoint point){
    	// A copy is taken so that later changes to point cannot move the stored origin. Calling
    	// this twice subtracts the origin a second time.
    	this.mOriginal = new CoordsPoint(point);
        // 坐标系偏移 以当前选定坐标点为原点
        this.mGeoX -= this.mOriginal.mGeoX;
        this.mGeoY -= this.mOriginal.mGeoY;
        return this;
    }

    /**
     * 转换相对坐标hapoints
     * @param maxDistance
     * @return
     */
	public CoordsPoint translateToSystemCoords(int maxDistance){
    	if(maxDistance!=0){
	        // Floating-point division keeps the fraction: maxDistance 1000 gives a unit of 3, and
	        // 2000 gives 1.5.
	        double unit = 3000d / maxDistance;//条级单位
	        if(0 != unit){
	            // Also integer division, so 1001 gives a half of 500.
	            float half = maxDistance / 2;
	            //调节经纬系数
	            this.x = (float) (this.mGeoX/unit);
	            // y is negated, so a larger latitude offset yields a smaller y.
	            this.y = (float) (this.mGeoY/unit) * -1;
	            //移动中心点
	            this.x += half;
	            this.y += half;
	        }
    	}
		return this;
    }

    /**
     * 保留value小数点后scale位;舍入方式为roundingMode
     */
    public static double getScaleValue(double value, int scale, int roundingMode) {
        // The BigDecimal is built from the shortest decimal form of the double. For example, 2.675
        // at scale 2 with ROUND_HALF_UP gives 2.68.
        BigDecimal b = BigDecimal.valueOf(value);
        return b.setScale(scale, roundingMode).doubleValue();
    }
}
