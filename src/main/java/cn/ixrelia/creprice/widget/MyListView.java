package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 资讯列表用的 ListView（带“更多”的页脚）。
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
