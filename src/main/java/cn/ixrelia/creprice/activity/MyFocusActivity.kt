/*
 * Shows the signed-in user's followed items as a paged list and opens a detail screen when one is
 * tapped. onCreate builds the adapter over the shared focusList, wires up the RecyclerView and
 * then loads the first page. Later pages load when scrolling stops on the last loaded row. Every
 * page is appended in place to focusList, which the adapter, the scroll listener and the click
 * handler all read. jumpToDetail parses an item's query JSON into a BasicInfo, then picks the
 * target screen from collectType.
 */
package cn.ixrelia.creprice.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.adapter.FocusListAdapter
import cn.ixrelia.creprice.basic.DebugLog
import com.ixlezo.entity.BasicInfo
import cn.ixrelia.creprice.basic.entity.FocusItemEntity
import cn.ixrelia.creprice.basic.entity.FocusListEntity
import cn.ixrelia.creprice.basic.parser.ApiResponseParser
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.basic.view.ListDivider
import cn.ixrelia.creprice.trend.activity.CityOneActivity
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity
import cn.ixrelia.creprice.trend.activity.RegionActivity
import cn.ixrelia.creprice.trend.activity.TownActivity
import cn.ixrelia.creprice.trend.activity.TrendActivity
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity
import cn.ixrelia.creprice.trend.collect.CollectRepository
import cn.ixrelia.creprice.util.FocusItemFilter
import com.seltarel.AccountManager
import org.json.JSONObject

class MyFocusActivity : TrendBasicActivity() {

    private val trendModel = CollectRepository()
    /**
     * Handed to the adapter in onCreate, so appended items appear after notifyDataSetChanged; its
     * pageNo holds the page most recently reported by the server.
     */
    private val focusList = FocusListEntity()
    private lateinit var focusListAdapter: FocusListAdapter

    /**
     * Written on every scroll and read once scrolling goes idle.
     */
    private var lastVisiblePosition = 0


    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        val view = findViewById<RecyclerView>(R.id.loveRecycler)
        view.layoutManager =layoutManager
        val color = ContextCompat.getColor(this, R.color.divider_second)
        view.addItemDecoration(ListDivider(this, 0,
            1,color))
        view.setHasFixedSize(true)

