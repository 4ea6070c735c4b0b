package cn.ixrelia.creprice.radar;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * NearByHousingView 的操作：它的按钮（点击不做别的，同 tmpradar 的 NearByHousingViewController），
 * 和列表滑到最右时问还有没有没载入的房源。
 */
public class NearByHousingController implements HousingInfoHorizontalScrollView.OnScrollingListener {

    private NearByHousingView housingView;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /** functionLabels：功能代码与功能名称（按钮不做别的，用不到它） */
    public NearByHousingController(NearByHousingView housingView, Context context,
            HashMap<String, String> functionLabels) {
        this.housingView = housingView;
    }

    /**
     * 服务器说的房源总数多于已载入的时为 true（同 HousingListLoader.loadNextPage 的判断）；
     * 还没有载入过时为 false。
     */
    public boolean canLoadMore() {
        NearbyHousingXmlParser parser = housingView.infoParser;
        if (parser == null || RadarUtils.isBlank(parser.getmTotal()) || parser.getmHaList() == null) {
            return false;
        }
        return Integer.parseInt(parser.getmTotal()) > parser.getmHaList().size();
    }

    @Override
    public void onScrolledToEnd() {
        housingView.onScrollRequested();
    }
}
