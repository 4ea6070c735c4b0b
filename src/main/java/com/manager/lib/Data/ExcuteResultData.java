package com.manager.lib.Data;

import java.io.Serializable;

/**
 * 一次操作的结果：是否成功、错误码和错误说明。
 */
public class ExcuteResultData implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean success;
	public int errCode;
	public String errMsg;
}
