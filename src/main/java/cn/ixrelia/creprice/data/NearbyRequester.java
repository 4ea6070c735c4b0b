package cn.ixrelia.creprice.data;

import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityRankList;
import com.ixlezo.entity.DistrictRankList;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.TownInfoList;
import com.ixlezo.entity.TrendResult;
import com.lib.net.Network;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import cn.ixrelia.creprice.basic.entity.MapRankingResult;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.data.callback.DataCallback;
import cn.ixrelia.creprice.data.callback.NearbyCallback;
import cn.ixrelia.creprice.listener.HousePricePresenter;
import cn.ixrelia.creprice.listener.callback.AroundCallback;

/**
 * 首页地图（NearbyActivity）的数据请求。小区、走势、周边由HousePricePresenter发出（它的请求
 * 没有RequestHandle，返回null），城市、区县和板块排行由com.lib.net.Network发出；结果交给
 * NearbyCallback.Listener，错误提示交给DataCallback.Listener.onHintChanged。
 */
public class NearbyRequester implements AroundCallback {
    private final NearbyCallback.Listener listener;
    private final DataCallback.Listener dataListener;
    private final HousePricePresenter presenter;

    public <T extends NearbyCallback.Listener & DataCallback.Listener> NearbyRequester(T listener) {
        this.listener = listener;
        this.dataListener = listener;
        presenter = new HousePricePresenter(this);
    }

    /** The trend at the map centre (bd09ll), sent as GPS, as the map tab sends its centre to the presenter. */
    public RequestHandle requestTrend(BasicInfo info, double longitude, double latitude) {
        CoordinateConverter2.Point2 gps = CoordinateConverter2.bd09ToWgs84(latitude, longitude);
        presenter.loadTrend(info, latitude > 0 ? Util.roundCoordinate(gps.getLat()) : 0, longitude > 0 ? Util.roundCoordinate(gps.getLng()) : 0);
        return null;
    }

    public RequestHandle requestHaList(double longitude, double latitude, String summaryType, String cityCode,
                                       int distance, BasicInfo info) {
        presenter.loadAroundHa(latitude, longitude, summaryType, cityCode, distance, info);
        return null;
    }

    /** The estate at the point (bd09ll), or null through onHaSelected. */
    public RequestHandle requestHaAt(double latitude, double longitude, BasicInfo info) {
        presenter.loadLocationInfo(latitude, longitude, info);
        return null;
    }

    /** The towns of the city inside the visible box, with their prices. */
    public RequestHandle requestTownList(BasicInfo info, double longitudeMin, double longitudeMax,
                                         double latitudeMin, double latitudeMax) {
        RequestParams params = rankParams(info);
        params.put("city", info.getCityCode());
        params.put("lonmin", String.valueOf(longitudeMin));
        params.put("lonmax", String.valueOf(longitudeMax));
        params.put("latmin", String.valueOf(latitudeMin));
        params.put("latmax", String.valueOf(latitudeMax));
        return Network.sendRequest(params, Network.RequestID.town_rank, new Network.ResultCallback() {
            @Override
            public void onResult(int responseCode, Object responseObj) {
                if (responseCode == 200 && responseObj instanceof TownInfoList) {
                    listener.showTownRank((TownInfoList) responseObj);
                } else {
                    dataListener.onHintChanged(errorText(responseObj));
                }
            }
        });
    }

    public RequestHandle requestAroundSummary(BasicInfo info, double longitude, double latitude, String type) {
        presenter.loadAroundSummary(info, latitude, longitude, type);
        return null;
    }

    public RequestHandle requestAroundInfo(BasicInfo info, double longitude, double latitude, String type) {
        presenter.loadAroundByType(info, latitude, longitude, type);
        return null;
    }

    /**
     * Estate, office and shop summaries (pa, ob, sa), which open the estate's own pages.
     */
    public boolean isSpecialType(String summaryType) {
        return presenter.isHousingSummary(summaryType);
    }

    /** The districts of the city, by price from the lowest. */
    public RequestHandle requestDistrictRank(BasicInfo info) {
        RequestParams params = rankParams(info);
        params.put("city", info.getCityCode());
        params.put("coordtype", "bd09ll");
        params.put("orderBy", "data_asc");
        return Network.sendRequest(params, Network.RequestID.districtrank, new Network.ResultCallback() {
            @Override
            public void onResult(int responseCode, Object responseObj) {
                if (responseCode == 200 && responseObj instanceof DistrictRankList) {
                    listener.showDistrictRank((DistrictRankList) responseObj);
                } else {
                    dataListener.onHintChanged(errorText(responseObj));
                }
            }
        });
    }

    /** The cities (the capitals only when isCapital), inside the box when one is given. */
    public RequestHandle requestCityRank(BasicInfo info, boolean isCapital, double lonMax, double lonMin,
                                         double latMax, double latMin) {
        RequestParams params = rankParams(info);
        if (isCapital) {
            params.put("isCapital", "1");
        }
        if (lonMax != 0 || lonMin != 0 || latMax != 0 || latMin != 0) {
            params.put("lonmax", String.valueOf(lonMax));
            params.put("lonmin", String.valueOf(lonMin));
            params.put("latmax", String.valueOf(latMax));
            params.put("latmin", String.valueOf(latMin));
        }
        return Network.sendRequest(params, Network.RequestID.cityrank, new Network.ResultCallback() {
            @Override
            public void onResult(int responseCode, Object responseObj) {
                if (responseCode == 200 && responseObj instanceof CityRankList) {
                    listener.showCityRank((CityRankList) responseObj);
                } else {
                    dataListener.onHintChanged(errorText(responseObj));
                }
            }
        });
    }

    private static RequestParams rankParams(BasicInfo info) {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getApiKey());
        params.put("propType", String.valueOf(info.getProducttype()));
        params.put("statType", info.getHousingflag() == 0 ? "salePrice" : "rentPrice");
        params.put("dataType", "live");
        return params;
    }

    private static String errorText(Object responseObj) {
        return responseObj instanceof com.ixlezo.entity.ErrorInfo
                ? ((com.ixlezo.entity.ErrorInfo) responseObj).getMessage() : "";
    }

    @Override
    public void onAroundInfo(AroundInfo aroundInfo) {
        listener.onAroundInfo(aroundInfo);
    }

    @Override
    public void onHaInfo(HaInfo haInfo, BasicInfo basicInfo) {
        listener.onHaSelected(haInfo, basicInfo);
    }

    @Override
    public void onTrendResult(TrendResult trendResult, BasicInfo basicInfo) {
        listener.onTrendResult(trendResult, basicInfo);
    }

    @Override
    public void onHaList(boolean isRefresh, List<HaInfo> haInfoList) {
        listener.onHaListLoaded(haInfoList);
    }

    @Override
    public void onAroundSummary(List<AroundSummaryItem> aroundSummaryList, int residentialCost) {
        listener.onAroundSummary(aroundSummaryList, residentialCost);
    }

    @Override
    public void onAroundEmpty() {
    }

    @Override
    public void onAroundError() {
    }

    @Override
    public void onError2(String errorMessage) {
        dataListener.onHintChanged(errorMessage);
    }

    @Override
    public void onMapRanking(MapRankingResult mapRankingResult) {
    }

    @Override
    public void onMapRankingUpdate(MapRankingResult mapRankingResult) {
    }

    @Override
    public void onMapRankingSummary(MapRankingResult mapRankingResult) {
    }
}
