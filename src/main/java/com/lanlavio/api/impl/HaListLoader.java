/*
 * Loads two remote HA lists in parallel, one through PhotoHaFetcher and one through HaListFetcher,
 * and reports them through one HaListCallback together with nearby records from the local HaDao.
 * Each response stores its list and any error in a field, then calls mergeHaLists. That method
 * returns early until both list fields are non-null, so only the second response to arrive
 * delivers the result. loadWithCallback is the entry point: it clears this shared state and reads
 * gps and distance before starting both requests.
 */
package com.lanlavio.api.impl;

import cn.ixrelia.creprice.basic.database.HaDao;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.api.SimpleMapApi;
import com.lanlavio.callback2.HaListCallback;
import com.lanlavio.callback2.ResultCallback;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;
import java.util.Map;

public class HaListLoader implements SimpleMapApi {
    private ArrayList<HaInfo> nearbyHaList = null;
    private ArrayList<HaInfo> photoHaList = null;
    private double[]gpsPoint=null;
    private ErrorInfo nearbyError,photoHaError;
    /**
     * Search radius handed to the local nearby query; loadWithCallback overwrites it from the
     * distance parameter.
     */
    private int distance=350;

    public void loadHaList(Map<String,String> params,final HaListCallback callback){
        new PhotoHaFetcher().loadHaListItems(params, new ResultCallback<HaListInfo>() {
            @Override
            public void onError(ErrorInfo error) {
                // A failed request still sets an empty list, so the merge can run once the other
                // request finishes; the error is passed along separately.
                photoHaList = new ArrayList<HaInfo>();
                photoHaError = error;

                mergeHaLists(nearbyHaList, photoHaList,callback);
            }

            @Override
            public void onSuccess(HaListInfo result) {
                if (result != null) {
                    photoHaList = result.getItems();
                }

                if (photoHaList == null) {
                    photoHaList = new ArrayList<HaInfo>();
                }

                mergeHaLists(nearbyHaList, photoHaList,callback);
            }
        });
    }
    @Override
    public void loadWithCallback(Map<String,String>nearbyParams,
                                 final Map<String,String> photoHaParams,
                                 final HaListCallback callback){
        // Clearing both lists makes the merge wait for the two new responses instead of reusing an
        // earlier result.
        nearbyHaList = photoHaList = null;
        nearbyError = photoHaError = null;

        distance=Util.toInt(photoHaParams.get("distance"));
        String gps=photoHaParams.get("gps");
        gpsPoint=Util.parseGps(gps);
        loadNearbyHaList(nearbyParams, callback);
        loadHaList(photoHaParams,callback);
    }

    /**
     * 请求HA列表,结果存入nearbyHaList
     */
    public void loadNearbyHaList(final Map<String,String> params, final HaListCallback callback) {
        new HaListFetcher().fetchHaList(params, new ResultCallback<HaListInfo>() {
            @Override
            public void onError(ErrorInfo error) {
                nearbyHaList = new ArrayList<HaInfo>();
                nearbyError = error;

                mergeHaLists(nearbyHaList, photoHaList, callback);
            }

            @Override
            public void onSuccess(HaListInfo result) {
                if (result != null) {
                    nearbyHaList = result.getItems();
                }

                if (nearbyHaList == null) {
                    nearbyHaList = new ArrayList<HaInfo>();
                }

                mergeHaLists(nearbyHaList, photoHaList, callback);
            }
        });
    }
    /**
     * 两组HA列表都返回后,与本地附近记录合并并回调
     */
    public void mergeHaLists(ArrayList<HaInfo> haList,ArrayList<HaInfo>dists,
                             final HaListCallback callback){
        if (haList == null || dists == null)
            return;
        // Nearby items are appended after photo items, so the photo list object itself grows and
        // becomes the remote part of the result.
        dists.addAll(haList);

        ArrayList pdistList=null;

        if (gpsPoint!=null&&gpsPoint.length==2){
            // The parsed pair is passed index 1 first, then index 0, and the converted point's
            // longitude and latitude feed the local query.
            CoordinateConverter2.Point2 bdPoint=CoordinateConverter2.wgs84ToBd09(gpsPoint[1],gpsPoint[0]);
            pdistList=(ArrayList)HaDao.getInstance().queryNearbyFiltered(UserSessionManager.getInstance().getUserInfo().getUserId(), bdPoint.getLng(), bdPoint.getLat(), distance,false);
        }

        // With no local records the remote list is delivered, and with an empty remote list the
        // local records alone. Otherwise local records come first, followed by remote ones: 2
        // local, 3 photo and 1 nearby give a list of 6 starting with the 2 local records.
        if (pdistList==null||pdistList.size()==0)
            callback.onResult(dists,nearbyError,photoHaError);
        else if (dists.size()==0)
            callback.onResult(pdistList,nearbyError,photoHaError);
        else {
            if (dists!=null)
                pdistList.addAll(dists);
            callback.onResult(pdistList,nearbyError,photoHaError);
        }
    }
}
