/*
 * Each test encodes a JSON fee config into GameConfig.feeConfig and inits a fresh AndGamePayment.
 * It then checks the billing calls, the listener callbacks in order, and the fee tips.
 */
package com.syvinex.sdk.offlinegame.api.andgame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How AndGamePayment reads the encoded fee config: "point#billing index|...", and the hotline.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeConfigTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder results = new StringBuilder();
	private final SyvinexListener listener = new SyvinexListener() {
		public void onSuccess(Bundle result) {
			results.append("success;");
		}

		public void onFailure(int ret, String msg) {
			results.append(ret).append(";");
		}
	};

	@Before
	public void reset() {
		// billings and the pay result are static on GameInterface, so they are reset before every
		// test.
		GameInterface.billings.clear();
		GameInterface.setPayResult(1);
	}

	private AndGamePayment init(String json) {
		GameConfig.feeConfig = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
		AndGamePayment payment = new AndGamePayment();
		payment.init(activity, listener);
		return payment;
	}

	@Test
	public void lastEntryOfAPointWinsAndEntriesWithoutBillingIndexAreSkipped() {
		AndGamePayment payment = init("{\"feeinfo\":\"a#1|b|a#3\",\"hotline\":\"400\"}");
		payment.pay(activity, "a", "o1", listener);
		payment.pay(activity, "b", "o2", listener);
		assertEquals(Arrays.asList("3 o1"), GameInterface.billings);
		// init succeeds, then a pays with index 3 from the later a#3 entry, and b, which had no
		// index, fails with 205.
		assertEquals("success;success;205;", results.toString());
		assertEquals("400", payment.getFeeTips("a"));
	}

	@Test
	public void hotlineIsOptionalButFeeInfoIsNot() {
		assertEquals("", init("{\"feeinfo\":\"a#1\"}").getFeeTips("a"));
		init("{\"feeinfo\":\"\"}");
		// The first init succeeds without a hotline and getFeeTips gives an empty string; an empty
		// feeinfo makes the second init fail with 200.
		assertEquals("success;200;", results.toString());
	}
}