        view.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // state为空闲时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pages only when the last visible row is the final loaded item, e.g. 20 items
                    // with last visible position 19 gives 19 + 1 == 20. The itemCount check stops
                    // an empty list from paging, since a position of -1 would give -1 + 1 == 0.
                    if (layoutManager!!.itemCount != 0
                        && lastVisiblePosition + 1 == focusList.items.size) {
                        loadNextPage()
                    }
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisiblePosition = layoutManager!!.findLastVisibleItemPosition()
            }
        })

        focusListAdapter.setOnItemClickListener(object : FocusListAdapter.ItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The position indexes focusList.items directly, so adapter rows must map
                // one-to-one onto items.
                val item = focusList.items[position]
                if(FocusItemFilter.isDisplayable(item)){
                    jumpToDetail(item)
                }else{
                    ToastUtil.showToast("暂不支持该类型，请在PC端查看")
                }
            }
        })
        view.adapter = focusListAdapter
    }

    /**
     * Builds a BasicInfo from the item's stored query JSON, fills in the city and district names,
     * and starts the screen that matches collectType; an unmatched type starts nothing.
     */
    fun jumpToDetail(item: FocusItemEntity) {
        val collectType: String? = item.collectType
        // queryJson must be valid JSON; the JSONObject constructor throws otherwise and nothing
        // here catches it.
        val jObj = JSONObject(item.queryJson)
        val city = ApiResponseParser.optString(jObj, "city")
        val proptype = ApiResponseParser.optInt(jObj, "proptype")
        var districtCode = ApiResponseParser.optString(jObj, "district")
        val towncode = ApiResponseParser.optString(jObj, "town")
        val flag = ApiResponseParser.optInt(jObj, "flag")
        val hacode = ApiResponseParser.optString(jObj, "hacode")
        val haname = ApiResponseParser.optString(jObj, "haname")
        val townname = ApiResponseParser.optString(jObj, "townname")
        val addr = ApiResponseParser.optString(jObj, "gps")
        val info = BasicInfo()
        info.cityCode = city
        info.townCode = ""
        info.regioncode = districtCode
        info.townCode = towncode
        info.producttype = proptype
        info.haid = hacode
        info.towname = townname
        // 没有小区名时从标题中取
        if(!TextUtils.isEmpty(hacode) && TextUtils.isEmpty(haname)){
            val bookmarkTitle = item.title
            if(!TextUtils.isEmpty(bookmarkTitle)){
                if(bookmarkTitle.contains("、")){
                    info.haname = bookmarkTitle.split("、")[0]
                }else{
                    info.haname = bookmarkTitle
                }
            }
        }else{
            info.haname = haname
        }
        if(TextUtils.isEmpty(hacode) && !TextUtils.isEmpty(addr)){
            info.addr = haname
        }
        // Flags 2, 7 and 8 map to housingflag 1; 1 and every other value map to 0.
        when (flag) {
            1 -> {
                info.housingflag = 0
            }
            2, 8, 7 -> {
                info.housingflag = 1
            }
            else -> {
                info.housingflag = 0
            }
        }
        // gps is "longitude,latitude" in Baidu bd09ll, e.g. "121.5,31.2" gives longitude 121.5 and
        // latitude 31.2. Fewer than two parts or non-numeric text throws.
        if (!TextUtils.isEmpty(addr)) {
            val addrs = addr.split(",")
            info.coordtype = "bd09ll"
            info.bdlongitude = addrs[0].toDouble()
            info.bdlatitude = addrs[1].toDouble()
        }
        if(!TextUtils.isEmpty(info.regioncode)){
            // "allsq1" is treated as no district; clearing districtCode too sends an AREA item
            // with no town to CityOneActivity.
            if(info.regioncode == "allsq1"){
                info.regioncode = ""
                districtCode = ""
            }
        }
        var intent: Intent? = null
        // AREA picks the most specific level present: town, then district, then city. MACRO shows
        // a toast and returns before any navigation.
        if (collectType != null) {
            when(collectType){
                "AREA"->{
                    if (!TextUtils.isEmpty(towncode)) {
                        intent = Intent(this, TownActivity::class.java)
                    } else if (!TextUtils.isEmpty(districtCode)
                    ) {
                        intent = Intent(this, RegionActivity::class.java)
                    } else {
                        intent = Intent(this, CityOneActivity::class.java)
                    }
                }
                "HA"->{
                    intent = Intent(this, HousingInfoDetailActivity::class.java)
                }
                "GPS"->{
                    intent = Intent(this, TrendActivity::class.java)
                }
                "MACRO"->{
                    ToastUtil.showToast("暂不支持该类型，请在PC端查看")
                    return
                }
            }
        }
        if (intent != null) {
            // Names are looked up only when a screen was chosen and a city code exists; on a
            // failed lookup they stay unset.
            if (!TextUtils.isEmpty(info.cityCode)) {
                val cityInfo =
                    Util.findCityInfo(info.cityCode, info.regioncode)
                if (cityInfo != null) {
                    info.cityName = cityInfo.cityName
                    info.regionname = cityInfo.distName
                }
            }
            intent.putExtra("info", info)
            DebugLog.logDebug("MyFocusActivity", "----jump--$jObj")
            startActivity(intent)
        }
    }

    /**
     * Increments pageNo before the request, then overwrites it with the server's pageNo once the
     * observed result arrives, with this activity as lifecycle owner.
     */
    fun loadNextPage() {
        this.focusList.pageNo++
        val token = AccountManager.getInstance().userInfo.userToken
        val result = trendModel.fetchFocusList(token, focusList.pageNo)!!
        result.observe(this, Observer { res ->
            if(res.items != null){
                // When items is null the list is left as it is, but pageNo and total are still
                // replaced.
                focusList.items.addAll(res.items!!)
            }
            focusList.pageNo = res.pageNo
            focusList.total = res.total
            focusListAdapter.notifyDataSetChanged()
            // Visibility depends on the total number of items loaded so far, so the empty tip
            // shows only when no page has returned items.
            if(focusList.items.size > 0){
                val loveRecycler :RecyclerView = findViewById(R.id.loveRecycler)
                loveRecycler.visibility = View.VISIBLE
                val ll_love_empty_tip :LinearLayout = findViewById(R.id.ll_love_empty_tip)
                ll_love_empty_tip.visibility = View.GONE
            }else{
                val loveRecycler :RecyclerView = findViewById(R.id.loveRecycler)
                loveRecycler.visibility = View.GONE
                val ll_love_empty_tip :LinearLayout = findViewById(R.id.ll_love_empty_tip)
                ll_love_empty_tip.visibility = View.VISIBLE
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_my_focus_layout)
        super.onCreate(savedInstanceState)

        // Must come before initRecyclerView, which sets the click listener on this lateinit
        // adapter and attaches it.
        focusListAdapter = FocusListAdapter(focusList)
        backView.setOnClickListener{
            finish()
        }
        initRecyclerView()
        loadNextPage()
    }

}
