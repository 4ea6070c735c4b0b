package com.lib.entity;

import java.io.Serializable;

/**
 * 估价结果汇总（由 Gson 按服务器的字段填充）。
 */
public class AssessResultAll implements Serializable {
	private static final long serialVersionUID = 1L;

}
