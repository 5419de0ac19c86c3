/*
 * Launches UnityPlayerActivity under Robolectric and calls its Unity-facing methods, then checks
 * three outputs: UnityPlayer.messages, GameInterface.billings and the packets the local SdkServer
 * decodes. Setup resets that static state, which would otherwise carry over between tests, and
 * creates the server before the activity, because launching sends a start packet. Teardown waits
 * for that packet before stopping the server.
 */
package com.zaldarix.ogonl.garenrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.andgame.AndGamePayment;
import com.syvinex.sdk.offlinegame.util.SdkHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ogsdk.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's SDK jobs as the Unity scripts call them on UnityPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private SdkServer server;
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity game;

	@Before
	public void launch() throws Exception {
		UnityPlayer.messages.clear();
		GameInterface.billings.clear();
		GameInterface.initialized = false;
		// 2 answers unpaid; a test that set 1 must not leave it for the next test.
		GameInterface.setPayResult(2);
		server = new SdkServer();
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		game = controller.get();
	}

	@After
	public void stop() throws Exception {
		// Each launch reports its start; it must not reach the next test's server.
		server.await("start", 1);
		server.stop();
	}

	/** The game with an fg.dat that holds the given text. */
	private Context withChannelFile(String text) throws Exception {
		// Packs fg.dat into a temporary apk and loads it as an asset path, leaving the game's own
		// assets untouched.
		File apk = File.createTempFile("channel", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/fg.dat"));
		zip.write(text.getBytes("UTF-8"));
		zip.close();
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		final Resources resources = new Resources(assets, null, null);
		// Only getResources is replaced; everything else still goes to the launched activity.
		return new ContextWrapper(game) {
			@Override
			public Resources getResources() {
				return resources;
			}
		};
	}

	@Test
	public void startStoresSettingsInitsAndGameAndReportsTheStart() throws Exception {
		assertEquals(1067, SdkHelper.getGameId(game));
		assertEquals(1001, SdkHelper.getChannelKey(game).intValue());
		// The file starts with a byte-order mark and ends with a newline; getChannelKey then gives
		// the same value as the load, so the load stores it.
		assertEquals(100, SdkHelper.loadChannelFromAssets(withChannelFile("\uFEFF1001\n")));
		assertEquals(100, SdkHelper.getChannelKey(game).intValue());
		assertEquals(1.0f, GameConfig.getPrice("coin100"), 0);
		assertTrue(GameInterface.initialized);
		Map<String, String> start = server.await("start", 1);
		assertEquals("14", start.get("type"));
		assertEquals("2", start.get("result"));
		assertEquals("1067", start.get("gameId"));
	}

	@Test
	public void loginAndUserName() {
		game.LoginSdk();
		assertEquals(Arrays.asList("AndroidSdkManager.OnSyvinexInitSuccess(LoginSdk)"), UnityPlayer.messages);
		SdkHelper.setClientId(game, 42);
		// With client id 42 stored, the id appears twice and game id 1067 comes last.
		assertEquals("42,0,42,1067", game.GetUserName());
	}

	@Test
	public void unpaidPaymentFailsAndReportsOrderAndResult() throws Exception {
		// Payment returns true even though billing answers 2 and the game reports failure 205.
		assertTrue(game.Payment("coin500", 400, "order-7", 14));
		assertEquals(Arrays.asList("AndroidSdkManager.OnSyvinexPaymentFailure(Payment,205,支付失败)"), UnityPlayer.messages);
		assertEquals(Arrays.asList("002 order-7"), GameInterface.billings);
		Map<String, String> order = server.await("order", 1);
		assertEquals("order-7", order.get("orderId"));
		assertEquals("14", order.get("feeType"));
		// The 400 passed in is reported as "4.0", a hundredth of it.
		assertEquals("4.0", order.get("amount"));
		Map<String, String> result = server.await("payResult", 1);
		assertEquals("order-7", result.get("orderId"));
		assertEquals("14", result.get("payType"));
		// Billing code 2 is reported as payResult 1; the next test reports code 1 as 2.
		assertEquals("1", result.get("payResult"));
	}

	@Test
	public void paidPaymentSucceeds() throws Exception {
		GameInterface.setPayResult(1);
		game.Payment("coin100", 100, "order-8", 14);
		assertEquals(Arrays.asList("AndroidSdkManager.OnSyvinexPaymentSuccess(Payment)"), UnityPlayer.messages);
		assertEquals("2", server.await("payResult", 1).get("payResult"));
	}

	@Test
	public void paymentOfAPointMissingFromFeeInfoStartsNoBilling() throws Exception {
		// The point fails before any billing, yet the order packet is still sent, with amount
		// "0.0" rather than the 100 passed.
		game.Payment("no-such-point", 100, "order-9", 14);
		assertEquals(Arrays.asList("AndroidSdkManager.OnSyvinexPaymentFailure(Payment,205,没有对应计费点)"),
				UnityPlayer.messages);
		assertTrue(GameInterface.billings.isEmpty());
		assertEquals("0.0", server.await("order", 1).get("amount"));
	}

	@Test
	public void exitGameConfirms() {
		game.ExitGame();
		assertEquals(Arrays.asList("AndroidSdkManager.OnSyvinexQuitWithNoExiter(yes)"), UnityPlayer.messages);
	}

	@Test
	public void moreGameLogoutAndLifecycleReachTheChannel() {
		game.MoreGame();
		game.LogoutSdk();
		controller.pause().resume();
		// None of these calls may send anything to the Unity side.
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void damagedFeeConfigFailsInitAndPayments() {
		final StringBuilder results = new StringBuilder();
		SyvinexListener listener = new SyvinexListener() {
			public void onSuccess(Bundle result) {
				results.append("success;");
			}

			public void onFailure(int ret, String msg) {
				results.append(ret).append(";");
			}
		};
		GameConfig.feeConfig = "not a fee config";
		AndGamePayment payment = new AndGamePayment();
		// With the static fee config replaced, init reports 200 and returns false, and a later pay
		// reports 205; onSuccess is never called.
		assertEquals(false, payment.init(game, listener));
		payment.pay(game, "coin100", "order-10", listener);
		assertEquals("200;205;", results.toString());
	}

	@Test
	public void weChatRefreshRegistersTheAppId() {
		WXAPIFactory.registeredAppIds.clear();
		game.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The refresh broadcast is delivered only once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("YOUR_WECHAT_APP_ID"), WXAPIFactory.registeredAppIds);
	}
}
