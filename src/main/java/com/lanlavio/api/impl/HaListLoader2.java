package com.lanlavio.api.impl;

import cn.ixrelia.creprice.basic.database.HaDao;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.util.Util;

import com.seltarel.UserSessionManager;
import com.lanlavio.api.MapRequestApi;
import com.lanlavio.callback2.HaListCallback;
import com.lanlavio.callback2.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * HA listing loader and merger
 * Loads HA records from the backend and the local database, merges and deduplicates results
 */
public class HaListLoader2 implements MapRequestApi {

    /**
     * Set true only on the "isRequest" = "0" path; mergeHaLists reads this field rather than its
     * own parameter.
     */
    boolean localOnly;

    /**
     * Async load HA items that need photo supplements
     *
     * @param params location parameters for photo-ha query
     * @param cb     result callback
     */
    public void loadUncheckedHa(Map<String, String> params, final HaListCallback cb) {
        // "isRequest" equal to "0" skips the photo-ha request. The pending side is filled with an
        // empty list so it counts as answered.
        if (params.get("isRequest") != null && params.get("isRequest").equals("0")) {
            pendingHaList = new ArrayList<>();
            pendingError = new ErrorInfo();

            localOnly = true;
            // If the existing-HA answer has not arrived, cachedHaList is still null and this merge
            // returns early. The later answer then performs the merge.
            mergeHaLists(cachedHaList, pendingHaList, cb,true);
        } else {
            PhotoHaFetcher loadHaApi = new PhotoHaFetcher();
            loadHaApi.loadHaListItems(params, new ResultCallback<HaListInfo>() {
                @Override
                public void onError(ErrorInfo error) {
                    pendingHaList = new ArrayList<>();
                    pendingError = error;
                    mergeHaLists(cachedHaList, pendingHaList, cb, false);
                }

                @Override
                public void onSuccess(HaListInfo result) {
                    if (result != null) {
                        pendingHaList = result.getItems();
                    }

                    // A null result and a result with null items both end up as an empty list, so
                    // this side counts as answered.
                    if (pendingHaList == null) {
                        pendingHaList = new ArrayList<>();
                    }
                    mergeHaLists(cachedHaList, pendingHaList, cb, false);
                }
            });
        }
    }

    /**
     * These fields hold the state for joining the two requests. A null list means that request has
     * not answered yet in this round.
     */
    private ArrayList<HaInfo> cachedHaList = null;
    private ArrayList<HaInfo> pendingHaList = null;
    private double[] gpsCoords = null;
    private ErrorInfo cachedError = null;
    private ErrorInfo pendingError = null;
    private int searchDistance = 500;

    /**
     * Async load and merge both cached and pending HA listings
     *
     * @param existParams location parameters for HA query
     * @param unExistParam location parameters for photo-ha query
     * @param cb           result callback
     */
    @Override
    public void loadWithSimpleCallback(Map<String, String> existParams,
                                       Map<String, String> unExistParam, HaListCallback cb) {
        // Both sides are reset before the two requests go out, so a merge waits for both answers
        // of this round.
        cachedHaList = null;
        pendingHaList = null;
        cachedError = null;
        pendingError = null;
        localOnly = false;

        // The gps array holds longitude at index 0 and latitude at index 1. It drives only the
        // local database query.
        gpsCoords = Util.parseGps(unExistParam.get("gps"));
        searchDistance = Util.toInt(unExistParam.get("distance"));

        loadExistingHa(existParams, cb);
        loadUncheckedHa(unExistParam, cb);
    }

    /**
     * Async load existing HA list from backend
     *
     * @param params location parameters for HA query
     * @param cb     result callback
     */
    public void loadExistingHa(Map<String, String> params, final HaListCallback cb) {
        HaListFetcher loadHaApi = new HaListFetcher();
        loadHaApi.fetchHaList(params, new ResultCallback<HaListInfo>() {
            @Override
            public void onError(ErrorInfo error) {
                cachedHaList = new ArrayList<>();
                cachedError = error;
                mergeHaLists(cachedHaList, pendingHaList, cb, localOnly);
            }

            @Override
            public void onSuccess(HaListInfo result) {
                if (result != null) {
                    cachedHaList = result.getItems();
                }
                if (cachedHaList == null) {
                    cachedHaList = new ArrayList<>();
                }
                mergeHaLists(cachedHaList, pendingHaList, cb, localOnly);
            }
        });
    }

    /**
     * Merge two HA lists and remove duplicates
     * Combines both lists with the nearby HA records stored locally, dropping entries
     * that already exist locally with the same name and position
     *
     * @param cached  cached HA list
     * @param pending pending HA list
     * @param cb      result callback
     */
    public void   mergeHaLists(ArrayList<HaInfo> cached, ArrayList<HaInfo> pending,
                                  HaListCallback cb , boolean localOnly) {
        // The merge runs once both lists are set. Whichever callback arrives first returns here.
        if (cached == null || pending == null) {
            return;
        }
        // Pending items are appended to the cached list in place, so the cachedHaList field itself
        // grows.
        cached.addAll(pending);

        ArrayList<HaInfo> localHaList = null;
        if (gpsCoords != null && gpsCoords.length == 2) {
            double lat = gpsCoords[1];
            double lng = gpsCoords[0];
            // The local query takes BD-09 coordinates, converted from the WGS-84 position.
            CoordinateConverter2.Point2 pt = CoordinateConverter2.wgs84ToBd09(lat, lng);
            localHaList = (ArrayList<HaInfo>) HaDao.getInstance().queryNearby(UserSessionManager.getInstance().getUserInfo().getUserId(), pt.getLng(), pt.getLat(), searchDistance);
        }
        // the field decides, not the parameter
        if(this.localOnly){
            localHaList=null;
        }

        // With no local records, the combined remote list is delivered unchanged.
        if (localHaList == null || localHaList.size() == 0) {
            cb.onResult(cached, cachedError, pendingError);
            return;
        }

        if (cached.size() == 0) {
            cb.onResult(localHaList, cachedError, pendingError);
        } else {
            // Matches are collected first and removed after both loops, so the indices stay valid
            // while scanning.
            ArrayList<HaInfo> remove= new ArrayList<>();
            for (int i = 0; i < localHaList.size(); i++) {
                for (int j = 0; j < cached.size(); j++) {
                    // A duplicate has the same name and equal rounded coordinates. The local
                    // record is kept and the remote copy is dropped.
                    if (localHaList.get(i).getHaName().equals(cached.get(j).getHaName()) && Util.roundCoordinate(localHaList.get(i).getLongitude()) == Util.roundCoordinate(cached.get(j).getLongitude()) && Util.roundCoordinate(localHaList.get(i).getLatitude()) == Util.roundCoordinate(cached.get(j).getLatitude())) {
                        remove.add(cached.get(j));
                    }
                }
            }
            if(remove.size()>0){
                cached.removeAll(remove);
            }

            if (cached != null) {
                // Local records come first in the result, followed by the remaining remote ones.
                localHaList.addAll(cached);
            }
            cb.onResult(localHaList, cachedError, pendingError);
        }
    }
}
