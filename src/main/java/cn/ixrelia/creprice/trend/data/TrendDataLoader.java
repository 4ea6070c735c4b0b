package cn.ixrelia.creprice.trend.data;

import android.text.TextUtils;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HouseTypeTrendData;
import com.ixlezo.entity.TrendResult;
import com.lanlavio.api.impl.PhotoUploader;
import com.lanlavio.callback2.ResultCallback;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.ixrelia.creprice.basic.entity.AnalysisInfoResult;
import cn.ixrelia.creprice.basic.entity.DistributionInfoResult;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.data.callback.TrendDataCallback;

/**
 * Loads the data of the native trend page: the sale and lease summaries, the monthly analyses
 * and price distributions of the place (numbered by chart), the prices by room count, and the
 * photos taken on the page. Every answer reaches the callback on the main thread; cancelAll drops
 * the requests still running.
 */
public class TrendDataLoader {
    private static final String TAG = "trend_data_loader";
    private final TrendDataCallback callback;

    public TrendDataLoader(TrendDataCallback callback) {
        this.callback = callback;
    }

    /**
     * The place of the page: an estate, else a point with its radius (the BD-09 fields, or the
     * point and coordinate type that the caller gives), else the town or the district, within the
     * city; the product and the side (forsale or lease).
     */
    private Map<String, String> params(BasicInfo info, String tradeType) {
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("city", info.getCityCode());
        params.put("propType", String.valueOf(info.getProducttype()));
        params.put("priceType", String.valueOf(info.getPricetype()));
        params.put("tradeType", tradeType);
        if (!TextUtils.isEmpty(info.getHaid())) {
            params.put("ha", info.getHaid());
        } else if (info.getBdlatitude() > 0 && info.getBdlongitude() > 0) {
            params.put("gps", info.getBdlatitude() + "," + info.getBdlongitude());
        } else if (info.getDistance() > 0 && info.getLatitude() > 0 && info.getLongitude() > 0) {
            params.put("gps", info.getLatitude() + "," + info.getLongitude());
            if (!TextUtils.isEmpty(info.getCoordtype())) {
                params.put("coordtype", info.getCoordtype());
            }
        }
        if (info.getDistance() > 0) {
            params.put("distance", String.valueOf(info.getDistance()));
        }
        if (!params.containsKey("gps") && !TextUtils.isEmpty(info.getRegioncode())) {
            params.put("district", info.getRegioncode());
        }
        if (!params.containsKey("gps") && (!TextUtils.isEmpty(info.getTownCode()) || !TextUtils.isEmpty(info.getTowname()))) {
            params.put("town", !TextUtils.isEmpty(info.getTownCode()) ? info.getTownCode() : info.getTowname());
        }
        if (UserSessionManager.getInstance().isLoggedIn()) {
            params.put("userToken", UserSessionManager.getInstance().getUserInfo().getUserToken());
        }
        return params;
    }

    private static String tradeType(BasicInfo info) {
        return info.getHousingflag() == 0 ? "forsale" : "lease";
    }

    private static String errorMessage(String body) {
        ErrorInfo error = ApiResponseParser.parseErrorGson(body);
        if (error != null && error.getError() != null && !TextUtils.isEmpty(error.getError().getDetail())) {
            return error.getError().getDetail();
        }
        return "网络请求失败，请稍后重试";
    }

    /**
     * Sends a GET; a 200 answer goes to onOk, any other to onFailed with the server's message.
     */
    private void get(Network.RequestID id, Map<String, String> params, final Answer answer) {
        callback.onRequestStart();
        OkHttpRequest request = new OkHttpRequest(Network.getUrl(id), params, 0, TAG);
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int code, String body) {
                callback.onRequestFinish();
                if (code == 200) {
                    answer.onOk(body);
                } else {
                    answer.onFailed(errorMessage(body));
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onRequestFinish();
                answer.onFailed(TextUtils.isEmpty(message) ? "网络请求失败，请稍后重试" : message);
            }
        });
    }

    private interface Answer {
        void onOk(String body);

        void onFailed(String message);
    }

    public void loadTrendInfo(BasicInfo info, final String type) {
        Map<String, String> params = params(info, type);
        params.put("version", "1.0");
        get(Network.RequestID.get_trend_detail, params, new Answer() {
            @Override
            public void onOk(String body) {
                callback.onTrendInfoLoaded((TrendResult) ApiResponseParser.parseTrendDetail(body), type);
            }

            @Override
            public void onFailed(String message) {
                callback.onTrendInfoFailed(message);
            }
        });
    }

    public void loadAnalysis(final BasicInfo info, final int what, final int key) {
        Map<String, String> params = params(info, tradeType(info));
        params.put("type", String.valueOf(what));
        get(Network.RequestID.analysis, params, new Answer() {
            @Override
            public void onOk(String body) {
                callback.onAnalysisLoaded(what, (AnalysisInfoResult) ApiResponseParser.parseAnalysis(body), key, info);
            }

            @Override
            public void onFailed(String message) {
                callback.onRequestError(message);
                callback.onAnalysisLoaded(what, null, key, info);
            }
        });
    }

    public void loadDistribution(final BasicInfo info, final int what, final int key) {
        Map<String, String> params = params(info, tradeType(info));
        params.put("type", String.valueOf(what));
        get(Network.RequestID.distribution, params, new Answer() {
            @Override
            public void onOk(String body) {
                callback.onDistributionLoaded(what, (DistributionInfoResult) ApiResponseParser.parseDistribution(body), key, info);
            }

            @Override
            public void onFailed(String message) {
                callback.onRequestError(message);
                callback.onDistributionLoaded(what, null, key, info);
            }
        });
    }

    public void loadHouseTypeTrend(BasicInfo info, final String type) {
        Map<String, String> params = params(info, tradeType(info));
        params.put("type", type);
        get(Network.RequestID.house_trend_distribution, params, new Answer() {
            @Override
            public void onOk(String body) {
                callback.onHouseTypeTrendLoaded((HouseTypeTrendData) ApiResponseParser.parseHouseTypeTrend(body), type);
            }

            @Override
            public void onFailed(String message) {
                callback.onRequestError(message);
                callback.onHouseTypeTrendLoaded(null, type);
            }
        });
    }

    /**
     * Uploads the photos of an estate one after the other; onUploadSuccess follows the last one.
     */
    public void uploadPhotos(final String userToken, final String city, final HaInfo ha, final boolean forSelf,
                             List<String> photos, final String taskId, final String remark, final boolean over) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        final List<String> rest = new ArrayList<>(photos);
        String photo = rest.remove(0);
        new PhotoUploader().submitHaInfo(Util.getApiKey(), userToken, city, ha, forSelf, photo, taskId,
                Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"), remark, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (rest.isEmpty()) {
                            callback.onUploadSuccess();
                        } else {
                            uploadPhotos(userToken, city, ha, forSelf, rest, taskId, remark, over);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onRequestError(error != null && error.getError() != null
                                && error.getError().getDetail() != null ? error.getError().getDetail() : "上传失败");
                    }
                });
    }

    public void cancelAll() {
        NetController.getInstance().cancelByTag(TAG);
    }
}
