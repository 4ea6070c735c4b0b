package cn.ixrelia.creprice.data;

import com.ixlezo.entity.AdItemEntity;

import cn.ixrelia.creprice.data.callback.DataCallback;
import cn.ixrelia.creprice.listener.AdPresenter;
import cn.ixrelia.creprice.listener.callback.AdItemCallback;

/**
 * 首页启动时的加载：取一条广告交给onAdLoaded，失败的提示交给onHintChanged。
 */
public class StartupHelper implements AdItemCallback {
    private final DataCallback.Listener listener;
    private AdPresenter adPresenter;

    public StartupHelper(DataCallback.Listener listener) {
        this.listener = listener;
    }

    public void start() {
        adPresenter = new AdPresenter(this);
        adPresenter.loadAd();
    }

    @Override
    public void onAdItem(AdItemEntity adItem) {
        listener.onAdLoaded(adItem);
    }

    @Override
    public void onError2(String errorMessage) {
        listener.onHintChanged(errorMessage);
    }
}
