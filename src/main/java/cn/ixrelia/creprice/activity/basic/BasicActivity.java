package cn.ixrelia.creprice.activity.basic;

import com.ixlezo.entity.BasicInfo;

/**
 * 旧版页面的基类，即当前版本的 BasicActivity（打开页面、带 BasicInfo 打开页面、权限、下拉刷新）。
 */
public class BasicActivity extends cn.ixrelia.creprice.basic.activity.BasicActivity {

    /** 打开另一个页面（旧版的名字） */
    public void NextActivity(Class<?> cls) {
        openActivity(cls);
    }

    /** 带着 info 打开另一个页面（旧版的名字） */
    public void NextActivity(Class<?> cls, BasicInfo info) {
        startActivityWithInfo(cls, info);
    }
}
