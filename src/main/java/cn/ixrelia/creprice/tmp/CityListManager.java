/*
 * Keeps one shared copy of the city data: a province list and a map from first-letter keys to
 * cities, which CityListInfoParser fills through putCity and the list adapter reads.
 * startCityListRequest answers from the cached provinces when allowed and otherwise hands the
 * listener to a CityListInfoController. refreshCityList forces that request and clears both caches
 * once it starts.
 */
package cn.ixrelia.creprice.tmp;

import android.text.TextUtils;

import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.ProvinceInfo;
import cn.ixrelia.creprice.tmpradar.AsyncHttpRequestControllerBase;
import cn.ixrelia.creprice.tmpradar.CityListInfoController;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CityListManager mInstance = null;

    private HashMap<String, ArrayList<CityInfo>> mCityKeyMap = new HashMap<String, ArrayList<CityInfo>>();
    private ArrayList<ProvinceInfo> mProvinceList = new ArrayList<ProvinceInfo>();
    
    private CityListInfoController mCityListInfoController = new CityListInfoController();

    /**
     * 描述：单例模式
     * @return
     */
    public static CityListManager getInstance() {
        if (null == mInstance) {
            synchronized (CityListManager.class) {
                if (null == mInstance) {
                    mInstance = new CityListManager();
                }
            }
        }
        return mInstance;
    }

    public void refreshCityList(
            AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener simpleOnHttpRequestListener) {
        // Clears only when startCityListRequest reports true; with ignoreCache set, that is the
        // controller's result.
        if (startCityListRequest(simpleOnHttpRequestListener, true)) {
            mProvinceList.clear();
            mCityKeyMap.clear();
        }
    }
    /**
     * 描述：检测是否需要刷新城市列表
     * @param simpleOnHttpRequestListener
     * @param ignoreCache
     */
    public boolean startCityListRequest(
            AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener simpleOnHttpRequestListener,
            boolean ignoreCache) {
        // A non-empty cache is passed to the listener synchronously with status 200, and false is
        // returned, meaning no request was started; an empty list always goes to the controller.
        if (!ignoreCache && mProvinceList.size() > 0) {
            if (simpleOnHttpRequestListener != null) {
                simpleOnHttpRequestListener.onRequestFinished(200,
                        mProvinceList);
            }

            return false;
        }

        return mCityListInfoController
                .startCityListInfoRequest(simpleOnHttpRequestListener);
    }

    /**
     * 描述：添加数据
     * @param nameKey
     * @param jm
     * @param name
     */
    public void putCity(String nameKey, String jm, String name) {
        // Cities with an empty name are skipped; the first city for a key creates its list, and a
        // duplicate city is appended again.
        if (!TextUtils.isEmpty(name)) {
            ArrayList<CityInfo> valueList = mCityKeyMap.get(nameKey);
            if (valueList == null) {
                valueList = new ArrayList<CityInfo>();
                mCityKeyMap.put("" + nameKey, valueList);
            }
            
            CityInfo cityInfo = new CityInfo(jm, name);
            valueList.add(cityInfo);
        }
    }

    public ArrayList<CityInfo> getCityListByKey(String key) {
        return mCityKeyMap.get(key);
    }
    
    /**
     * 描述：获取所有城市
     * @return
     */
    public HashMap<String, ArrayList<CityInfo>> getCityKeyMap(){
        // Returns the live map, so callers see and can change the stored data.
        return mCityKeyMap;
    }

    /**
     * 描述：添加省份
     * @param provinceInfo
     */
    public void addProvince(ProvinceInfo provinceInfo) {
        mProvinceList.add(provinceInfo);
    }
    
    public void setProvinceList(ArrayList<ProvinceInfo> provinceList) {
        // Stores the given list itself, so later changes to it show through getProvinceList.
        mProvinceList = provinceList;
    }

    /**
     * 描述：获取省份列表
     * @return
     */
    public ArrayList<ProvinceInfo> getProvinceList() {
        return mProvinceList;
    }
}
