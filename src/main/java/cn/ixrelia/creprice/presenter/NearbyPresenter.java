/*
 * Builds query parameters from a BasicInfo and coordinates for six nearby-market requests, sends
 * them through Network, and hands the parsed results to an INearbyView. The view is held weakly,
 * so every callback reads nearbyView.get() and skips the view when it is gone. A 200 status
 * delivers the typed result; other statuses, where handled, cast tData to ErrorInfo and show its
 * detail. requestAroundInfo answers from ACache by URL before going to the network, and
 * requestDistrictRank stores its result there for a week. Methods return Network's handle, or null
 * when an exception is caught or, in requestAroundInfo, on a cache hit; requestCityRank has no try
 * block.
 */
package cn.ixrelia.creprice.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.ixrelia.creprice.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import cn.ixrelia.creprice.entity.BasicInfo;
import cn.ixrelia.creprice.entity.CityRankList;
import cn.ixrelia.creprice.entity.DistrictRankList;
import cn.ixrelia.creprice.entity.TrendResult;
import cn.ixrelia.creprice.map.LocationManager;
import cn.ixrelia.creprice.network.Network;
import cn.ixrelia.creprice.presenter.contact.NearbyContact;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.ACache;
import com.lib.util.LC;
import cn.ixrelia.creprice.util.Constants;
import cn.ixrelia.creprice.util.Util;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaListInfo;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *附近请求接口的实现
 */
public class NearbyPresenter  implements NearbyContact.INearbyApi {

    private static final String TAG = NearbyPresenter.class.getSimpleName();

    /**
     * Default facility type codes; isNormalSurrounding tests the same three literals, ignoring
     * case.
     */
    public static final String HA = "pa";//小区
    public static final String XZL = "ob";//写字楼
    public static final String SY = "sa";//商业

    /**
     * A weak reference keeps the presenter from holding the view alive; get() may return null in
     * any callback.
     */
    private WeakReference<NearbyContact.INearbyView> nearbyView;

    public NearbyPresenter(NearbyContact.INearbyView nearbyView) {
        this.nearbyView = new WeakReference<>(nearbyView);
    }

