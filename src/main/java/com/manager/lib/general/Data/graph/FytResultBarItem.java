package com.manager.lib.general.Data.graph;

import java.io.Serializable;

/**
 * 估价结果柱状图的一根柱子：x 为价格，y1 为占比（0–100），tag 为说明。
 */
public class FytResultBarItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public float x;
	public float y1;
	public String tag;
}
