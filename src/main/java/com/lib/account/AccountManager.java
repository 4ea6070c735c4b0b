/*
 * Keeps the signed-in user and their VIP records for the app, stored in SharedPreferences under
 * the keys "user" and "vips", and fetches version and VIP data from the server. Callers share one
 * instance through getInstance, which also replaces the static context on every call, so
 * getInstance must run before any other method touches that context. isLogin reloads the stored
 * user into the static userInfo on each call, and setUserInfo, loadVipInfo and isVIP read the
 * current user id only after that reload. VIP results are split by end time, grouped by type and
 * location, sorted by end time, cached, and then announced with a "broadcast.vip" broadcast.
 */
package com.lib.account;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VersionInfo;
import com.ixlezo.entity.VipInfo;
import com.lib.net.Network;
import com.lib.parse.AccountTypeParser;
import com.lib.parse.BaseXmlParser;
import com.ixlezo.entity.ACache;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.lib.util.SharedPreferencesUtil;
import com.lib.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class AccountManager {
	/**
	 * Static and shared by all callers; isLogin overwrites it from storage, so an in-memory change
	 * not saved through setUserInfo is replaced on the next isLogin.
	 */
	private static UserInfo userInfo;
	private static AccountManager mInstance = null;
	private static Context context;
	public ArrayList<VipInfo> mVIPInfo;
	public String mServerDate = null;
	/**
	 * Held only in memory on the single instance, so it starts again at 0 in a new process.
	 */
	private int mCurrentHousingFlag = 0;

	/**
	 * Double-checked creation of the single instance; the stored context is always the application
	 * context of whatever context is passed.
	 */
	public static AccountManager getInstance(Context context) {
		AccountManager.context = context.getApplicationContext();
		if (null == mInstance) {
			synchronized (AccountManager.class) {
				if (null == mInstance) {
					mInstance = new AccountManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * A user counts as logged in only when its status is "OK" in any letter case or exactly
	 * "success"; for example "ok" passes and "SUCCESS" fails.
	 */
	public boolean isLogin() {
		userInfo = (UserInfo) SharedPreferencesUtil.getObj(context, "user");
		if (userInfo == null) {
			userInfo = getUserInfo();
		}
		if (userInfo != null) {
			// The manager's login answers "OK", the housekeeper's (which keeps its session here too) "success".
			if (userInfo.getStatus() != null
					&& (userInfo.getStatus().equalsIgnoreCase("OK") || userInfo.getStatus().equals("success"))) {
				return true;
			}
		}
		return false;
	}
	public void loadVersionInfo_normal() {
		
		Network.sendRequestParsed(null, Network.RequestID.apk_update,
				new Network.DataCallback() {
					public void onData(Object object) {
						VersionInfo mCurrentVersion = (VersionInfo) object;
						if (mCurrentVersion != null) {
							// 服务器版本不低于当前版本时保存版本信息
							int newVersion = Integer.valueOf(mCurrentVersion.build);
							int old = Util.getVersionCode(context);
							// Equal versions are saved too: a server build of "42" against an
							// installed version code of 42 is stored, while 41 is not.
							if (newVersion >= old) {
								SharedPreferencesUtil.setVersion(
										context, mCurrentVersion);
							}
						}
					}
				});
	}

	/**
	 * Wraps loadVersionInfo_normal so that an exception thrown while sending the request is logged
	 * and not passed on to the caller.
	 */
	public void loadVersionInfo() {
		try {
			LC.e("id:" + Thread.currentThread().getName());
			LC.e("id4:" + Thread.currentThread().getName());
			loadVersionInfo_normal();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the manager, so a
	 * message with what 0 runs the version check on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LC.e("id7:" + Thread.currentThread().getName());
			if (msg.what == 0) {
				loadVersionInfo_normal();
			}
		};
	};

	public boolean notLogin() {
		return !isLogin();
	}

	/**
	 * Looks in memory, then in storage, then falls back to a new empty UserInfo, so it never
	 * returns null; the empty object is not saved.
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = (UserInfo) SharedPreferencesUtil.getObj(context, "user");
		}
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	/**
	 * A null user means logout: for the bank and ixrelia clients the push alias is cleared and
	 * every notification is cancelled, and then null is stored under "user".
	 */
	public void setUserInfo(UserInfo userInfo) {
		if (userInfo == null) {
			if (Util.getClient() == Constants.client_city.bank
					|| Util.getClient() == Constants.client_city.ixrelia) {
				JPushInterface.setAlias(context, 0, "");
				NotificationManager mNotifyMgr = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifyMgr.cancelAll();
			}

		} else {
			// isLogin reloads the stored user, so the new user is stored first and the alias takes its id.
			SharedPreferencesUtil.setObj(context, "user", userInfo);
			// The bank client sets an alias only when IsCommunityBank equals "1"; clients other
			// than bank and ixrelia set no alias at all.
			if (Util.getClient() == Constants.client_city.bank) {
				if (isLogin() && AccountManager.userInfo.getIsCommunityBank() != null
						&& AccountManager.userInfo.getIsCommunityBank().equals("1")) {
					JPushInterface.setAlias(context, 0, AccountManager.userInfo.getUserId());
				}
			} else if (Util.getClient() == Constants.client_city.ixrelia) {
				if (isLogin()) {
					JPushInterface.setAlias(context, 0, AccountManager.userInfo.getUserId());
				}
			}
			ACache.init(context, userInfo.getUserId());
		}
		// Memory and storage are set to the same value here, which also covers the logout case
		// where nothing was stored above.
		AccountManager.userInfo = userInfo;
		SharedPreferencesUtil.setObj(context, "user", AccountManager.userInfo);
	}

	public void setHousingFlag(int flag) {
		mCurrentHousingFlag = flag;
	}

	public int getHousingFlag() {
		return mCurrentHousingFlag;
	}

	/**
	 * For a logged-in user, the cached VIP list is loaded from storage first so it is available
	 * before the network reply; isVIP is called either way and returns without a request when no
	 * one is logged in.
	 */
	public void loadVipInfo() {
		try {
			getUserInfo();
			if (!isLogin()) {
				return;
			}
			
			mVIPInfo = (ArrayList<VipInfo>) SharedPreferencesUtil.getObj(
					context, "vips");

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		getInstance(context).isVIP();

	}

	/**
	 * Sends a GET with uid, user_type "vip", the app key and usource "3", with a 60-second
	 * timeout. On success the body is parsed into VipInfo records. A non-empty result replaces
	 * mVIPInfo with the sorted list and is saved under "vips"; a failed request changes nothing.
	 */
	private void isVIP() {
		try {
			if (isLogin()) {
				RequestParams params = new RequestParams();
				params.put("uid", userInfo.getUserId());
				params.put("user_type", "vip");
				params.put("key", Util.getAppKey());
				params.put("usource", "3");
				String mVipUrl = "http://api.example:8081/accounts/getusersinfo.php";
				LC.n(mVipUrl,params);
				
				final AsyncHttpClient client = new AsyncHttpClient();  
				client.setTimeout(60*1000);
				client.get(mVipUrl,params,new AsyncHttpResponseHandler(){  
		            @Override  
		            public void onFailure(int statusCode, Header[] headers,  
		                    byte[] responseBody, Throwable error) {  
		                
		            }  

		            @Override  
		            public void onSuccess(int statusCode, Header[] headers,  
		                    byte[] responseBody) {
		            	AccountTypeParser mVipParser = new AccountTypeParser();					
						mVipParser.startParser(new String(responseBody),
								new BaseXmlParser.IOnPullParserListener<VipInfo>() {
									@Override
									public void onStart() {
									}

									@Override
									public void onFinished(ArrayList<VipInfo> data) {
										
										// mServerDate is the device's own clock at parse time, not
										// a time taken from the response.
										SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
										String tServerDate = df.format(new Date());
										if (data != null && data.size() > 0) {
											mVIPInfo = data;
											mVIPInfo = sortAllVipInfo(data);
											mServerDate = tServerDate;
											SharedPreferencesUtil.setObj(context,
													"vips", mVIPInfo);
										}
										// The broadcast is sent even when parsing yields no
										// records, and in that case mVIPInfo keeps its previous
										// value.
										try {
											Intent intent = new Intent("broadcast.vip");
											context.sendBroadcast(intent);
										} catch (Exception e) {
											e.printStackTrace();
											LC.e(e);
										}
									}
								});
			}});
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}
    /**
     * 对 vip根据类型 排序
     * @param list
     * @return ArrayList<VipInfo>
     */
	private ArrayList<VipInfo> sortAllVipInfo(ArrayList<VipInfo> list) {
		// Records whose end time has already passed go after the rest, and each of the two parts
		// is ordered by sortVipInfo. A record with an empty end time, or one that fails to parse,
		// is left out. If any other exception occurs, the input list is returned unchanged.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ArrayList<VipInfo> alllist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> invallist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> vallist = new ArrayList<VipInfo>();
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			for (int i = 0; i < list.size(); i++) {
				try {
					VipInfo tvipinfo = list.get(i);
					if (!Util.isEmpty(tvipinfo.getmEnd_time())) {
						Date d = df.parse(tvipinfo.getmEnd_time());
						
						if(d.getTime()<new Date().getTime()){
							invallist.add(tvipinfo);
						}else{
							vallist.add(tvipinfo);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
				

			}
			if(!Util.isListEmpty(vallist)){
				alllist.addAll(sortVipInfo(vallist)); 
			}
			if(!Util.isListEmpty(invallist)){
				alllist.addAll(sortVipInfo(invallist));
			}
			

			return alllist;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return list;
	}
	/**
	 * User types vip_18 and vip_20 come first, then vip_17 and vip_19. Every other record is
	 * sorted by checking coordinates, then district id, then HA id, but the groups are appended in
	 * a different order: HA id, then district, then neither, then coordinates. For example, a
	 * "vip_5" record with lat 0 and a district id lands after every record that has only an HA id.
	 */
	ArrayList<VipInfo> sortVipInfo(ArrayList<VipInfo> list) {
		try {
			ArrayList<VipInfo> newlist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> qglist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> cshlist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> xqlist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> xzhqlist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> cslist = new ArrayList<VipInfo>();
			ArrayList<VipInfo> zbdlist = new ArrayList<VipInfo>();
			for (int i = 0; i < list.size(); i++) {
				VipInfo tvipinfo = list.get(i);
				if (tvipinfo.getmUser_type().equalsIgnoreCase("vip_18")
						|| tvipinfo.getmUser_type().equalsIgnoreCase("vip_20")) {
					qglist.add(tvipinfo);
				} else if (tvipinfo.getmUser_type().equalsIgnoreCase("vip_17")|| tvipinfo.getmUser_type().equalsIgnoreCase("vip_19")) {
					cshlist.add(tvipinfo);

				} else {
					// Both coordinates must be above 0.01, so a record with lat 30 and lon 0 falls
					// through to the district check.
					if (tvipinfo.getLat() > 0.01 && tvipinfo.getLon() > 0.01) {
						zbdlist.add(tvipinfo);
					} else if (!Util.isEmpty(tvipinfo.getmDistrictID())) {
						xzhqlist.add(tvipinfo);
					} else if (!Util.isEmpty(tvipinfo.getmHAID())) {
						xqlist.add(tvipinfo);
					} else {
						cslist.add(tvipinfo);
					}
				}

			}
			if(!Util.isListEmpty(sortByTime(qglist))){
				newlist.addAll(sortByTime(qglist));
			}
			if(!Util.isListEmpty(sortByTime(cshlist))){
				newlist.addAll(sortByTime(cshlist));
			}
			if(!Util.isListEmpty(sortByTime(xqlist))){
				newlist.addAll(sortByTime(xqlist));
			}
			if(!Util.isListEmpty(sortByTime(xzhqlist))){
				newlist.addAll(sortByTime(xzhqlist));
			}
			if(!Util.isListEmpty(sortByTime(cslist))){
				newlist.addAll(sortByTime(cslist));
			}
			if(!Util.isListEmpty(sortByTime(zbdlist))){
				newlist.addAll(sortByTime(zbdlist));
			}
			

			return newlist;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return list;
	}
	
	/**
	 * Sorts the list in place, earliest end time first, and returns the same list. A pair in which
	 * either time fails to parse compares as equal.
	 */
	private ArrayList<VipInfo> sortByTime(ArrayList<VipInfo> list){
		if(!Util.isListEmpty(list)){
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Collections.sort(list, new Comparator<VipInfo>() {
				
				@Override
				public int compare(VipInfo lhs, VipInfo rhs) {
					int i = 0;
					try {
						long lhstime = sdf.parse(lhs.getmEnd_time()).getTime();
						long rhstime = sdf.parse(rhs.getmEnd_time()).getTime();
						i = lhstime > rhstime ? 1 : (lhstime < rhstime ? -1 : 0);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}

					return i;
				}
			});
		}
		
	return list;
	}
}
