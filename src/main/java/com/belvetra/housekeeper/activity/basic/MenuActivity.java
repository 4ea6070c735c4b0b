/*
 * Menu screens build on BasicActivity: initView finds the tab views and gives the manage tab a
 * client-specific icon and label, then registers this activity as their click listener. Taps on
 * the manage, objection and "me" tabs open ManageActivity, YiyiActivity or MeActivity through
 * NextActivity. Every resume shows or hides a red dot from the unread count in the shared Data.
 * Exceptions in each step are caught and logged, so a missing view or null data does not crash the
 * screen.
 */
package com.belvetra.housekeeper.activity.basic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.activity.MeActivity;

import com.belvetra.housekeeper.activity.ManageActivity;
import com.belvetra.housekeeper.activity.YiyiActivity;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.manager.R;

public class MenuActivity extends BasicActivity implements View.OnClickListener
{
	public LinearLayout	ll_search;
	public TextView		tv_manage;
	public TextView		tv_yiyi;
	public TextView		tv_quick;
	public TextView		tv_me;
	public ImageView iv_menu_red;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView()
	{
		try
		{
			tv_quick = (TextView) findViewById(R.id.tv_quick);
			// tv_manage is looked up with a different R class from the other tabs, and onClick
			// matches it with that same id.
			tv_manage = (TextView) findViewById(cn.ixrelia.creprice.R.id.tv_manage);
			ll_search = (LinearLayout) findViewById(R.id.ll_search);
			tv_yiyi = (TextView) findViewById(R.id.tv_yiyi);
			tv_me = (TextView) findViewById(R.id.tv_me);
			iv_menu_red  = (ImageView) findViewById(R.id.iv_menu_red);
			
			// lvdi shows the approval icon and label, and every other client shows the
			// asset-management icon and label.
			if (Constants.app_client == Constants.client.lvdi)
			{
				tv_manage.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.shenpi), null, null);
				tv_manage.setText("申请审批");
			}
			else
			{
				tv_manage.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.manage), null, null);
				tv_manage.setText("资产管理");
			}

			// Each listener is set only if its view exists, so a subclass layout may leave out any
			// of these tabs.
			if (tv_quick != null)
			{
				tv_quick.setOnClickListener(this);
			}
			if (tv_manage != null)
			{
				tv_manage.setOnClickListener(this);
			}
			if (ll_search != null)
			{
				ll_search.setOnClickListener(this);
			}
			if (tv_yiyi != null)
			{
				tv_yiyi.setOnClickListener(this);
			}
			if (tv_me != null)
			{
				tv_me.setOnClickListener(this);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The base handler is a no-op. tv_quick and ll_search are registered, but they fall to
			// the default case here, so only a subclass override gives them an action.
			super.onClick(v);
			switch (v.getId())
			{
				case cn.ixrelia.creprice.R.id.tv_manage:
					NextActivity(ManageActivity.class);
					break;
				case R.id.tv_yiyi:
					NextActivity(YiyiActivity.class);
					break;
				case R.id.tv_me:
					NextActivity(MeActivity.class);
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	@Override
	protected void onResume()
	{
		// super.onResume runs first because it reloads data from the application, so the unread
		// count below is current.
		super.onResume();
		try
		{
			if (iv_menu_red != null)
			{
				// INVISIBLE rather than GONE keeps the dot's space in the layout, so the tab does
				// not shift when the dot appears or disappears.
				if (data.getUnread() > 0)
				{
					iv_menu_red.setVisibility(View.VISIBLE);
				}
				else
				{
					iv_menu_red.setVisibility(View.INVISIBLE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
		}
	}
}
