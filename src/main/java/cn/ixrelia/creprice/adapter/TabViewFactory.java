/*
 * Creates the view shown for the tab at a given index.
 */
package cn.ixrelia.creprice.adapter;

import android.view.View;

public interface TabViewFactory {
	public View createView(int index);
}
