/*
 * Feeds a city list view whose rows are a flat mix of String section headers and CityInfo entries,
 * grouped either by province or by the keys of CityListManager's city map. Each grouping is built
 * once on a background thread and cached in its own fields. It is then installed on the Handler's
 * thread, where notifyDatasetChanged makes it current and passes the header positions to the
 * KeywordsNavigationListView. notifyToSortByType chooses the grouping, and getView renders headers
 * and cities in different colours.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 描述：拼音索引适配器
 */
public class CityInfoListAdapter extends BaseAdapter {
    /**
     * These are the values notifyToSortByType accepts; any other value leaves the list unchanged.
     */
    public static final int SORT_TYPE_BY_PROVINCE = 0;
    public static final int SORT_TYPE_BY_KEYWORD = 1;

    private Context mContext = null;
    private KeywordsNavigationListView mContentListView = null;
    /**
     * Holds whichever cached list is on screen; it is null after clearData, which makes getCount
     * return 0.
     */
    private ArrayList<Object> mCurrentDataList;
    /**
     * Doubles as the built flag for the keyword grouping: null means that grouping has not been
     * installed yet.
     */
    private ArrayList<String> mMapKeysList = null;
    private ArrayList<Object> mKeywordsDataList = new ArrayList<Object>();
    /**
     * An empty list means the province grouping has not been built yet.
     */
    private ArrayList<Object> mProvinceDataList = new ArrayList<Object>();
    /**
     * Created on the constructing thread; background results are posted here so that they are
     * installed on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds one entry per section, mapping the header text to the header's row index.
     */
    private ArrayList<KeywordsMapInfo> mKeywordsMapList = new ArrayList<KeywordsMapInfo>();
    private ArrayList<KeywordsMapInfo> mProvinceMapList = new ArrayList<KeywordsMapInfo>();

    /**
     * 描述：构造方法
     * @param context
     * @param contentListView
     */
    public CityInfoListAdapter(Context context,
            KeywordsNavigationListView contentListView) {
        mContext = context;
        mContentListView = contentListView;
    }

    /**
     * 描述：清除所有数据
     */
    public void clearData() {
        // Drops only the list on screen; the cached groupings stay, so the next sort shows them
        // again without rebuilding.
        mCurrentDataList = null;
        notifyDataSetChanged();
    }

    public void notifyToSortByType(int sortType) {
        try {
            if (sortType == SORT_TYPE_BY_KEYWORD) {
                handleKeywordsSort();
            } else if (sortType == SORT_TYPE_BY_PROVINCE) {
                handleProvinceSort();
            }
        } catch (Exception e) {
            // Any failure is logged and leaves the current list showing.
            e.printStackTrace();
        }
    }

