package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 新闻页的列表：普通的 ListView，布局里按类名引用。
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
