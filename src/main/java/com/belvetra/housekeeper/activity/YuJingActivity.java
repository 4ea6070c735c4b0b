/*
 * Lets the user switch price-alert pushes for an estate on or off, on a sale tab and a lease tab.
 * initView reads the EstateInfo extra, wires the two tab labels to onClick and gives each of the
 * four switches a checked-change handler. Each handler checks the network, shows a progress
 * message and calls doEvaldemand_php with an alert type and an "ins" or "del" operation.
 * doEvaldemand_php builds the request from the estate, the shared flag field set by the tabs, and
 * the JSON from getpara and jsonfromHouseInfo, then shows the server's message when the reply
 * arrives. Turning sic_fjbd on also opens YuJingFWActivity with the same estate.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class YuJingActivity extends BasicActivity {
	private ProgressView mLoadingView;
	private TextView tv_sale,tv_lease;
	private LinearLayout ll_fjselect,ll_zjselect;
	private EstateInfo estateInfo;
	private Switch sic_fjyb;
	private Switch sic_fjbd;
	private TextView tv_fjyb,tv_fjbd;
	private Switch sic_zjyb;
	private Switch sic_zjbd;
	private TextView tv_zjyb,tv_zjbd;
	/**
	 * Tab in use: 1 for sale and 2 for lease. It starts at 1 to match the sale panel shown first,
	 * and it is appended to the suitcode to form the request uuid, so each tab gets its own id for
	 * the same estate.
	 */
	private int flag=1;	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and logged, not rethrown.
		try {
			setContentView(R.layout.activity_yujing);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {
			// Precondition: the launching Intent must carry an EstateInfo under "einfo", because
			// doEvaldemand_php and jsonfromHouseInfo read it and its term directly.
			estateInfo = (EstateInfo) getIntent().getSerializableExtra("einfo");
			mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
	        tv_sale = (TextView) findViewById(R.id.tv_sale);
	        tv_lease = (TextView) findViewById(R.id.tv_lease);
	        tv_sale.setOnClickListener(this);
	        tv_lease.setOnClickListener(this);
	        sic_fjyb = (Switch) findViewById(R.id.sic_fjyb);
	        sic_fjbd = (Switch) findViewById(R.id.sic_fjbd);
	        tv_fjyb = (TextView) findViewById(R.id.tv_fjyb);
	        tv_fjbd = (TextView) findViewById(R.id.tv_fjbd);
	        sic_zjyb = (Switch) findViewById(R.id.sic_zjyb);
	        sic_zjbd = (Switch) findViewById(R.id.sic_zjbd);
	        tv_zjyb = (TextView) findViewById(R.id.tv_zjyb);
	        tv_zjbd = (TextView) findViewById(R.id.tv_zjbd);
	        ll_fjselect= (LinearLayout) findViewById(R.id.ll_fjselect);
	        ll_zjselect= (LinearLayout) findViewById(R.id.ll_zjselect);
	        ll_fjselect.setVisibility(View.VISIBLE);
	        ll_zjselect.setVisibility(View.GONE);
	        sic_fjyb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// When offline, only a toast is shown. The switch returns to its previous
					// state and no request is sent.
					if (!Util.checkNetwork(YuJingActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						// The listener is detached while the switch is reverted so that setChecked
						// does not re-enter this handler, which would toast and revert once more.
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
					} else {
						if(isChecked){
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在更新预警，请稍后...");
							}
							// sic_fjyb sends alert type 1 and sic_fjbd sends type 2. The lease
							// pair sic_zjyb and sic_zjbd reuse the same types, so only the flag in
							// the uuid tells the two tabs apart.
							doEvaldemand_php(1,"ins");
						}else{
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
							}		
							doEvaldemand_php(1,"del");
						}
					
					}
				}
			});
	        sic_fjbd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!Util.checkNetwork(YuJingActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
					} else {
						if(isChecked){
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在更新预警，请稍后...");
							}
							// The request runs asynchronously, and the range screen opens at once
							// with the same estate without waiting for the reply.
							doEvaldemand_php(2,"ins");
							Intent in = new Intent(YuJingActivity.this, YuJingFWActivity.class);
							in.putExtra("einfo",estateInfo);
							startActivity(in);
						}else{
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
							}		
							doEvaldemand_php(2,"del");
						}
					}
				}
			});
	        sic_zjyb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!Util.checkNetwork(YuJingActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
					} else {
						if(isChecked){
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在更新预警，请稍后...");
							}
							doEvaldemand_php(1,"ins");
						}else{
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
							}		
							doEvaldemand_php(1,"del");
						}
					
					}
				}
			});	
	        sic_zjbd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!Util.checkNetwork(YuJingActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
					} else {
						if(isChecked){
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在更新预警，请稍后...");
							}
							doEvaldemand_php(2,"ins");
						}else{
							if (mLoadingView != null) {
								mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
							}		
							doEvaldemand_php(2,"del");
						}
				
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	/**
	 * Sends one insert or delete of an alert subscription: pushflag becomes the push_para type, op
	 * is passed through unchanged, and uuid joins the suitcode with the current flag.
	 */
	void doEvaldemand_php(int pushflag,String op ) {	
		RequestParams params = new RequestParams();
		params.put("key", Util.getAppKey());
		params.put("uuid", estateInfo.getSuitcode()+flag);
		params.put("city", estateInfo.getTerm().getCity());
		params.put("query",jsonfromHouseInfo());
		params.put("push_para",getpara(pushflag));
		params.put("sn", Util.getAppID(this));
		params.put("source", "fcgj");
		
		params.put("op", op);
		params.put("suitcode", estateInfo.getSuitcode());
		params.put("uid", estateInfo.getUid());
		params.put("psource", 3);
		// The progress view is stopped first, whatever the reply holds.
		Network.getData(params, Network.RequestID.evaldemand_php,
				new Network.IDataListener() {
					@Override
					public void onAchieved(Object obj) {
						try {
							mLoadingView.stopProgress();
							String data = (String)obj;
							// response is "status|message"
			       			if(data!=null){

			       				// The reply is trimmed and split on a literal "|". Only a reply of
			       				// exactly two fields produces a toast, and it shows the message
			       				// field whether the status is "1" or not; any other shape is
			       				// dropped silently.
			       				String[] fields= data.trim().split("\\|");
			       				if(fields!=null){
			       					if(fields.length==2){
			       						if(fields[0].equalsIgnoreCase("1")){
			       							ToastUtil.show(""+fields[1]);
			       						}else{
			       							ToastUtil.show(""+fields[1]);
			       						}
			       					}
			       				}
			       			}
							
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
						}

					}

            });
	}
	/**
	 * Wraps the alert type as a one-key JSON object; for example, pushflag 2 gives {"type":"2"}.
	 */
	protected String getpara(int pushflag) {
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("type",""+pushflag);
		 Gson gson = new Gson();
		 return gson.toJson(map);
	}

	/**
	 * 封装房价估计上传json参数
	 * 
	 * @return
	 */
	protected String jsonfromHouseInfo() {
		// City is always included. hacode takes priority over gps, so gps is sent only when hacode
		// is empty.
		AssessParam term = estateInfo.getTerm();
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", term.getCity());
		if (!Util.isEmpty(term.getHacode())) {
			map.put("hacode", term.getHacode());
			// haname is added only alongside a non-empty hacode.
			if (!Util.isEmpty(term.getHaname())) {
				map.put("haname", term.getHaname());
			}
		} else if (!Util.isEmpty(term.getGps())) {
			map.put("gps", term.getGps());
		}
		if (!Util.isEmpty(term.getLocation())) {
			map.put("location", term.getLocation());
		}else{
			// When location is empty, the estate name is sent in its place.
			map.put("location", term.getHaname());
		}
		if (!Util.isEmpty(term.getDist_code())) {
			map.put("dist_code", term.getDist_code());
		}

		// Numeric fields are sent only when greater than zero, so zero means unset. For example, a
		// bldgarea of 0 leaves the key out, while a positive area is sent as a string.
		if (term.getProptype() > 0) {
			map.put("proptype", "" + term.getProptype());
		}

		if (term.getBldgarea() > 0) {
			map.put("bldgarea", "" + term.getBldgarea());
		}

		if (term.getFloor() > 0) {
			map.put("floor", "" + term.getFloor());
		}

		if (term.getHeight() > 0) {
			map.put("height", "" + term.getHeight());
		}

		if (term.getFacecode() > 0) {
			map.put("facecode", "" + term.getFacecode());
		}

		if (!Util.isEmpty(term.getInt_deco())) {
			map.put("int_deco", term.getInt_deco());
		}

		if (term.getBr() > 0)
			map.put("br", "" + term.getBr());
		if (term.getLr() > 0)
			map.put("lr", "" + term.getLr());
		if (term.getBa() > 0)
			map.put("ba", "" + term.getBa());

		if (term.getBuildyear() > 0)
			map.put("buildyear", "" + term.getBuildyear());

		if (term.getProprt() > 0) {
			map.put("proprt", "" + term.getProprt());
		}

		if (term.getStrucode() > 0) {
			map.put("strucode", "" + term.getStrucode());
		}

		if (term.getBldgtype() > 0) {
			map.put("bldgtype", "" + term.getBldgtype());
		}
		// These two keys are added on every call, whatever the term holds.
		map.put("test-update", "1");
		map.put("test", "test");
		Gson gson = new Gson();
		return gson.toJson(map);
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
			break;
			case R.id.tv_sale:
				tv_sale.setBackgroundResource(R.drawable.selector_city_bg_left_yujing);
				tv_sale.setTextColor(getResources().getColor(R.color.white));
				tv_lease.setBackgroundResource(0);
				tv_lease.setTextColor(getResources().getColor(R.color.basic));	
				// Switching tabs changes flag, and with it the uuid of later requests, and swaps
				// which pair of switches is visible. It sends no request by itself.
				flag=1;
				ll_fjselect.setVisibility(View.VISIBLE);
				ll_zjselect.setVisibility(View.GONE);
			break;
			case R.id.tv_lease:
				tv_sale.setBackgroundResource(0);
				tv_sale.setTextColor(getResources().getColor(R.color.basic));
				tv_lease.setBackgroundResource(R.drawable.selector_city_bg_right_yujing);
				tv_lease.setTextColor(getResources().getColor(R.color.white));
				flag=2;
				ll_fjselect.setVisibility(View.GONE);
				ll_zjselect.setVisibility(View.VISIBLE);
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

}
