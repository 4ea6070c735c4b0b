package cn.ixrelia.creprice.adapter;

import android.view.View;

/**
 * Tab需要展示的View的接口;
 *
 */
public interface TabsAdapter {
	/**
	 * 具体实现里面可以动态加载View,也可以提前写出来就存在那;
	 */
	public View getView(int position);
}
