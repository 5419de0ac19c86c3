/*
 * Holds one pay result so it can be run on a worker thread. When it runs, it reads the client,
 * device, subscriber, game, version and channel ids from con.
 */
package com.syvinex.sdk.offlinegame.util;

import android.content.Context;

/**
 * Sends a pay result to the SDK server. uuid is the order id; code goes to the point field and fee
 * to the fee field.
 */
public class ReportTask implements Runnable {
	private final Context con;
	private final String uuid;
	private final int result;
	private final int type;
	private final String fee;
	private final String code;

	public ReportTask(Context con, String uuid, int result, int type, String fee, String code) {
		this.con = con;
		this.uuid = uuid;
		this.result = result;
		this.type = type;
		this.fee = fee;
		this.code = code;
	}

	public void run() {
		// The call takes type before result and code before fee, unlike the constructor.
		SdkHelper.sendPayResult(SdkHelper.getClientId(con), SdkHelper.getDeviceId(con), SdkHelper.getSubscriberId(con),
				SdkHelper.getGameId(con), SdkHelper.getAppVersion(con), SdkHelper.getChannelKey(con), uuid, type,
				result, code, fee);
	}
}
