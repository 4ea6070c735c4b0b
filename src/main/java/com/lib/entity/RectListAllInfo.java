package com.lib.entity;

import java.io.Serializable;

/**
 * 修正项列表汇总（由 Gson 按服务器的字段填充）。
 */
public class RectListAllInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}
