/*
 * Connects a HaView to several remote loaders and the local HaDao store: each public method starts
 * a request, and its callbacks turn results or errors into view calls. Trend requests retry with a
 * larger preRatio until data appears or 1000 is reached. loadAround merges server results with
 * locally stored records near the parsed GPS point, preferring the local copies. uploadPhotos
 * sends photos one at a time, starting the next only after the previous callback returns. The
 * fields haList, searchHaList and gpsCoordinates are shared between loadAround's callbacks and
 * mergeHaLists.
 */
package com.lanlavio.presenter;

import android.text.TextUtils;

import cn.ixrelia.creprice.basic.database.HaDao;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.GpsToHaResult;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.basic.entity.TrendResultWrapper;
import cn.ixrelia.creprice.basic.util.CommonUtil;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.api.AroundApi;
import com.lanlavio.api.HaApi;
import com.lanlavio.api.MapRequestApi;
import com.lanlavio.api.TrendApi;
import com.lanlavio.api.impl.AroundApiImpl;
import com.lanlavio.api.impl.HaListLoader2;
import com.lanlavio.api.impl.PhotoListLoader;
import com.lanlavio.api.impl.PhotoUploader;
import com.lanlavio.api.impl.PriceTrendFetcher;
import com.lanlavio.callback.HaView;
import com.lanlavio.callback2.HaListCallback;
import com.lanlavio.callback2.ImageListCallback;
import com.lanlavio.callback2.ResultCallback;
import com.seltarel.UserSessionManager;
import com.mivenia.module.net.NetController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HaPresenter {

	/**
	 * Receives every result; no method checks it for null, so it must be set through the
	 * constructor.
	 */
	private HaView view = null;
    private TrendApi trendRepository = new PriceTrendFetcher();
    private AroundApi aroundRepository = new AroundApiImpl();
    private HaApi newHaRepository = new PhotoUploader();
    /**
     * Lists from the latest loadAround, reset to null when a new load starts; the view is handed
     * the haList instance itself, not a copy.
     */
    private ArrayList<HaInfo> haList = null;
    private ArrayList<HaInfo> searchHaList = null;
    /**
     * Set from extraParams "gps" only in loadAround's success path; mergeHaLists uses it only when
     * it has exactly two elements.
     */
    private double[] gpsCoordinates = null;
    private int distance;


    public HaPresenter(HaView view){
        this.view = view;
    }

    /**
     * Cancels requests tagged "gpsToHa" and "fetchTrend" through the shared NetController; both
     * trend loads call this before starting.
     */
    public void cancelPending() {
        NetController.getInstance().cancelByTag("gpsToHa");
        NetController.getInstance().cancelByTag("fetchTrend");
    }

    /**
     * Always answers through showGpsToHa with the original city and coordinates; on error the
     * HaInfo part is null, so the view gets one reply per call either way.
     */
    public void convertGpsToHa(final String city, final double lng, final double lat) {
        trendRepository.loadHaNearby(
                Util.getApiKey(),
                city,
                lng,
                lat,
                "bd09ll",
                new ResultCallback<HaInfo>() {
                    @Override public void onError(ErrorInfo error) {
                        view.showGpsToHa(new GpsToHaResult(city, lng, lat, null));
                    }
                    @Override public void onSuccess(HaInfo result) {
                        view.showGpsToHa(new GpsToHaResult(city, lng, lat, result));
                    }
                }
        );
    }

    public void submitNewHa(final String city, final String haName, final String haAddress,
                            final String region, final String gmlng, final String gmlat) {
        // Token made before the request and stamped onto a non-null result so the view can tie it
        // to this submission; a null result is still passed on.
        final String id = CommonUtil.createTimestampToken();
        newHaRepository.loadHaResult(Util.getApiKey(), city, haName,  haAddress, region, gmlng, gmlat,id, "", new ResultCallback<NewHaResult>() {
            @Override
            public void onSuccess(NewHaResult result) {
                if(result != null) {
                    result.setTaskId(id);
                }
                view.showNewHaResult(result);
            }

            @Override
            public void onError(ErrorInfo error) {
                // A null error is dropped without telling the view.
                if (error != null) {
                    view.showError(error.getError().getMessage());
                }
            }
        });
    }

    /**
     * extraParams must carry "gps" and "distance"; they are parsed only on success.
     */
    public void loadAround(Map<String, String> params, final Map<String, String> extraParams) {
        // Clearing both lists first keeps lists from an earlier call out of this merge.
        haList = null;
        searchHaList = null;
        aroundRepository.loadAround(params, extraParams, new ResultCallback<AroundInfo>() {
            @Override
            public void onSuccess(AroundInfo result) {
                gpsCoordinates = Util.parseCoords(extraParams.get("gps"));
                distance = Util.parseDistance(extraParams.get("distance"));
                // Only the first around group's items are used; missing or empty data falls back
                // to an empty list below.
                if(result != null && result.getAroundItems() != null && result.getAroundItems().size() > 0 ){
                    haList = result.getAroundItems().get(0).getItems();
                }
                if(haList == null){
                    haList = new ArrayList<HaInfo>();
                }
                if(searchHaList == null){
                    searchHaList = new ArrayList<HaInfo>();
                }
                mergeHaLists(haList, searchHaList);
            }

            @Override
            public void onError(ErrorInfo error) {
                // On failure extraParams is not parsed, so the merge can still add local records
                // if gpsCoordinates hold a point from an earlier success.
                haList = new ArrayList<HaInfo>();
                if(searchHaList == null){
                    searchHaList = new ArrayList<HaInfo>();
                }
                mergeHaLists(haList, searchHaList);
            }
        });
    }

    /**
     * Retries widen preRatio. Trace for loadTrend: preRatio 500 with no name; an empty or failed
     * answer retries at 500 + 500 = 1000, and at 1000 the answer is shown whatever it holds (null
     * on error). With a non-empty name any miss jumps straight to 1000, so at most two requests.
     */
    private void requestTrend(final String city, final int bizType, final String bizName, final double amplat, final double amplng, final int preRatio) {
        // Longitude comes first in the location string.
        final String location = Util.joinValues(amplng, ",", amplat);
        trendRepository.loadTrend(
                Util.getApiKey(),
                city,
                bizType,
                "forsale_history,lease_history",
                bizName,
                location,
                "bd09ll",
                preRatio,
                new ResultCallback<TrendResult>() {
                    @Override public void onSuccess(TrendResult result) {
                        // Non-empty data ends the chain at once and reports the preRatio that
                        // found it.
                        if (!CommonUtil.isTrendEmpty(result)) {
                            view.showTrend(new TrendResultWrapper(result, preRatio, bizName));
                            return;
                        }

                        if (preRatio < 1000) {
                            if (TextUtils.isEmpty(bizName)) {
                                requestTrend(city, bizType, bizName, amplat, amplng, preRatio + 500);
                            } else {
                                requestTrend(city, bizType, bizName, amplat, amplng, 1000);
                            }
                        } else {
                            // At the cap an empty result is still shown, so the view always gets a
                            // final answer.
                            view.showTrend(new TrendResultWrapper(result, preRatio, bizName));
                        }
                    }

                    @Override public void onError(ErrorInfo error) {
                        if (preRatio < 1000) {
                            if (TextUtils.isEmpty(bizName)) {
                                requestTrend(city, bizType, bizName, amplat, amplng, preRatio + 500);
                            } else {
                                requestTrend(city, bizType, bizName, amplat, amplng, 1000);
                            }
                        } else {
                            view.showTrend(new TrendResultWrapper(null, preRatio, bizName));
                        }
                    }
                }
        );
    }
    public void loadTrend(String city, double amplat, double amplng) {
        cancelPending();
        requestTrend(city, 11, null, amplat, amplng, 500);
    }

    public void loadTrendByName(String city, String bizName) {
        cancelPending();
        // Name-based lookup passes zero coordinates and starts at preRatio 0.
        requestTrend(city, 11, bizName, 0, 0,0);
    }

    public void loadAroundSummary(final String city, final double iamplat, final double iamplng, final int distance) {
        // Both coordinates are rounded with Util.roundCoord before joining, longitude first.
        final String loc = Util.joinValues(Util.roundCoord(iamplng), ",", Util.roundCoord(iamplat));
        aroundRepository.loadAroundSummary(
                Util.getApiKey(),
                city,
                loc,
                distance,
                new ResultCallback<List<AroundSummaryItem>>() {
                    @Override public void onSuccess(List<AroundSummaryItem> result) {
                        if (result != null && !result.isEmpty()) {
                            // An explicit Iterator lets entries be removed mid-loop without
                            // ConcurrentModificationException; items of type "pa" are kept even
                            // with a zero total, every other zero-total item is dropped.
                            for (Iterator<AroundSummaryItem> iterator = result.iterator(); iterator.hasNext();) {
                                AroundSummaryItem item = iterator.next();
                                if ("pa".equals(item.getType())) {
                                    continue;
                                }
                                if (item.getTotal() == 0) {
                                    iterator.remove();
                                }
                            }
                        }
                        // A null result reaches the view unchanged; errors produce no view call at
                        // all.
                        view.showAroundSummary(result);
                    }

                    @Override public void onError(ErrorInfo error) {
                    }
                }
        );
    }

    public void loadImages(final Map<String, String> device, final Map<String, String> location) {
        PhotoListLoader useCase = new PhotoListLoader();
        // Forwards the loaded image list straight to showImages.
        useCase.loadMapped(device, location, (ImageListCallback) result -> view.showImages(result));
    }

   /**
    * Builds two request maps for HaListLoader2, both centred on the rounded point with a radius of
    * 500; type must be non-null because of type.equals, and user info must exist for the token.
    */
   public void  loadAroundHa(String city, double amplat, double amplng, String type) {
        double gmlat = Util.roundCoord(amplat);
        double gmlng = Util.roundCoord(amplng);
        Map<String, String> device = new HashMap<String, String>();
        device.put("apiKey", Util.getApiKey());
        device.put("haclcode", type);
        device.put("city", city);
        device.put("ob", "d1");
        device.put("percount", "200");
        // The last joinValues argument is the string "|500", placed after the longitude and
        // latitude.
        device.put("location", Util.joinValues(gmlng, "|", gmlat, "|" + 500));
        Map<String, String> location = new HashMap<String, String>();
        location.put("apiKey", Util.getApiKey());
        location.put("city", city);
        location.put("gps", Util.joinValues(gmlng, ",", gmlat ));
        location.put("pageSize", "50");
        location.put("distance", String.valueOf(500));
        location.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
        MapRequestApi mapRequestApi = new HaListLoader2();
        // Only type "ob" adds isRequest=0 to the second map.
        if (type.equals("ob")) {
            location.put("isRequest", "0");
        }
        mapRequestApi.loadWithSimpleCallback(device, location, new HaListCallback() {
            @Override
            public void onResult(ArrayList<HaInfo> result, ErrorInfo error, ErrorInfo info) {
                // Both error arguments are ignored; the view receives the list, which may be null.
                view.showAroundHa(result);
            }
        });
    }

    /**
     * Appends searchHaList to haList in place, then swaps in local records: a server entry is
     * replaced when a local record has the same name and equal rounded longitude and latitude.
     * Example: server A, B with local A' matching A gives B, A', since local copies go to the end.
     */
    public void mergeHaLists(ArrayList<HaInfo> haList, ArrayList<HaInfo> searchHaList) {
        if (haList == null || searchHaList == null) {
            return;
        }
        haList.addAll(searchHaList);
        ArrayList<HaInfo> allhas = null;
        if (gpsCoordinates != null && gpsCoordinates.length == 2) {
            // The two gpsCoordinates elements are passed in reverse index order to the WGS-84 to
            // BD-09 conversion; the local query then searches 2000 around that point for the
            // current user.
            CoordinateConverter2.Point2 bp = CoordinateConverter2.wgs84ToBd09(gpsCoordinates[1], gpsCoordinates[0]);
            allhas = (ArrayList<HaInfo>) HaDao.getInstance().queryNearbyFiltered(UserSessionManager.getInstance().getUserInfo().getUserId(), bp.getLng(), bp.getLat(), 2000, true);
        }

        if(allhas == null || allhas.size() == 0){ //数据库里找不到，直接返回服务器数据
            view.showHaList(haList);
            return;
        }
        // With local records but no server entries the view gets null, not an empty list.
        if(haList.size() == 0){
            view.showHaList(null);
            return;
        }
        ArrayList<HaInfo> hasRemoved = new ArrayList<HaInfo>();
        ArrayList<HaInfo> hasAddDb = new ArrayList<HaInfo>();
        // Every local record is compared with every server entry, so cost grows with the product
        // of both sizes.
        for(int i = 0 ; i <allhas.size() ; i++){
            for(int j = 0 ; j < haList.size() ; j++){
                if(allhas.get(i).getHaName().equals(haList.get(j).getHaName()) && Util.roundCoord(allhas.get(i).getLongitude()) == Util.roundCoord(haList.get(j).getLongitude()) && Util.roundCoord(allhas.get(i).getLatitude()) == Util.roundCoord(haList.get(j).getLatitude())){
                    hasRemoved.add(haList.get(j));
                    hasAddDb.add(allhas.get(i));
                }
            }
        }

        if(hasRemoved.size() > 0){
            // removeAll relies on HaInfo.equals to find the matched server entries.
            haList.removeAll(hasRemoved);
        }
        if(haList != null) {
            haList.addAll(hasAddDb);
        }
        view.showHaList(haList);
    }

	/**
	 * Stores the URL list on ha and saves it under the current user's id; ha and the user info
	 * must be non-null.
	 */
	public void saveHaPhotos(HaInfo ha,ArrayList<String> photoList_urls){
		ha.setPhotoList_unUnload(photoList_urls);
		HaDao.getInstance().save(UserSessionManager.getInstance().getUserInfo().getUserId(),ha);
	}
	/**
	 * 上传图片信息
	 */
	public void uploadPhotos(String userId, String name, HaInfo ha, boolean isNew,
							  List<String> photoPaths, String houseId, String photoDesc, boolean over) {
		// A null or empty list does nothing, and showUploadFinished is then not called.
		if (photoPaths != null && !photoPaths.isEmpty()) {
			String imagePath = photoPaths.get(0);
			// The path needs a "." after its last "/"; otherwise the end index falls before the
			// start and substring throws.
			String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1,
					imagePath.lastIndexOf("."));

			// A file name in the "yyyy MM dd HH mm ss" pattern is sent as "yyyy-MM-dd HH:mm:ss";
			// any other name is sent unchanged as the time text, after a printed stack trace.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd HH mm ss");
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = null;
			String time = null;
			try {
				date1 = simpleDateFormat.parse(fileName);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(date1 != null){
				time = simpleDateFormat1.format(date1);
			}else
				time = fileName;

			newHaRepository.submitHaInfo(Util.getApiKey(),
					userId, name, ha, isNew, imagePath, houseId, time,
					photoDesc, new ResultCallback() {

						@Override
						public void onSuccess(Object result) {
							// The head path is reported before it is removed.
							view.showUploaded(photoPaths.get(0));

							List<String> removePhotoPaths = new ArrayList<String>(9);
							// Removes the head from the list given to this call, which for the
							// first call is the caller's own list and must be mutable; the rest is
							// copied for the next call.
							photoPaths.remove(0);
							removePhotoPaths.addAll(photoPaths);

							if (removePhotoPaths.size() > 0) {
								// Later photos go with an empty description, so photoDesc only
								// accompanies the first photo; over is carried to the final
								// showUploadFinished.
								uploadPhotos(userId, name, ha,isNew,  removePhotoPaths, houseId, "", over);
							} else {
								view.showUploadFinished(over);
							}
						}

						@Override
						public void onError(ErrorInfo error) {
							// A failed photo is reported as null and the chain still moves on, so
							// one failure does not stop the remaining uploads.
							view.showUploaded(null);

							if (error != null
									&& error.getError() != null
									&& error.getError().getDetail() != null) {
								view.showError(error.getError().getDetail());
							}
							List<String> removePhotoPaths = new ArrayList<String>(9);
							photoPaths.remove(0);
							removePhotoPaths.addAll(photoPaths);
							if (removePhotoPaths.size() > 0) {
								uploadPhotos(userId, name, ha,isNew, removePhotoPaths, houseId, "", over);
							} else {
								view.showUploadFinished(over);
							}

						}
					});
		}
	}
}
