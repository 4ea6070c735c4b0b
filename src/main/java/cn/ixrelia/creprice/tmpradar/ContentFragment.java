package cn.ixrelia.creprice.tmpradar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 附近页面的基类：onCreateView 先从参数读出房价类型（BundleKeyHousingFlag），再由子类的
 * initFragment 建立页面；sendMessage 把消息交给子类处理。
 */
public class ContentFragment extends Fragment {
    private int mHousingFlag = 0;

    public void setHousingFlag(int flag) {
        mHousingFlag = flag;
    }

    public int getHousingFlag() {
        return mHousingFlag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            setHousingFlag(arguments.getInt("BundleKeyHousingFlag", mHousingFlag));
        }
        return initFragment(inflater, container);
    }

    /** 建立页面的视图；基类没有视图 */
    protected View initFragment(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /** 发给本页面的消息（what 为消息类型）；基类不处理 */
    public void sendMessage(int what, Object obj) {
    }
}
