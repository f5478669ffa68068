/*
 * Handles JPush broadcasts. A custom message is first published to MyPushManager and then shown as
 * a notification, both with the scene other, while an opened notification passes its content to
 * MyPushManager.notificationClick. Other actions are ignored.
 */
package com.bradano.youling.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送的广播：收到消息时发通知，点击通知时交给MyPushManager
 */
public class MyPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			MyPushManager.pulishPushMessage(context, message, MyPushManager.Scene.other);
			MyPushManager.showNotification(context, message, MyPushManager.Scene.other);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			MyPushManager.notificationClick(context, intent.getStringExtra("notification_content"));
		}
	}
}
