/*
 * Receives two string lists, display texts and values, or onNoData when nothing came back.
 */
package cn.ixrelia.creprice.listener.callback;

import cn.ixrelia.creprice.trend.callback.ErrorCallback;

import java.util.ArrayList;

public interface StringListCallback extends ErrorCallback{
	void onStringLists(ArrayList<String> texts, ArrayList<String> values);
	void onNoData();
}
