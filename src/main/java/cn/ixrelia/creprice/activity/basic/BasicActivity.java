package cn.ixrelia.creprice.activity.basic;

/**
 * 旧版页面的基类，即当前版本的 BasicActivity（打开页面、带 BasicInfo 打开页面、权限、下拉刷新）。
 */
public class BasicActivity extends cn.ixrelia.creprice.basic.activity.BasicActivity {
}
