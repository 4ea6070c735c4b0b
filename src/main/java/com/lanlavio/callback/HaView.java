/*
 * Callbacks through which HaPresenter hands results to the screen: place lookups, trends, around
 * summaries and lists, image lists and photo-upload progress, plus showError inherited from
 * BaseView.
 */
package com.lanlavio.callback;

import com.ixlezo.entity.AroundSummaryItem;
import cn.ixrelia.creprice.basic.entity.GpsToHaResult;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import cn.ixrelia.creprice.basic.entity.TrendResultWrapper;

import java.util.ArrayList;
import java.util.List;

public interface HaView extends BaseView {
    void showNewHaResult(NewHaResult result);
    void showAroundHa(List<HaInfo> result);
    void showTrend(TrendResultWrapper result);
	void showAroundSummary(List<AroundSummaryItem> result);
    void showGpsToHa(GpsToHaResult result);
    void showUploadFinished(final boolean isFinished);
    void showImages(ArrayList<ImageInfo2> list);
	/**
	 * Receives the uploaded photo's path on success and null when that photo failed.
	 */
	void showUploaded(String path);
	void showHaList(ArrayList<HaInfo> list);
}