    /**
     * 描述：处理分省排序
     */
    private void handleProvinceSort() {
        // Builds on a background thread when nothing is cached; otherwise it shows the cache
        // straight away on the calling thread.
        if (mProvinceDataList.size() <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ArrayList<Object> dataList = new ArrayList<Object>();
                        final ArrayList<KeywordsMapInfo> mapList = new ArrayList<KeywordsMapInfo>();
                        ArrayList<ProvinceInfo> provinceList = CityListManager
                                .getInstance()
                                .getProvinceList();
                        for (ProvinceInfo provinceInfo : provinceList) {
                            // The header index is dataList.size() before the header is added: a
                            // first province with three cities puts its header at 0 and its cities
                            // at 1 to 3, so the next header lands at 4.
                            addKeywordsMapInfo(mapList,
                                    provinceInfo.getProvinceName(),
                                    dataList.size());
                            dataList.add(provinceInfo
                                    .getProvinceName());
                            ArrayList<CityInfo> cityInfoList = provinceInfo
                                    .getCityList();
                            for (CityInfo cityInfo : cityInfoList) {
                                dataList.add(cityInfo);
                            }
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-checked here because several builds may start before the
                                // first one finishes; only the first result is stored, and each
                                // later one just shows it. If the province list was empty, nothing
                                // is stored and the next call builds again.
                                if (mProvinceDataList.size() <= 0) {
                                    mProvinceDataList = dataList;
                                    mProvinceMapList = mapList;
                                }
                                notifyDatasetChanged(mProvinceDataList,
                                        mProvinceMapList);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            notifyDatasetChanged(mProvinceDataList, mProvinceMapList);
        }
    }

    /**
     * 描述：拼音排序
     */
    private void handleKeywordsSort() {
        // mMapKeysList, not the data list, decides whether the keyword grouping is cached.
        if (mMapKeysList == null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        final ArrayList<String> keysList = new ArrayList<String>();
                        final ArrayList<Object> dataList = new ArrayList<Object>();
                        final ArrayList<KeywordsMapInfo> mapList = new ArrayList<KeywordsMapInfo>();
                        // Re-checked on the worker; if another build has already installed the
                        // keys, these lists stay empty and the posted task shows the cache
                        // instead.
                        if (mMapKeysList == null) {
                            // 从MAP中提取NAME
                            keysList.addAll(CityListManager
                                    .getInstance().getCityKeyMap().keySet());
                            // 对keysList中所有的key按照自然顺序进行排序
                            if (keysList.size() > 0) {
                                // Uses String.compareTo order, so keys sort by character code, for
                                // example uppercase before lowercase.
                                Collections.sort(keysList,
                                        new Comparator<String>() {
                                            @Override
                                            public int compare(String lhs,
                                                    String rhs) {
                                                return lhs.compareTo(rhs);
                                            }
                                        });

                                // Follows the same header-index scheme as the province grouping,
                                // with the sorted key as the header text.
                                for (String keyword : keysList) {
                                    addKeywordsMapInfo(mapList,
                                            keyword, dataList.size());
                                    dataList.add(keyword);
                                    ArrayList<CityInfo> cityInfoList = CityListManager
                                            .getInstance().getCityListByKey(
                                                    keyword);
                                    for (CityInfo cityInfo : cityInfoList) {
                                        dataList.add(cityInfo);
                                    }
                                }
                            }
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty key map still installs an empty keysList here, so later
                                // calls reuse the empty grouping instead of rebuilding.
                                if (mMapKeysList == null) {
                                    mMapKeysList = keysList;
                                    mKeywordsDataList = dataList;
                                    mKeywordsMapList = mapList;
                                }
                                notifyDatasetChanged(mKeywordsDataList,
                                        mKeywordsMapList);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            notifyDatasetChanged(mKeywordsDataList, mKeywordsMapList);
        }
    }

    private void addKeywordsMapInfo(
            ArrayList<KeywordsMapInfo> keywordsMapList, String keyword,
            int position) {
        // Each section gets its own KeywordsMapInfo holding one keyword-to-position pair.
        KeywordsMapInfo mapInfo = new KeywordsMapInfo();
        mapInfo.keywords = keyword;
        mapInfo.keywordsMap.put(keyword, position);
        keywordsMapList.add(mapInfo);
    }

    private void notifyDatasetChanged(ArrayList<Object> dataList,
            ArrayList<KeywordsMapInfo> keywordsMapList) {
        // The current list is set before the adapter is notified, so its refresh reads the new
        // rows.
        mCurrentDataList = dataList;
        mContentListView
                .notifyUpdateKeywordsNaviagtionListBar(keywordsMapList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCurrentDataList != null ? mCurrentDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layout, whose root must be a CityListItem; a recycled view is
        // reused as it is and restyled below.
        if (convertView == null) {
            convertView = (CityListItem) LayoutInflater.from(mContext).inflate(
                    R.layout.orderd_city_list_item, null);
        }

        try {
            CityListItem listItemView = (CityListItem) convertView;
            Object data = mCurrentDataList.get(position);
            // Header rows are upper-cased and drawn in a different colour from city rows; city
            // rows show the name and carry jm as their city code.
            if (data instanceof String) {
                // A clickable row view handles its own touches, so in a ListView the item click
                // listener fires for city rows but not for headers.
                listItemView.setClickable(true);
                listItemView.setTextColor(Color.parseColor("#4e93ce"));
                listItemView.setItemTitle(((String) data).toUpperCase());
            } else if (data instanceof CityInfo) {
                listItemView.setClickable(false);
                listItemView.setTextColor(Color.parseColor("#275375"));
                listItemView.setItemTitle(((CityInfo) data).name);
                listItemView.setCityCode(((CityInfo) data).jm);
            }
        } catch (Exception e) {
            // On a failure, such as a null list or a position past its end, the view is returned
            // showing whatever it showed before.
            e.printStackTrace();
        }

        return convertView;
    }
}
