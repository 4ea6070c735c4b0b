/*
 * Shows the message from the "msg" intent extra and the verification entries that fit the
 * signed-in user's telflag and identityflag; each entry opens its own activity. Close and the back
 * key both finish with result 101. Buy hands the signed-in user to UserManager and opens
 * BuyActivity's purchase screen for the selected or located city. The initViews override finishes
 * with result 102.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.BuyActivity;
import com.ixlezo.entity.BasicInfo;
import com.lib.entity.CityInfo;
import com.lib.account.AccountManager;
import com.ixlezo.location.LocationUtil;
import com.lib.util.Util;
import com.seltarel.UserManager;

import com.ixlezo.entity.UserInfo;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.SharedPreferencesUtil;

/**
 * VIP
 */
public class PermissionOverActivity extends BuyActivity {

	private Button btn_close;
	private Button btn_buy;
	private TextView tv_lx_rz;
	private TextView tv_zy_rz;
	private TextView tv_py_rz;
	private TextView tv_msg;
	private LinearLayout ll_lx_rz;
	private LinearLayout ll_zy_rz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_permissionover);
			super.onCreate(savedInstanceState);
			tv_lx_rz = (TextView) findViewById(R.id.tv_lx_rz);
			tv_zy_rz = (TextView) findViewById(R.id.tv_zy_rz);
			tv_py_rz = (TextView) findViewById(R.id.tv_py_rz);
			tv_msg = (TextView) findViewById(R.id.tv_msg);
			ll_lx_rz = (LinearLayout) findViewById(R.id.ll_lx_rz);
			ll_zy_rz = (LinearLayout) findViewById(R.id.ll_zy_rz);
			btn_close = (Button) findViewById(R.id.btn_close);
			btn_buy = (Button) findViewById(R.id.btn_buy);
			//手机号码未认证-TELFLAG
			//专业认证 IDENTITYFLAG
			UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
			// A telflag of 1 shows the ll_lx_rz row and hides the tappable tv_lx_rz; any other
			// value does the reverse.
			if(userInfo.getTelflag()==1){
				ll_lx_rz.setVisibility(View.VISIBLE);
				tv_lx_rz.setVisibility(View.GONE);
			}else{
				ll_lx_rz.setVisibility(View.GONE);
				tv_lx_rz.setVisibility(View.VISIBLE);
			}
			// The same rule applies to identityflag: 1 shows ll_zy_rz, and any other value shows
			// the tappable tv_zy_rz.
			if(userInfo.getIdentityflag()==1){
				ll_zy_rz.setVisibility(View.VISIBLE);
				tv_zy_rz.setVisibility(View.GONE);
			}else{
				ll_zy_rz.setVisibility(View.GONE);
				tv_zy_rz.setVisibility(View.VISIBLE);
			}
			tv_lx_rz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(PermissionOverActivity.this, LianXiFangShiActivity.class));
				}
			});
			tv_zy_rz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(PermissionOverActivity.this, ShenFenRenZhengActivity.class));
				}
			});
			tv_py_rz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(PermissionOverActivity.this, TuiJianActivity.class));
				}
			});
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close sets the same 101 as the back key, so the caller cannot tell these two
					// exits apart.
					setResult(101);
					finish();
				}
			});
			btn_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The buy screens read the app's session (UserManager): the user signed in
					// on these screens is handed on to it, so the purchase is made as that user.
					AccountManager account = AccountManager.getInstance(PermissionOverActivity.this);
					if (account.isLogin()) {
						UserManager.getInstance(PermissionOverActivity.this).saveUser(account.getUserInfo());
					}
					// The city for the purchase follows the fallbacks in getCitycode and
					// getCityName.
					BasicInfo citycodeInfo = new BasicInfo();
					citycodeInfo.setCityCode(getCitycode());
					citycodeInfo.setCityName(getCityName());
					// The buy screen shows every package itself, with no "more" button to open.
					openBuyData(citycodeInfo, false);
				}
			});
			String msg = getIntent().getStringExtra("msg");
			if (Util.notEmpty(msg)) {
				// Each "<br/>" in the message becomes a line break, so "a<br/>b" is shown on two
				// lines. An empty or absent message leaves tv_msg as the layout defines it.
				msg = msg.replaceAll("<br/>", "\n");
				tv_msg.setText(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * The name is taken from the first of three sources: the selected city name in LocationUtil,
	 * the saved select-city info, or the located city name. The last one is written into the
	 * returned CityInfo when the saved name is empty.
	 */
	private String getCityName() {
		String cityName;
		if (Util.isEmpty(LocationUtil.locationInfo.getSelectCityname())) {
			CityInfo cityInfo = SharedPreferencesUtil.getSelectCityInfo(this);
			if (Util.isEmpty(cityInfo.getName())) {
				cityInfo.setName(LocationUtil.locationInfo.getCityName());
			}
			cityName = cityInfo.getName();
		} else {
			cityName = LocationUtil.locationInfo.getSelectCityname();
		}
		return cityName;
	}

	/**
	 * Mirrors getCityName for the code: the selected city code, else the saved info's jm, else the
	 * located city code.
	 */
	private String getCitycode() {
		String citycode;
		if (Util.isEmpty(LocationUtil.locationInfo.getSelectCitycode())) {
			CityInfo cityInfo = SharedPreferencesUtil.getSelectCityInfo(this);
			if (Util.isEmpty(cityInfo.getJm())) {
				cityInfo.setJm(LocationUtil.locationInfo.getCityCode());
			}
			citycode = cityInfo.getJm();
		} else {
			citycode = LocationUtil.locationInfo.getSelectCitycode();
		}
		return citycode;
	}
	
	@Override
	public void initViews() {
		// The base's hook after payment runs first, then the caller gets 102 and this screen closes.
		super.initViews();
		setResult(102);
		finish();
	}

	/**
	 * 再点手机上的后退键
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key always finishes with 101 and skips
		// any back handling in the base class.
		setResult(101);
		finish();
	}
	
}
