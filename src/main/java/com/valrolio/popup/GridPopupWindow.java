package com.valrolio.popup;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * 各项排成网格的弹出菜单，即当前版本的 GridPopupWindow（项目是 item_image、item_text），
 * 用旧版页面的方法名。
 */
public class GridPopupWindow extends cn.ixrelia.creprice.view.GridPopupWindow {

	public GridPopupWindow(Context context, List<HashMap<String, Object>> items) {
		super(context, items);
	}

	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	public void dismissMenu() {
		dismiss();
	}
}
