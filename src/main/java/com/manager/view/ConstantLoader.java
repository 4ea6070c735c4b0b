package com.manager.view;

import com.manager.R;

/**
 * 图片加载的默认值：没有图片、加载中或加载失败时显示的图，和内存缓存的字节上限（可用内存的八分之一）。
 */
class ConstantLoader {
	static final int DEFAULT_LOADIMAGEID = R.drawable.house_info_nopic;
	static final int MAXMEMORYF_FOR_LRUCACHE = (int) (Runtime.getRuntime().maxMemory() / 8);
}
