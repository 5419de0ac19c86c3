/*
 * Receives the billing library's pay result and forwards it to the listener stored on
 * AndGamePayment, reached through BillingRunnable.owner. It then starts a background report tagged
 * PAYMENT_TYPE_ANDGAME, carrying the order uuid and the raw result code as text. The listener is
 * always called before the report thread starts.
 */
package com.syvinex.sdk.offlinegame.api.andgame;

import android.content.Context;
import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

class BillingCallback implements GameInterface.IPayCallback {
	final BillingRunnable owner;
	private final Context context;
	private final String uuid;

	BillingCallback(BillingRunnable owner, final Context context,
			final String uuid) {
		this.owner = owner;
		this.context = context;
		this.uuid = uuid;
	}

	public void onResult(int resultCode, String billingIndex,
			Object obj) {
		// Code 1 maps to onSuccess with STATUS_SUCCESS, and code 2 maps to onFailure 205 with
		// STATUS_FAILED.
		switch (resultCode) {
		// 以下返回码为支付结果返回码。
		case 1: // 计费成功。
			// The listener is read when the result arrives, not when billing started, so a later
			// pay call redirects this result.
			owner.owner.listener.onSuccess(new Bundle());
			SdkHelper.log("支付成功, resultCode -> " + resultCode);
			SdkHelper.startReport(
					context, Payment.PAYMENT_TYPE_ANDGAME, Payment.STATUS_SUCCESS, uuid, null,
					resultCode + "");
			break;
		case 2: // 计费失败。
			owner.owner.listener.onFailure(205, "支付失败");
			SdkHelper.log("支付失败, resultCode -> " + resultCode);
			SdkHelper.startReport(
					context, Payment.PAYMENT_TYPE_ANDGAME, Payment.STATUS_FAILED, uuid, null,
					resultCode + "");
			break;
		// Every resultCode other than 1 and 2 counts as a cancel and is reported as 206, with
		// result STATUS_CANCEL.
		default: // 计费取消。
			owner.owner.listener.onFailure(206, "取消支付");
			SdkHelper.log("支付失败, resultCode -> " + resultCode);
			SdkHelper.startReport(
					context, Payment.PAYMENT_TYPE_ANDGAME, Payment.STATUS_CANCEL, uuid, null,
					resultCode + "");
			break;
		}
	}
}
