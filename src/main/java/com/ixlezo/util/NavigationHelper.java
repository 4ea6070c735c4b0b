package com.ixlezo.util;

import android.content.Intent;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.util.HouseSourceLauncher;
import com.chenenyu.router.Router;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import com.pririlin.activity.EnvironmentActivity;

/**
 * 从没有 Activity 的地方（对话框、网页回调）打开页面：登录、房源列表、周边环境。
 */
public class NavigationHelper {

	public static void toLogin() {
		Router.build("router/login").go(ContextHolder.context);
	}

	/** info 所指小区的房源 */
	public static void navigateHouseSource(BasicInfo info) {
		HouseSourceLauncher.start(info);
	}

	/** 小区周边的一类设施（学校、医院、交通……） */
	public static void navigateAroundSummary(HaInfo haInfo, AroundSummaryItem item) {
		Intent intent = new Intent(ContextHolder.context, EnvironmentActivity.class);
		intent.putExtra("haInfo", haInfo);
		intent.putExtra("summaryItem", item);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ContextHolder.context.startActivity(intent);
	}
}
