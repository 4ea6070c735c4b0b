/*
 * Hides the soft keyboard, either for the focused view of an activity or for a given view's
 * window, through the system InputMethodManager.
 */
package com.lib.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘收回
 */
public class SoftKeyBoard {
	/**
	 * @Title 隐藏键盘
	 * @Return void
	 */
	public static void hide(Activity context) {
		InputMethodManager inputmgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = context.getCurrentFocus();
		// With nothing focused there is no window token to pass, so it returns early.
		if (focus == null) {
			return;
		}
		inputmgr.hideSoftInputFromWindow(focus
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static boolean hideInputKeyboard(View view) {
		boolean result = false;
		if (view == null) {
			return false;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			IBinder binder = view.getWindowToken();
			// Returns the hide call's own result; the result is false for a null view or a missing
			// service.
			result = imm.hideSoftInputFromWindow(binder,0);
		}
		return result;
	}

}
