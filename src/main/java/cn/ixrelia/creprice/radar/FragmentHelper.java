package cn.ixrelia.creprice.radar;

import android.support.v4.app.Fragment;

/**
 * 页面的帮助对象，记着它所属的页面。
 */
public class FragmentHelper {
    private final Fragment mFragment;

    public FragmentHelper(Fragment fragment) {
        mFragment = fragment;
    }
}
