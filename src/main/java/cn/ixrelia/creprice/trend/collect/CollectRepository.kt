/*
 * Sends the collect-related requests to the focus endpoint and hands each result back through a
 * MutableLiveData. The LiveData is returned at once and filled later by a private callback class.
 * Every request starts from the API-key parameter map and adds its own fields. Requests differ in
 * the integer given to OkHttpRequest and in which callback parses the reply. The error handlers
 * are empty and some status codes post nothing, so an observer may never receive a value for a
 * request.
 */
package cn.ixrelia.creprice.trend.collect

import androidx.lifecycle.MutableLiveData
import cn.ixrelia.creprice.basic.DebugLog
import cn.ixrelia.creprice.basic.entity.FocusListEntity
import cn.ixrelia.creprice.basic.net.Network
import cn.ixrelia.creprice.basic.parser.ApiResponseParser
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util
import com.google.gson.Gson
import com.mivenia.module.net.NetController
import com.mivenia.module.net.OkHttpRequest
import com.mivenia.module.net.StatusCallback
import com.mivenia.module.net.StringCallback
import com.mivenia.module.net.UrlUtil
import org.json.JSONObject

/**
 * 收藏和取消收藏请求的仓库
 */
class CollectRepository {

    /**
     * 获取关注列表的请求
     */
    fun fetchFocusList(userToken:String,pageNo:Int):MutableLiveData<FocusListEntity>{
        // Returned before the request finishes; the callback fills it in later through postValue.
        val liveData = MutableLiveData<FocusListEntity>()
        val map = UrlUtil.createApiKeyParams(Util.getApiKey())   //网络请求参数的头部
        map["userToken"] =  userToken
        // The page number is sent as its decimal string, e.g. 2 becomes "2".
        map["pageNo"] = "${pageNo}"
        // The third argument is 0 here and in queryCollectCode, 1 in addCollect and 3 in
        // cancelCollect; the request ID is the same for all four.
        val okHttpRequest = OkHttpRequest(Network.getUrl(Network.RequestID.focus),map,0)
        NetController.getInstance().execute(okHttpRequest.build(), FocusListCallback(liveData))
        return liveData
    }

    /**
     * 添加关注
     */
    fun addCollect(collectType:String,title:String,queryJson:String,userToken:String):MutableLiveData<String>{
        val map = UrlUtil.createApiKeyParams(Util.getApiKey())   //网络请求参数的头部
        val liveData = MutableLiveData<String>()
        map["collectType"] =  collectType
        map["title"] =  title
        map["queryJson"] = queryJson
        map["userToken"] = userToken
        val okHttpRequest = OkHttpRequest(Network.getUrl(Network.RequestID.focus),map,1)
        // The callback posts the new collectCode on a 200, or "" on any other code after showing
        // the server's error detail.
        NetController.getInstance().execute(okHttpRequest.build(),AddCollectCallback(liveData))
        return liveData
    }

    /**
     * 取消关注
     */
    fun cancelCollect(collectType:String,collectCode:String,userToken: String):MutableLiveData<String>{
        val map = UrlUtil.createApiKeyParams(Util.getApiKey())   //网络请求参数的头部
        val liveData = MutableLiveData<String>()
        map["collectType"] =  collectType
        map["collectCode"] =  collectCode
        map["userToken"] =  userToken
        val okHttpRequest = OkHttpRequest(Network.getUrl(Network.RequestID.focus),map,3)
        // Only a 200 reply posts anything, so an observer waiting on this LiveData hears nothing
        // after a failure.
        NetController.getInstance().execute(okHttpRequest.build(),CancelCollectCallback(liveData))
        return liveData
    }

    /**
     * 查询是否已经收藏
     */
    fun queryCollectCode(collectType:String,title:String,queryJson:String,userToken:String):MutableLiveData<String>{
        val map = UrlUtil.createApiKeyParams(Util.getApiKey())   //网络请求参数的头部
        val liveData = MutableLiveData<String>()
        map["collectType"] = collectType
        map["queryJson"] = queryJson
        map["userToken"] = userToken
        val okHttpRequest = OkHttpRequest(Network.getUrl(Network.RequestID.focus),map,0)
        // This request uses executeForString with a StringCallback, unlike the other three, which
        // get a status code with the body.
        NetController.getInstance().executeForString(okHttpRequest.build(),QueryCollectCallback(liveData))
        return liveData
    }

    /**
     * 查询网络请求的响应回调类
     */
    private class QueryCollectCallback(private val liveData: MutableLiveData<String>):StringCallback{
        override fun onError(code: Int, response: String) {
        }

        /**
         * Posts the first item's collectCode, or "" when "items" is missing or empty. For
         * {"total":1,"items":[{"collectCode":"A1"}]} it posts "A1". For {"total":0,"items":[]} it
         * posts "". Without "total" it posts nothing.
         */
        override fun onSuccess(response: String) {
            // JSONObject throws JSONException on a body that is not a JSON object, and this
            // handler does not catch it.
            val jsonObject = JSONObject(response)
            if(jsonObject.has("total")){
                if(jsonObject.has("items")){
                    val jsonArray = jsonObject.getJSONArray("items")
                    if(jsonArray.length()>0){
                        // Only the first match counts; later items in the array are ignored.
                        liveData.postValue(jsonArray.getJSONObject(0).getString("collectCode"))
                    }else{
                        liveData.postValue("")
                    }
                }else{
                    liveData.postValue("")
                }
            }
            DebugLog.logDebug("--",response)
        }

    }

    /**
     * 取消关注的响应回调类
     */
    private class CancelCollectCallback(private val liveData: MutableLiveData<String>):StatusCallback{
        /**
         * Only a 200 delivers a value, and it is always "". Other codes leave the MutableLiveData
         * untouched.
         */
        override fun onResponse(code: Int, response: String?) {
            when(code){
                200 ->{
                    liveData.postValue("")
                }
            }
        }

        override fun onError(code: Int, response: String) {
        }

    }

    /**
     * 关注添加的响应回调类
     */
    private class AddCollectCallback(private val liveData: MutableLiveData<String>):StatusCallback{
        /**
         * On a 200 the body must contain "collectCode", or getString throws before anything is
         * posted.
         */
        override fun onResponse(code: Int, response: String) {
            when(code){
                200 -> {
                    val jsonObject = JSONObject(response)
                    liveData.postValue(jsonObject.getString("collectCode"))
                }
                else ->{
                    // Any non-200 code falls through to here and always ends by posting "", so the
                    // observer can tell the add failed.
                    val errorInfo = ApiResponseParser.parseErrorGson(response)
                    // The toast appears only when the parsed error, its error object and its
                    // detail are all non-null.
                    if(errorInfo !=null && errorInfo.error!=null && errorInfo.error!!.detail!=null){
                        ToastUtil.showToast(errorInfo.error!!.detail!!)
                    }
                    liveData.postValue("")
                }
            }
        }

        override fun onError(code: Int, response: String) {
        }
    }

    /**
     * 获取收藏列表的响应回调类
     */
    private class FocusListCallback(private val liveData:MutableLiveData<FocusListEntity>):StatusCallback{
        override fun onError(code: Int, response: String) {
        }

        /**
         * Only a 200 is parsed; Gson maps the whole body onto FocusListEntity, and other codes
         * post nothing.
         */
        override fun onResponse(code: Int, response: String) {
            when(code){
                200 ->{
                    val focusListEntity = Gson().fromJson<FocusListEntity>(response,FocusListEntity::class.java)
                    liveData.postValue(focusListEntity)
                }
            }
        }

    }
}
