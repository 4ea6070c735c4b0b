package com.pririlin.entity;

public abstract class SavableObject {
	public enum EStatus {
		Saving,		//正在保存
		Saved,		//保存成功
		SaveFailed,//保存失败

		Loadding,	//正在加载
		Loaded,		//加载完毕
		LoadFailed,	//加载失败
	}
}
