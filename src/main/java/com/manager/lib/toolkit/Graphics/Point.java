package com.manager.lib.toolkit.Graphics;

import java.io.Serializable;

/**
 * 平面（或带深度 z 的）一个点。
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;

	public float x;
	public float y;
	public float z;

	public Point(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
