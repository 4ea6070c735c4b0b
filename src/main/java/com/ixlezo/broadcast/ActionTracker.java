package com.ixlezo.broadcast;

import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;

/**
 * 页面间的动作通知（登录、注销、定位等）。BroadcastHelper 的 register、unregister 都可经由
 * 本类调用；track 发出一个动作，已登记该动作的接收者都会收到。
 */
public class ActionTracker extends BroadcastHelper {

	public static void track(String action) {
		sendAction(action);
	}

	public static void trackAction(String action) {
		sendAction(action);
	}
}
