package com.syvinex.sdk.offlinegame.api.andgame;

import android.content.Context;
import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

/**
 * Maps GameInterface pay result codes to listener calls and reports, using the listener stored on
 * AndGamePayment.
 */
class BillingCallback implements GameInterface.IPayCallback {
	final BillingRunnable owner;
	private final Context context;
	/**
	 * This field receives BillingRunnable's extra, so the order uuid is what gets reported.
	 */
	private final String payPoint;

	BillingCallback(BillingRunnable owner, final Context context,
			final String payPoint) {
		this.owner = owner;
		this.context = context;
		this.payPoint = payPoint;
	}

	public void onResult(int resultCode, String billingIndex,
			Object obj) {
		// Report result codes follow Payment.STATUS_*. The raw resultCode is sent as the code
		// string.
		switch (resultCode) {
		// 以下返回码为支付结果返回码。
		case 1: // 计费成功。
			owner.owner.listener.onSuccess(new Bundle());
			SdkHelper.log("支付成功, resultCode -> " + resultCode);
			SdkHelper.startReport(
					context, Payment.PAYMENT_TYPE_ANDGAME, 2, payPoint, null,
					resultCode + "");
			break;
		case 2: // 计费失败。
			owner.owner.listener.onFailure(205, "支付失败");
			SdkHelper.log("支付失败, resultCode -> " + resultCode);
			SdkHelper.startReport(
					context, Payment.PAYMENT_TYPE_ANDGAME, 1, payPoint, null,
					resultCode + "");
			break;
		// Every resultCode other than 1 and 2 counts as a cancel and is reported as 206, with
		// result 3.
		default: // 计费取消。
			owner.owner.listener.onFailure(206, "取消支付");
			SdkHelper.log("支付失败, resultCode -> " + resultCode);
			SdkHelper.startReport(
					context, Payment.PAYMENT_TYPE_ANDGAME, 3, payPoint, null,
					resultCode + "");
			break;
		}
	}
}
