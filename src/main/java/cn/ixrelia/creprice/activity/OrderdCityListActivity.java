/*
 * Shows a province/city list for the user to pick from and returns the chosen city to the caller.
 * onCreate sets the layout and wires the views. If the shared CityListManager singleton holds no
 * provinces, it fetches and parses the list over HTTP; otherwise it only asks the adapter to sort.
 * The parsed result is stored in the singleton and the adapter is re-sorted with mCurrentSortType,
 * which the title-bar tabs also change. The refresh button clears the rows and fetches again, and
 * tapping a city row ends the screen with a CityInfo result.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.ProvinceInfo;
import cn.ixrelia.creprice.tmp.BaseXmlParser;
import cn.ixrelia.creprice.tmp.CityInfoListAdapter;
import cn.ixrelia.creprice.tmp.CityListInfoParser;
import cn.ixrelia.creprice.tmp.CityListItem;
import cn.ixrelia.creprice.tmp.CityListManager;
import cn.ixrelia.creprice.tmp.KeywordsNavigationListView;
import cn.ixrelia.creprice.tmp.TitlebarTabHost;
import com.lib.util.LC;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class OrderdCityListActivity extends BasicActivity {
    private KeywordsNavigationListView mNavigationContentListView;
    private CityInfoListAdapter mCityInfoListAdapter;
    private TitlebarTabHost     mTabHostBar;
    private ProgressBar         mLoadingView;
    private CityListInfoParser  mCityListParser;
    /**
     * Sort type handed to the adapter: the first tab maps to 1, every other tab maps to 0. The tab
     * listener and the network callbacks share it, so reloaded data keeps the order the user last
     * picked.
     */
    private int                 mCurrentSortType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must exist before initSubviews runs, because every view there is found with
        // findViewById.
        setContentView(R.layout.main_content_ordered_city_view);
        super.onCreate(savedInstanceState);
        LC.i("go2PayMode");
        // The parser has to exist before requestData, because the success callback uses it.
        mCityListParser = new CityListInfoParser();
        initSubviews();

        // The province list lives in a process-wide singleton, so only the first opening with an
        // empty list hits the network; later openings reuse the cached list.
        if (CityListManager.getInstance().getProvinceList().size() <= 0)
            requestData();
        else{
            mCityInfoListAdapter.notifyToSortByType(mCurrentSortType);
        }
    }

    /**
     * Issues a GET with no parameters. The response body goes to the XML parser, and the result
     * arrives asynchronously in the listener's onFinished.
     */
    void requestData(){
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            String url = "http://qd.listings.example/webservice/citylist.html";
            LC.n(url, null);
            client.get(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // new String(byte[]) decodes the body with the platform default charset before
                    // parsing.
                    mCityListParser.startParser(new String(binaryData),
                            new BaseXmlParser.IOnPullParserListener<ProvinceInfo>() {
                        @Override
                        public void onStart(){}

                        @Override
                        public void onFinished(ArrayList<ProvinceInfo> infoDataList) {
                            // Caching the parsed provinces here is what lets the size check in
                            // onCreate skip the request next time.
                            CityListManager.getInstance().setProvinceList(infoDataList);
                            mCityInfoListAdapter.notifyToSortByType(mCurrentSortType);
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    LC.e(error);
                    // Show the cached list again, since a refresh cleared the shown rows.
                    mCityInfoListAdapter.notifyToSortByType(mCurrentSortType);
                    Toast.makeText(OrderdCityListActivity.this, R.string.check_network_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Sub views are must to be laid out before calling this method.
     */
    private void initSubviews(){
        mLoadingView = (ProgressBar)findViewById(R.id.order_city_list_view_id_loading_view);
        mTabHostBar = (TitlebarTabHost)findViewById(R.id.main_content_ordered_city_id_titlebar);
        if (mTabHostBar != null){
            String[] titleArr = getResources().getStringArray(R.array.array_title_order_types);
            mTabHostBar.setTextSize(15);
            mTabHostBar.setSelectedTextColor(getResources().getColor(R.color.white));
            for (String title : titleArr){
                mTabHostBar.addTab(mTabHostBar.newTab()
                        .setTitle(title)
                        .setOnTabListener(new TitlebarTabHost.OnTabListener() {
                            @Override
                            public void onTabSelected(TitlebarTabHost.TitleTab titleTab) {
                                // Only position 0 gives type 1. For example, with three titles,
                                // tabs 1 and 2 both give type 0.
                                if (titleTab.getPosition() == 0){
                                    mCurrentSortType = 1;
                                }else{
                                    mCurrentSortType = 0;
                                }
                                mCityInfoListAdapter.notifyToSortByType(mCurrentSortType);
                            }
                        }));
            }
            // Starts on the first tab, which matches the initial mCurrentSortType of 1.
            mTabHostBar.setTabSelected(0);
        }

        View v = findViewById(R.id.ll_back);
        if (v != null){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back returns RESULT_CANCELED with no data, so the caller receives no city.
                    setResult(RESULT_CANCELED,null);
                    finish();
                }
            });
        }

        v = findViewById(R.id.main_content_orderd_city_view_topbar_id_refresh);
        if (v != null){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshListData();
                }
            });
        }

        mNavigationContentListView = (KeywordsNavigationListView)findViewById(R.id.main_content_city_list_view_id_navigation_content_list_view);
        if (mNavigationContentListView != null){
            // The adapter is created only when the list view is found in the layout.
            mCityInfoListAdapter = new CityInfoListAdapter(this, mNavigationContentListView);
            mNavigationContentListView.setAdapter(mCityInfoListAdapter);
            mNavigationContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Rows that are not CityListItem views are ignored, so the screen stays open.
                    if (view instanceof CityListItem){
                        Intent i = new Intent(OrderdCityListActivity.this,NearbyActivity.class);
                        // The intent is never started here; setResult hands it back to the caller,
                        // which must read the "BundleKeyCityInfo" extra holding the row's city
                        // code and name.
                        i.putExtra("BundleKeyCityInfo", new CityInfo(((CityListItem) view).getCityCode(), ((CityListItem) view).getCityName()));
                        setResult(RESULT_OK,i);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Shows or hides the loading spinner; the null check skips this when the layout has no loading
     * view.
     */
    private void showOrHideLoading(boolean visible){
        if (mLoadingView != null) mLoadingView.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

    /**
     * Clears the shown rows before the request; both callbacks re-sort afterwards to fill the list
     * again.
     */
    private void refreshListData(){
        mCityInfoListAdapter.clearData();
        requestData();
    }

    /**
     * These lifecycle overrides only pass through to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
