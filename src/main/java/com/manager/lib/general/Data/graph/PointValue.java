package com.manager.lib.general.Data.graph;

import java.io.Serializable;

/**
 * 走势线上的一个点：x 为横轴文字（如 "2024-03"），y1 为取值。
 */
public class PointValue implements Serializable {
	private static final long serialVersionUID = 1L;

	public String x;
	public float y1;
}
