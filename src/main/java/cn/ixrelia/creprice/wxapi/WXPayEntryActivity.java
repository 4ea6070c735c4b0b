/*
 * Receives WX payment results. A loading dialog shows while the SDK dispatches the launching
 * intent to onResp. For a pay response, onResp broadcasts "action_wx_pay_finished" and records a
 * statistics event on success, logs the response bundle otherwise, and finishes either way.
 * Responses of other types are ignored and do not finish the activity.
 */
package cn.ixrelia.creprice.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.PageStatistics;

import com.lib.hardware.DialogHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi = null;
	private DialogHelper payHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans);
		// A loading tip shows while the payment result is handled; the helper is dismissed in onDestroy.
		payHelper = new DialogHelper(this);
		payHelper.showLoading();
		wxApi = WXAPIFactory.createWXAPI(this, Util.getWxAppId());
		wxApi.registerApp(Util.getWxAppId());
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payHelper != null) {
			payHelper.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so getIntent matches the result now being dispatched.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		switch (resp.getType()) {

		case ConstantsAPI.COMMAND_PAY_BY_WX:
			// errCode 0 marks success. Any other code, including a cancel, is logged as a bundle
			// of the response fields.
			if (resp.errCode == 0) {// 支付成功
				Log.d("WXPayEntryActivity", "wx pay success");
				// Broadcasting lets listeners for this action react to the completed payment.
				BroadcastHelper.sendAction("action_wx_pay_finished");
				PageStatistics.recordEvent(this, "202019");
			} else {
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				Log.d("WXPayEntryActivity", bundle.toString());
			}
			finish();
			break;
		}
	}
}
