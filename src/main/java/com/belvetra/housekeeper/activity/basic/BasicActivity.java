/*
 * Shared base for screens: on creation it registers itself with the application, takes the
 * application's Data object, themes the back icon and pull-to-refresh colours by
 * Constants.app_client, and routes clicks on ll_back to this activity's onClick. It then calls the
 * initView hook for subclasses. After that, for screens other than splash and login, it restarts
 * the app's launch activity with CLEAR_TOP when ACache.cache is null but a user id is stored. The
 * view lookups use findViewById, so they only find views if a subclass sets its content view
 * before calling super.onCreate; otherwise each view stays null and is skipped.
 */
package com.belvetra.housekeeper.activity.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixrelia.creprice.MainApplication;
import com.lib.account.AccountManager;
import com.ixlezo.entity.ACache;
import com.lib.util.Util;

import com.belvetra.housekeeper.parser.Data;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.lib.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BasicActivity extends Activity implements View.OnClickListener
{
	public MainApplication app;
	public LinearLayout	ll_back;
	public ImageView		iv_back;
	public SwipeRefreshLayout srl_center;
	/**
	 * Taken from the application in onCreate and read again in every onResume, so a screen coming
	 * back to the front sees the application's current Data object.
	 */
	public Data			data;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast needs the manifest's application class to be MainApplication; any other class
		// throws ClassCastException here, before any view setup.
		this.app = (MainApplication) getApplication();
		app.addActivity(this);
		data = this.app.getData();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		if (iv_back != null)
		{
			// The icon variant depends only on the client: lvdi and jinzheng each get their own
			// selector, and every other client gets the default one.
			if (Constants.app_client == Constants.client.lvdi)
			{
				iv_back.setImageResource(com.manager.R.drawable.selector_back_ld);
			}
			else if (Constants.app_client == Constants.client.jinzheng)
			{
				iv_back.setImageResource(com.manager.R.drawable.selector_back_jz);
			}
			else
			{
				iv_back.setImageResource(com.manager.R.drawable.selector_back_fjgj);
			}
		}
		ll_back = (LinearLayout) findViewById(cn.ixrelia.creprice.R.id.ll_back);
		if (ll_back != null)
		{
			// The base onClick is empty, so tapping back does nothing unless a subclass overrides
			// onClick and handles ll_back.
			ll_back.setOnClickListener(this);
		}
		srl_center = (android.support.v4.widget.SwipeRefreshLayout) findViewById(cn.ixrelia.creprice.R.id.srl_center);
		if (srl_center != null)
		{
			if (Constants.app_client == Constants.client.lvdi)
			{
				// The refresh spinner cycles through four colours, alternating the client's accent
				// colour with the background colour.
				srl_center.setColorSchemeResources(android.R.color.holo_green_light, R.color.background, android.R.color.holo_green_light,
						R.color.background);
			}
			else if (Constants.app_client == Constants.client.jinzheng)
			{
				srl_center.setColorSchemeResources(android.R.color.holo_red_light, R.color.background, android.R.color.holo_red_light,
						R.color.background);
			}
			else
			{
				srl_center.setColorSchemeResources(android.R.color.holo_blue_light, R.color.background, android.R.color.holo_blue_light,
						R.color.background);
			}
			
		}
		// Called after app, data and the shared views are set, so overrides can use them.
		initView();
		try
		{
			// The name check relies on toString, which by default includes the class name, so
			// splash and login screens are exempt. Any exception, for example from the account
			// lookup, is caught and logged so onCreate still finishes.
			if (!this.toString().contains("SplashActivity")
					&&  !this.toString().contains("LoginActivity") && ACache.cache == null && !Util.isEmpty(AccountManager.getInstance(this).getUserInfo().getUserId()))
			{
				Intent launchIntent = this.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(this.getBaseContext().getPackageName());
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(launchIntent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Empty hook for subclasses; it runs once, inside onCreate.
	 */
	public void initView()
	{

	}

	/**
	 * 一般情况启动一个新界面,需要当前再次恢复时调用该接口
	 * 
	 * @param activityClass
	 */
	public void NextActivity(Class<?> activityClass)
	{
		Intent intent = new Intent();
		intent.setClass(this, activityClass);
		startActivity(intent);
		// Only this helper sets a fade transition; NextActivityAddBundle uses the default
		// animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 启动一个新界面,需要传递参数到新界面
	 * 
	 * @param activityClass
	 * @param bundle
	 */
	public void NextActivityAddBundle(Class<?> activityClass, Bundle bundle)
	{
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, activityClass);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	protected void onResume()
	{
		// Data is read before super.onResume, so subclasses that check data in their own onResume
		// after calling super see the refreshed object.
		data = this.app.getData();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// MobclickAgent.onPause pairs with the onResume call above, so each visible period of the
		// screen is reported as a start and an end.
		MobclickAgent.onPause(this);
	}
}
