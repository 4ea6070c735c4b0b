/*
 * Lets the user choose between the two payment modes for a membership product and returns the
 * choice to the calling activity. onCreate reads "num" and "info" from the intent extras and shows
 * name, price and expiry date; without extras it shows a toast and closes. Tapping a mode row
 * updates payMode and the tick icons. The pay button puts "flag" (0 for ZFB, 1 for WX) into the
 * same extras bundle, returns it with RESULT_OK, finishes, and then sends tracking events.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择支付方式
 */
public class ChoosePayModeActivity extends TrendBasicActivity implements View.OnClickListener {

	private LinearLayout backLayout = null;
	private TextView productNameText = null, priceText = null, validityText = null, orderInfoText = null;
	private ImageView zfbIcon = null;
	private RelativeLayout zfbLayout = null;
	private ImageView wxIcon = null;
	private RelativeLayout wxLayout = null;
	private Button payButton = null;

	public static enum PayMode {
		ZFB, WX
	}

	/**
	 * Starts as ZFB and changes only from a row tap in onClick, which also redraws the icons.
	 */
	private PayMode payMode = PayMode.ZFB;
	private Bundle extrasBundle = null;
	/**
	 * A value of 1 selects the single-city product in showOrderInfo and any other value selects
	 * the nationwide one; it also selects the tracking event in submitPay.
	 */
	private int productNum = 0;
	public BasicInfo basicInfo = null;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backLayout) {
			finish();
		} else if (v == zfbLayout) {
			// Icons are redrawn only when the mode actually changes.
			if (payMode != PayMode.ZFB) {
				payMode = PayMode.ZFB;
				updatePayModeIcons(payMode);
			}
		} else if (v == wxLayout) {
			if (payMode != PayMode.WX) {
				payMode = PayMode.WX;
				updatePayModeIcons(payMode);
			}
		} else if (v == payButton) {
			submitPay(payMode);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_pay_mode);
		super.onCreate(savedInstanceState);
		backLayout = (LinearLayout) findViewById(R.id.clid_left_button);
		productNameText = (TextView) findViewById(R.id.tv_product_name);
		priceText = (TextView) findViewById(R.id.tv_price);
		validityText = (TextView) findViewById(R.id.tv_valid_date);
		orderInfoText = (TextView) findViewById(R.id.tv_order_info);

		zfbIcon = (ImageView) findViewById(R.id.iv_zfb);
		zfbLayout = (RelativeLayout) findViewById(R.id.ll_zfb);
		wxIcon = (ImageView) findViewById(R.id.iv_wx);
		wxLayout = (RelativeLayout) findViewById(R.id.ll_wx);

		payButton = (Button) findViewById(R.id.btn_pay);

		backLayout.setOnClickListener(this);
		zfbLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		// 获取套餐类别
		extrasBundle = getIntent().getExtras();
		if (extrasBundle != null) {
			// Bundle.getInt gives 0 when "num" is absent, which showOrderInfo shows as the
			// nationwide product.
			productNum = extrasBundle.getInt("num");
			basicInfo = (BasicInfo) extrasBundle.getSerializable("info");
			showOrderInfo(productNum, basicInfo, this);
		}else{
			ToastUtil.showToast("数据错误，请关闭页面，重新进行支付。");
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void finishWithPayFlag() {
		// No result is set when the extras are missing, so the caller would see a cancelled
		// result.
		if (extrasBundle != null) {
			extrasBundle.putInt("flag", getPayModeFlag());
			Intent data = new Intent();
			// The original extras come back with "flag" added, so the caller gets "num" and "info"
			// together with the chosen mode.
			data.putExtras(extrasBundle);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	private void finishWithPayFlagOther() {
		if (extrasBundle != null) {
			extrasBundle.putInt("flag", getPayModeFlag());
			Intent data = new Intent();
			data.putExtras(extrasBundle);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void updatePayModeIcons(PayMode payMode) {
		if (payMode == PayMode.ZFB) {
			zfbIcon.setImageResource(R.drawable.icon_selected);
			wxIcon.setImageResource(R.drawable.icon_unselected);
		} else {
			zfbIcon.setImageResource(R.drawable.icon_unselected);
			wxIcon.setImageResource(R.drawable.icon_selected);
		}
	}

	private int getPayModeFlag() {
		if (payMode == PayMode.ZFB) {
			return 0;
		} else {
			return 1;
		}
	}

	private void submitPay(PayMode payMode) {

		if (payMode == PayMode.ZFB) {
			finishWithPayFlag();
		}else{
			finishWithPayFlagOther();
		}
		
		//埋点202016、202017、202021
		if(productNum==1){
			trackEvent("202016");
		}else if(productNum==2){
			trackEvent("202017");
		}
		trackEvent("202021");
	}

	public String getExpireDate() {
		Date date = new Date();
		// The expiry date shown is one year from the device's current date, formatted with the
		// default locale.
		date.setYear(date.getYear() + 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 
	 * @param num
	 *            套餐类别
	 * @param bi
	 *            所处城市
	 * @param context
	 */
	public void showOrderInfo(int num, BasicInfo bi, Context context) {
		// num 1 shows the city name with price "98元", and any other num shows the nationwide
		// product with "998元". The same price string is appended to the pay button text.
		String productName = num == 1 ? bi.getCityName() + "城市会员" : "全国城市会员";
		String price = num == 1 ? "98元" : "998元";
		String valiDate = "使用期限  " + getExpireDate() + "到期 (使用期1年)";
		String orderInfo = "订单信息  " + (num == 1 ? bi.getCityName() : "全国所有") + "城市行情数据查询服务-1年";
		productNameText.setText(productName);
		priceText.setText(price);
		validityText.setText(valiDate);
		orderInfoText.setText(orderInfo);
		payButton.setText("确认支付 ￥" + price);
	}
	
}
