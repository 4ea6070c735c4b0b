/*
 * Pairs a request contract with a view contract for nearby price data. Each INearbyApi method
 * starts an HTTP request and returns the loopj RequestHandle, which a caller can keep to cancel or
 * check the request. INearbyView receives the parsed results, and errors arrive through the
 * inherited showError. Every request takes a BasicInfo, and all but requestDistrictRank also take
 * a map position as latitude and longitude.
 */
package cn.ixrelia.creprice.presenter.contact;

import cn.ixrelia.creprice.entity.AroundInfo;
import cn.ixrelia.creprice.entity.BasicInfo;
import cn.ixrelia.creprice.entity.CityRankList;
import cn.ixrelia.creprice.entity.DistrictRankList;
import cn.ixrelia.creprice.entity.TrendResult;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;
import com.loopj.android.http.RequestHandle;

import java.util.List;

public class NearbyContact {

    public interface INearbyApi {
        RequestHandle requestTopPriceData(BasicInfo info, double latitude, double longitude);

        RequestHandle requestDistrictRank(BasicInfo info);

        /**
         * Besides the selected point, this takes latitude and longitude deltas around it, and
         * isSortByPrice picks the ordering of the rank list.
         */
        RequestHandle requestCityRank(BasicInfo info, boolean isSortByPrice, double selLat, double selLon, double latitudeDelta, double longitudeDelta);

        RequestHandle requestNearHaPriceData(double centerLat, double centerLon, String keywords, String quType, int isCal, BasicInfo basicInfo);

        RequestHandle requestAroundSummary(BasicInfo basicInfo, double mCurSelLatitude, double mCurSelLongitude, String roundinType);

        RequestHandle requestAroundInfo(BasicInfo basicInfo, double mCurSelLatitude, double mCurSelLongitude, String mCurSelectType);
    }

    public interface INearbyView extends IBaseView{
        void updateTrendPrice(TrendResult result, BasicInfo info);

        void showDistrictRank(DistrictRankList result);

        void showCityRankList(CityRankList result);

        void showNearHa(List<HaInfo> result);

        /**
         * The count arrives as its own argument, separate from the item list.
         */
        void updateAroundSummary(List<AroundSummaryItem> result, int totalCount);

        void updateAroundInfo(AroundInfo result);


    }
}
