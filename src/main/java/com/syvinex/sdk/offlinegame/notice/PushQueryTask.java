/*
 * Builds the device packet from the stored ids and posts it. The post blocks, so the task must run
 * on a worker thread. The result reaches owner.handler as what 1 with the answer or what 0 with
 * the error.
 */
package com.syvinex.sdk.offlinegame.notice;

import android.content.Context;

import com.syvinex.sdk.offlinegame.net.HttpSender;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Asks the SDK server for a push. The answer goes to the receiver's handler.
 */
class PushQueryTask implements Runnable {
	final NoticeReceiver owner;
	private final Context context;

	PushQueryTask(NoticeReceiver owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void run() {
		byte[] bytes = SdkHelper.buildDevicePacket(SdkHelper.getClientId(context), SdkHelper.getDeviceId(context),
				SdkHelper.getSubscriberId(context), SdkHelper.getGameId(context), SdkHelper.getAppVersion(context),
				SdkHelper.getChannelKey(context), "");
		// A null packet ends the task without any handler message.
		if (bytes == null) {
			SdkHelper.log("生成设备信息请求出错.");
			return;
		}
		HttpSender.post("http://ogsdk.example/api", new ByteArrayEntity(bytes), owner.handler);
	}
}
