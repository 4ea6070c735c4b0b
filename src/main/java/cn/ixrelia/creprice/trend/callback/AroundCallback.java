package cn.ixrelia.creprice.trend.callback;

import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.HaInfo;

import java.util.List;

/**
 * Answers of AroundHaRequest: the surroundings of a place, and the estates around it.
 */
public interface AroundCallback extends ErrorCallback {
    void onRequestFailed(String message);

    void onAroundLoaded(AroundInfo aroundInfo);

    void onHaListLoaded(boolean isBuy, List<HaInfo> haList);

    /**
     * The server's error message reaches onRequestFailed.
     */
    @Override
    default void onError2(String errorMessage) {
        onRequestFailed(errorMessage);
    }
}
