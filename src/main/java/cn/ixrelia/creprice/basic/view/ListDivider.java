package cn.ixrelia.creprice.basic.view;

import android.content.Context;

/**
 * The divider between the items of a list, under the name that the screens use.
 */
public class ListDivider extends DividerItemDecoration {

    public ListDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        super(context, orientation, dividerSize, dividerColor);
    }
}
