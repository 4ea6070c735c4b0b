package cn.ixrelia.creprice.activity.basic;

import android.os.Bundle;
import android.view.View;

import cn.ixrelia.creprice.R;

import com.ixlezo.entity.BasicInfo;

/**
 * 旧版页面的基类，即当前版本的 BasicActivity（打开页面、带 BasicInfo 打开页面、权限、下拉刷新），
 * 加上旧版页面的顶栏（返回条 ll_back，点击交给页面的 onClick）。
 */
public class BasicActivity extends cn.ixrelia.creprice.basic.activity.BasicActivity {

    /** 顶栏的返回条；页面的布局没有它时为 null */
    public View headerView;
    /** 打电话要的权限 */
    public String[] phonePermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerView = findViewById(R.id.ll_back);
        if (headerView != null)
            headerView.setOnClickListener(this);
    }

    /** 打开另一个页面（旧版的名字） */
    public void NextActivity(Class<?> cls) {
        openActivity(cls);
    }

    /** 带着 info 打开另一个页面（旧版的名字） */
    public void NextActivity(Class<?> cls, BasicInfo info) {
        startActivityWithInfo(cls, info);
    }
}
