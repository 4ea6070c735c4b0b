package com.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 邀请注册列表：状态、说明、总数和各条记录。
 */
public class RegListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;
	private String dataInfo;
	private int count;
	private ArrayList<Reg> regs;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRegs(ArrayList<Reg> regs) {
		this.regs = regs;
	}

	public ArrayList<Reg> getRegs() {
		return regs;
	}
}
