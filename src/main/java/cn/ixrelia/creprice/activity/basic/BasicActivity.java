package cn.ixrelia.creprice.activity.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
    /** 后台线程画好图表后发到这里，在主线程交给 onChartMessage */
    public Handler chartHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onChartMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerView = findViewById(R.id.ll_back);
        if (headerView != null)
            headerView.setOnClickListener(this);
    }

    /** 图表页在主线程处理 chartHandler 的消息 */
    public void onChartMessage(Message message) {
    }

    /** 下拉刷新时重新载入页面的数据 */
    public void refreshData() {
    }

    /** 四舍五入到整数，如 2.5 得 3 */
    public int roundPrice(double value) {
        return (int) Math.round(value);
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