    @Override
    public RequestHandle requestNearHaPriceData(double lng,double lat, String haclcode,String cityCode,int radius, BasicInfo info) {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", "YOUR_API_KEY");
            params.put("haclcode",haclcode);
            // Location is one pipe-joined value: lng 121.5, lat 31.2 and radius 1000 give
            // "121.5|31.2|1000".
            params.put("location",lng+"|"+lat+"|"+radius);
            // Housing flag 0 orders by d3, any other value by d4.
            params.put("ob",info.getHousingflag() == 0?"d3":"d4");
            // Property type is sent only when no class code is given or the code equals HA.
            if(TextUtils.isEmpty(haclcode) || haclcode.equals(HA)){
                params.put("proptype", info.getProducttype());
            }
            if(info.getPricetype() == 3){
                params.put("ha_new",1);
            }
            // Only the first page of 20 items is asked for.
            params.put("page",1);
            params.put("percount", 20);
            String citycode = cityCode;
            if(Util.isEmpty(citycode)){
                // With no city code given, the located city is used; if
                // LocationManager.locationInfo is null, the exception is caught and null returned.
                citycode = LocationManager.locationInfo.getCitycode();
            }
            params.put("city", citycode);
            // Logs the full request URL for debugging; it has no effect on the request.
            Log.d(TAG,Network.getUrl(Network.RequestID.search_list)+"?"+params.toString());
            return Network.getData(params, Network.RequestID.search_list, new Network.IData_Code_Listener() {
                @Override
                public void onAchieved(int status, Object tData) {
                    // Non-200 statuses are ignored here, so no error reaches the view.
                    if (status == 200 && nearbyView.get() != null && tData != null) {
                        // The cast assumes Network parsed search_list into HaListInfo.
                        HaListInfo entity = (HaListInfo) tData;
                        nearbyView.get().showNearHa(entity.getItems());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public RequestHandle requestTopPriceData(BasicInfo info,double lng,double lat) {
        try {
            RequestParams params = new RequestParams();
            params.put("city", info.getCitycode());
            params.put("propType", info.getProducttype());

            // Price type 3 with housing flag 0 asks for the new-house trend; otherwise flag 0 asks
            // for sale history and live data, and any other flag asks for lease data.
            if(info.getPricetype() == 3 && info.getHousingflag() == 0){
                //获取新房趋势是返回的参数是 newha_history，其他参数与二手房一致。
                params.put("tradeType","newha_history");
            }else{
                params.put("tradeType", info.getHousingflag() == 0 ? "forsale_history,forsale_live" : "lease_history,lease_live");
            }

            params.put("apiKey", "YOUR_API_KEY");
            //上传经纬度
            if (lng > 0 && lat > 0) {
                params.put("gps",lng+","+lat);
                params.put("coordtype","wgs84ll");
            }
            if(info.getDistance() > 0){
                // Distance is sent only when positive; otherwise the parameter is omitted.
                params.put("distance",info.getDistance());
            }
            return Network.getDatas(params,Network.RequestID.get_trend_detail, new Network.IData_Code_Listener() {
                @Override
                public void onAchieved(int status, Object tData) {
                    // On 200 the cast result goes to the view as is, so it may be null.
                    if (status == 200) {

                        TrendResult trend = (TrendResult) tData;
                        if (nearbyView.get() != null) {
                            nearbyView.get().updateTrendPrice(trend,info);
                        }
                    } else {
                        if (tData != null) {
                            ErrorInfo error = (ErrorInfo) tData;
                            if (error != null && nearbyView.get() != null) {
                                nearbyView.get().showError(error.getDetail());
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and also passed to LC.e.
            LC.e(e);
        }

        return null;
    }

    @Override
    public RequestHandle requestAroundInfo(BasicInfo info,double lng,double lat,String type) {
        RequestHandle handle = null;
        try {
            RequestParams params = new RequestParams();
            params.put("city", info.getCitycode());
            params.put("district", info.getRegioncode());
            params.put("apiKey", "YOUR_API_KEY");
            // Unlike requestTopPriceData, gps is sent whatever the coordinates are.
            params.put("gps", lng + "," + lat);
            if(info.getDistance() > 0){
                params.put("distance",info.getDistance());
            }
            if(!TextUtils.isEmpty(type)) {
                params.put("resultType", type);
            }
            // The URL with the parameter string appended, without '?', serves as both log line and
            // cache key, so any changed parameter means a different key.
            String url = Network.getUrl(Network.RequestID.around) + params.toString();
            LC.i(url);
            // On a cache hit the view is updated at once, no request is made, and null is returned
            // instead of a handle.
            if (ACache.cache != null) {
                AroundInfo aroundInfo = (AroundInfo) ACache.cache.getAsObject(url);
                if(aroundInfo != null) {
                    try {
                        if (nearbyView.get() != null) {
                            nearbyView.get().updateAroundInfo(aroundInfo);
                        }
                    }catch (Exception e) {
                        // An exception from the view is swallowed, so the cached path still
                        // returns.
                        e.printStackTrace();
                    }
                    return null;
                }}

            handle = Network.getDatas(params, Network.RequestID.around,new Network.IData_Code_Listener() {
                @Override
                public void onAchieved(int status, Object tData) {
                    if (status == 200) {

                        AroundInfo aroundInfo = (AroundInfo) tData;
                        if (nearbyView.get() != null && aroundInfo != null) {
                            ArrayList<AroundItem> itemList = aroundInfo.getAroundItems();
                            // Items with total 0 or less are removed in place before the view sees
                            // them; the iterator's remove avoids ConcurrentModificationException.
                            if(itemList != null && !itemList.isEmpty()){
                                //移除total为0的item
                                Iterator<AroundItem> iterator = itemList.iterator();
                                while (iterator.hasNext()){
                                    AroundItem item = iterator.next();
                                    if(item.getTotal() <= 0){
                                        iterator.remove();
                                    }
                                }

                            }
                            // Called even when filtering left the list empty.
                            nearbyView.get().updateAroundInfo(aroundInfo);
                        }
                    } else {
                        if (tData != null) {
                            ErrorInfo error = (ErrorInfo) tData;
                            if (error != null && nearbyView.get() != null) {
                                nearbyView.get().showError(error.getDetail());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return handle;
    }

    @Override
    public RequestHandle requestDistrictRank(BasicInfo info) {
        try {
            RequestParams params = new RequestParams();
            params.put("city", info.getCitycode());
            params.put("apiKey", "YOUR_API_KEY");
            params.put("propType", String.valueOf(info.getProducttype()));
            // Housing flag 0 ranks by sale price, any other value by rent price.
            if (info.getHousingflag() == 0) {
                params.put("statType", "salePrice");
            } else {
                params.put("statType", "rentPrice");
            }
            params.put("dataType", "live");
            params.put("coordtype", "bd09ll");

            params.put("orderBy", "data_asc" );

            // This URL, without '?', is the key the result is cached under below.
            String url = Network.getUrl(Network.RequestID.districtrank) + params.toString();
            LC.i(url);
            return Network.getDatas(params, Network.RequestID.districtrank, new Network.IData_Code_Listener() {
                @Override
                public void onAchieved(int status, Object tData) {
                    if (status == 200) {

                        DistrictRankList data = (DistrictRankList) tData;
                        if (nearbyView.get() != null && data != null) {
                            nearbyView.get().showDistrictRank(data);
                        }
                        if (ACache.cache != null && data != null) {
                            //缓存7天
                            ACache.cache.put(url, data, Constants.TIME_WEEK);
                        }
                    } else {
                        if (tData != null) {
                            ErrorInfo error = (ErrorInfo) tData;
                            if (error != null && nearbyView.get() != null) {
                                nearbyView.get().showError(error.getDetail());
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

        return null;
    }

    @Override
    public RequestHandle requestCityRank(BasicInfo info, boolean isCapital, double lonMax, double lonMin, double latMax, double latMin) {
        // There is no try block here, so an exception while building or sending reaches the
        // caller.
        RequestParams params = new RequestParams();
        params.put("apiKey", "YOUR_API_KEY");
        params.put("propType", String.valueOf(info.getProducttype()));
        if (info.getHousingflag() == 0) {
            params.put("statType", "salePrice");
        } else {
            params.put("statType", "rentPrice");
        }
        if (isCapital) {
            params.put("isCapital", "1");
        }
        params.put("dataType", "live");
        // The bounding box is sent only when all four values are positive; a single zero drops all
        // four.
        if(lonMax > 0 && lonMin > 0 && latMax > 0 && latMin > 0) {
            params.put("lonmax", lonMax);
            params.put("lonmin", lonMin);
            params.put("latmax", latMax);
            params.put("latmin", latMin);
        }
        params.put("coordtype", "bd09ll");

        params.put("orderBy", "data_asc");
        String url = Network.getUrl(Network.RequestID.cityrank) + params.toString();
        LC.i(url);
        return Network.getDatas(params, Network.RequestID.cityrank, new Network.IData_Code_Listener() {
            @Override
            public void onAchieved(int status, Object tData) {
                if (status == 200) {

                    // City ranks are not cached, unlike district ranks.
                    CityRankList data = (CityRankList) tData;
                    if (nearbyView.get() != null && data != null) {
                        nearbyView.get().showCityRankList(data);
                    }
                } else {
                    if (tData != null) {
                        ErrorInfo error = (ErrorInfo) tData;
                        if (error != null && nearbyView.get() != null) {
                            nearbyView.get().showError(error.getDetail());
                        }
                    }
                }
            }
        });
    }

    /**
     *
     * @param info 城市等基础信息
     * @param lng,lat
     * @param type 周边配套类型
     * @return 请求句柄，出错时为null
     */
    @Override
    public RequestHandle requestAroundSummary(BasicInfo info, double lng,double lat, final String type) {
        try {
            RequestParams params = new RequestParams();//创建请求列表
            params.put("city", info.getCitycode());
            params.put("apiKey", "YOUR_API_KEY");
            params.put("gps", Util.get4XiaoShu(lng) + "," + Util.get4XiaoShu(lat));
            if(info.getDistance() > 0){
                params.put("distance",info.getDistance());
            }else {
                // With no positive distance in info, a radius of 500 is sent.
                params.put("distance","500");
            }
            // Includes '?' unlike the other methods, and is used only for the log line.
            String url = Network.getUrl(Network.RequestID.aroundSummary) + "?" + params.toString();//创建url

            LC.i(url);
            return Network.getDatas(params, Network.RequestID.aroundSummary, new Network.IData_Code_Listener() {
                @Override
                public void onAchieved(int status, Object tData) {
                    if (status == 200) {

                        // Unchecked cast; Network must have parsed aroundSummary into a list of
                        // AroundSummaryItem.
                        List<AroundSummaryItem> dataList = (List<AroundSummaryItem>) tData;
                        int total = 0;
                        if (nearbyView.get() != null) {
                            if(dataList != null && !dataList.isEmpty()){
                                Iterator<AroundSummaryItem> iterator = dataList.iterator();
                                while (iterator.hasNext()){
                                    AroundSummaryItem item = iterator.next();
                                    //只有是默认三项，其他没数据得的过滤掉，有数据的显示,要记录下对应值
                                    if(item.getTotal() <= 0 && !isNormalSurrounding(item.getType())){
                                        iterator.remove();
                                    }else {
                                        if(item.getType().equalsIgnoreCase(type))
                                            total = item.getTotal();
                                    }
                                }
                            }
                            // Reached also when dataList is null or empty, with total 0.
                            nearbyView.get().updateAroundSummary(dataList,total);
                        }
                    } else {
                        if (tData != null) {
                            ErrorInfo error = (ErrorInfo) tData;
                            if (error != null && nearbyView.get() != null) {
                                nearbyView.get().showError(error.getDetail());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

        return null;
    }


    /**
     * True only for a non-empty type equal to pa, ob or sa, ignoring case; null or empty gives
     * false.
     */
    public  boolean isNormalSurrounding(String type){
        boolean flag = false;
        if(!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("pa") || type.equalsIgnoreCase("ob") || type.equalsIgnoreCase("sa")))
            return true;

        return flag;
    }
}
