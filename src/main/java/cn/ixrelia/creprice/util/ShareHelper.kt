/*
 * Shares a fixed download link from a host activity to Weibo or WeChat and shows the Weibo result
 * as a toast. setup must run before either share method, because both dereference the APIs it
 * creates with !!. On the Weibo path, shareToWeibo sends either a text-and-image message or a
 * text-only one, depending on the API level the installed Weibo app reports, and the result comes
 * back through onResponse. On the WeChat path, a webpage message with a thumbnail goes to the chat
 * or timeline scene, and then the activity is finished.
 */
package cn.ixrelia.creprice.util

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast

import cn.ixrelia.creprice.R
import cn.ixrelia.creprice.basic.util.ToastUtil
import cn.ixrelia.creprice.basic.util.Util

import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMessage
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.api.share.BaseResponse
import com.sina.weibo.sdk.api.share.IWeiboHandler
import com.sina.weibo.sdk.api.share.IWeiboShareAPI
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest
import com.sina.weibo.sdk.api.share.WeiboShareSDK
import com.sina.weibo.sdk.constant.WBConstants
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.modelmsg.WXWebpageObject
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

/**
 * 微博/微信分享逻辑封装。
 */
open class ShareHelper(private val activity: Activity) : IWeiboHandler.Response {

    private var weiboShareApi: IWeiboShareAPI? = null
    private var wxApi: IWXAPI? = null

    private val shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.ixrelia.creprice"

    fun setup(savedInstanceState: Bundle?) {
        weiboShareApi = WeiboShareSDK.createWeiboAPI(activity, Util.getWeiboAppKey())
        weiboShareApi?.registerApp()
        // The launching intent is handed to the Weibo API only when the activity is being
        // recreated, with this object as the receiver, so a response carried by that intent
        // reaches onResponse.
        if (savedInstanceState != null) {
            weiboShareApi?.handleWeiboResponse(activity.intent, this)
        }
        wxApi = WXAPIFactory.createWXAPI(activity, Util.getWechatAppId(), false)
    }

    /**
     * 处理微博分享回调
     */
    override fun onResponse(baseResponse: BaseResponse) {
        // Error codes other than these three show no toast.
        when (baseResponse.errCode) {
            WBConstants.ErrorCode.ERR_OK -> {
                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_LONG).show()
            }
            WBConstants.ErrorCode.ERR_CANCEL -> {
                Toast.makeText(activity, R.string.share_cancel, Toast.LENGTH_LONG).show()
            }
            // On failure, the SDK's error text is appended to the localized failure message.
            WBConstants.ErrorCode.ERR_FAIL -> {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.share_failed) + "Error Message: " + baseResponse.errMsg,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    // ===== 微博 =====

    fun shareToWeibo() {
        // If the Weibo app is missing or unsupported, only a short toast appears and nothing is
        // sent.
        if (weiboShareApi!!.isWeiboAppSupportAPI) {
            val supportApi = weiboShareApi!!.weiboAppSupportAPI
            // A reported level of 10351 or higher sends the text plus the bundled image; for
            // example, 10350 falls back to the link text alone.
            if (supportApi >= 10351) {
                shareMultiToWeibo()
            } else {
                shareTextToWeibo()
            }
        } else {
            Toast.makeText(activity, R.string.share_unsupport_weibo, Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareTextToWeibo() {
        val weiboMessage = WeiboMessage()
        weiboMessage.mediaObject = buildTextObject()
        val request = SendMessageToWeiboRequest()
        // The current time in milliseconds, as a string, serves as the request's transaction tag.
        request.transaction = java.lang.String.valueOf(System.currentTimeMillis())
        request.message = weiboMessage
        weiboShareApi!!.sendRequest(activity, request)
    }

    private fun shareMultiToWeibo() {
        val weiboMessage = WeiboMultiMessage()
        val textObject = buildTextObject()
        weiboMessage.textObject = textObject
        val imageObject = buildImageObject()
        weiboMessage.imageObject = imageObject
        val request = SendMultiMessageToWeiboRequest()
        request.transaction = java.lang.String.valueOf(System.currentTimeMillis())
        request.multiMessage = weiboMessage
        weiboShareApi!!.sendRequest(activity, request)
    }

    /**
     * Both Weibo message forms share this text, which is just the share link.
     */
    private fun buildTextObject(): TextObject {
        val textObject = TextObject()
        textObject.text = shareUrl
        return textObject
    }

    private fun buildImageObject(): ImageObject {
        val imageObject = ImageObject()
        // The same drawable is decoded again on every share, here for Weibo and below for the
        // WeChat thumbnail.
        val bitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.weixin_share)
        imageObject.setImageObject(bitmap)
        return imageObject
    }

    // ===== 微信 =====

    fun shareToWeChat(timeline: Boolean) {
        if (!wxApi!!.isWXAppInstalled) {
            ToastUtil.showToast("请先安装微信客户端")
            return
        }
        // This writes a shared field on Util before sending, so other code reading Util.shareType
        // sees 3 after any WeChat share attempt.
        Util.shareType = 3
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl
        val msg = WXMediaMessage(webpage)
        msg.title = "中国房价行情"
        msg.description =
            "中国房价行情平台是由中国房地产业协会领导和组织，权威发布全国各城市、城市各区域和各楼盘小区的房价和租金实况、预报以及供求信息，用户可以通过互联网网站和移动客户端使用。"
        val bmp = BitmapFactory.decodeResource(activity.resources, R.drawable.weixin_share)
        msg.thumbData = Util.bmpToByteArray(bmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = makeTransaction("webpage")
        req.message = msg
        // true posts to the timeline scene, and false posts to a single chat.
        req.scene = if (timeline) SendMessageToWX.Req.WXSceneTimeline
            else SendMessageToWX.Req.WXSceneSession
        wxApi?.sendReq(req)
        // The activity is closed right after the request is handed off, without waiting for
        // WeChat's reply.
        activity.finish()
    }

    /**
     * The type is prefixed to the millisecond clock, so "webpage" at 123 ms gives "webpage123",
     * and null gives the bare digits "123".
     */
    private fun makeTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString()
            else type + System.currentTimeMillis()
    }
}
