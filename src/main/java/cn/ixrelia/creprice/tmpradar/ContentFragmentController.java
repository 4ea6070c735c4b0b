package cn.ixrelia.creprice.tmpradar;

import android.view.View;

/**
 * ContentFragment 的控制器基类：持有它控制的页面，接收页面上的点击。
 */
public class ContentFragmentController implements View.OnClickListener {
    protected ContentFragment mFragment;

    public ContentFragmentController(ContentFragment contentFragment) {
        mFragment = contentFragment;
    }

    @Override
    public void onClick(View view) {
    }
}
