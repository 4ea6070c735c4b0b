package com.lib.parser;

import com.lib.entity.DetailHaEntity;

import java.util.HashMap;

/**
 * 已取得的小区详情，按小区编码存放，页面关闭时清空。
 */
public class HaDetailCache extends HashMap<String, DetailHaEntity> {
	private static final long serialVersionUID = 1L;
}
