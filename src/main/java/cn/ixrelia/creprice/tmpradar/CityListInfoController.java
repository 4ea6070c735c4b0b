package cn.ixrelia.creprice.tmpradar;

import cn.ixrelia.creprice.entity.ProvinceInfo;
import cn.ixrelia.creprice.tmp.BaseXmlParser;
import cn.ixrelia.creprice.tmp.CityListInfoParser;
import cn.ixrelia.creprice.tmp.CityListManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 下载城市列表（各省及其城市），解析后存进 CityListManager，再告诉监听者。
 */
public class CityListInfoController extends AsyncHttpRequestControllerBase {
    private final CityListInfoParser mParser = new CityListInfoParser();

    /** 发出请求；总是返回 true（请求已发出） */
    public boolean startCityListInfoRequest(SimpleOnHttpRequestListener listener) {
        mRequestListener = listener;
        get("/webservice/citylist.html", false, true, "qd", null);
        if (mRequestListener != null) {
            mRequestListener.onRequestStarted();
        }
        return true;
    }

    @Override
    public void onRequestSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
        mParser.startParser(new String(responseBody), new BaseXmlParser.IOnPullParserListener<ProvinceInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(ArrayList<ProvinceInfo> provinceList) {
                CityListManager.getInstance().setProvinceList(provinceList);
                if (mRequestListener != null) {
                    mRequestListener.onRequestFinished(statusCode, provinceList);
                }
            }
        });
    }

    @Override
    public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody) {
        if (mRequestListener != null) {
            mRequestListener.onRequestFinished(statusCode, null);
        }
    }
}
