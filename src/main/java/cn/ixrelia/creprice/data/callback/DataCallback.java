package cn.ixrelia.creprice.data.callback;

import com.ixlezo.entity.AdItemEntity;

/**
 * 首页的其他数据回调：启动时的广告、提示文字、数据清空。
 */
public interface DataCallback {

    interface Listener {
        void onAdLoaded(AdItemEntity ad);

        /** 请求失败时服务器或网络的提示。 */
        void onHintChanged(String hint);

        void onDataCleared();
    }
}
