package com.syvinex.sdk.offlinegame.api.andgame;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

/**
 * Runs doBilling on the UI thread with the caller's order uuid.
 */
class BillingRunnable implements Runnable {
	final AndGamePayment owner;
	private final Context context;
	private final String payPoint;
	private final String uuid;

	BillingRunnable(AndGamePayment owner, final Context context,
			final String payPoint, final String uuid) {
		this.owner = owner;
		this.context = context;
		this.payPoint = payPoint;
		this.uuid = uuid;
	}

	public void run() {
		try {
			GameInterface.doBilling((Activity) context, true, true,
					payPoint, uuid, new BillingCallback(this, context, uuid));
		} catch (Exception e) {
			SdkHelper.log(e.getMessage());
			// If doBilling throws, the failure is reported as STATUS_FAILED and the listener gets 203.
			owner.listener.onFailure(203, "支付失败，请稍后重试");
			SdkHelper.startReport(context,
					Payment.PAYMENT_TYPE_ANDGAME, Payment.STATUS_FAILED, uuid, null,
					"3701");
			return;
		}
	};
}
