package com.valrolio.popup;

import android.content.Context;
import android.view.View;

import cn.ixrelia.creprice.view.GridPopupWindow;

import java.util.HashMap;
import java.util.List;

/**
 * 分享面板：各分享方式排成网格的弹出窗口（GridPopupWindow），项目是 item_image、item_text。
 */
public class SharePopupWindow extends GridPopupWindow {

	public SharePopupWindow(Context context, List<HashMap<String, Object>> items) {
		super(context, items);
	}

	public void showAt(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	public void hide() {
		dismiss();
	}
}
