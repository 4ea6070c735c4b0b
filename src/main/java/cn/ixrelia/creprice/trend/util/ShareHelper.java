/*
 * Shares a bitmap as an image message to WeChat (chat or Moments) or to Sina Weibo through their
 * SDKs. The constructor creates and registers the WeChat API and creates the Weibo share API, so
 * both are ready before any share call. The WeChat path builds a PNG thumbnail through
 * compressToPng. Each request carries a transaction id from buildTransactionId.
 */
package cn.ixrelia.creprice.trend.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.ixrelia.creprice.basic.util.Util;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 社交平台（微信、新浪微博）图片分享
 */
public class ShareHelper {

	// ---------------weixin---------------
	private final IWXAPI wxApi;

	// --------------sina------------------
	private IWeiboShareAPI weiboApi;

	public boolean isWeChatInstalled() {
		return wxApi.isWXAppInstalled();
	}

	public void shareImageToWeChat(Bitmap bitmap, boolean bMoments) {
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The 100x100 thumbnail is made before the source is recycled. Both the source and the
		// thumbnail end up recycled, so the caller must not use its bitmap after this call.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		bitmap.recycle();
		msg.thumbData = compressToPng(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		// true posts to the Moments timeline; false sends to a single chat session.
		req.scene = bMoments ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * PNG is lossless, so Android ignores the quality value of 100. When isNeedRecycle is set, the
	 * bitmap is recycled after encoding because the bytes no longer depend on it.
	 */
	public static byte[] compressToPng(Bitmap bmp, boolean isNeedRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (isNeedRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String buildTransactionId(final String type) {
		// The id is the current time in milliseconds followed by the type. Two calls in the same
		// millisecond with the same type give equal ids.
		return System.currentTimeMillis() + type;
	}

	public ShareHelper(Context ctx) {
		wxApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// The Weibo app key comes from Util.getWeiboAppKey.
		weiboApi = WeiboShareSDK.createWeiboAPI(ctx, Util.getWeiboAppKey());
	}

	/**
	 * Unlike the WeChat path, this method neither scales nor recycles the bitmap, and it passes
	 * the Activity to sendRequest.
	 */
	public void shareImageToWeibo(Activity ctx, Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		WeiboMessage msg = new WeiboMessage();
		msg.mediaObject = imageObject;

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = buildTransactionId("sinatext");
		request.message = msg;
		weiboApi.sendRequest(ctx, request);
	}
}
