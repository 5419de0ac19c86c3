/*
 * Implements Payment on top of GameInterface from the cmgame billing library. initialize decodes
 * GameConfig.feeConfig into a map from game pay points to the library's billing indexes, plus a
 * hotline string, and then initializes the library. pay looks up the mapped index and posts a
 * BillingRunnable to the UI thread; its BillingCallback reports to the listener field of this
 * object. exit follows the same route through ExitRunnable and ExitCallback. The listener field is
 * shared state: init and pay both overwrite it, so a billing callback answers whichever listener
 * was set last.
 */
package com.syvinex.sdk.offlinegame.api.andgame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AndGamePayment implements Payment {

	private boolean initialized = false;
	/**
	 * Maps a game pay point to the billing library's index. It is filled by initialize and cleared
	 * each time a non-empty feeinfo is parsed.
	 */
	private Map<String, String> pointMap = new HashMap<String, String>(2);
	/**
	 * 客服热线
	 */
	private String hotline = "";
	/**
	 * Package-private so that BillingRunnable and BillingCallback can read it through their owner
	 * chain when a result arrives.
	 */
	SyvinexListener listener;
	
	@Override
	public Boolean isMusicEnable() {
		return GameInterface.isMusicEnabled();
	}
	
	@Override
	public boolean init(final Context context, final SyvinexListener l) {
		this.listener = l;
		return this.initialize(context);
	}
	
	/**
	 * The context must be an Activity, because the cast throws for any other Context.
	 */
	private void payBilling(final Context context, final String opoint, final String uuid) {
		// 支付
		Activity activity = (Activity) context;
		activity.runOnUiThread(new BillingRunnable(this, context, opoint,
				uuid));
	}

	/**
	 * 返回客服热线
	 */
	@Override
	public String getFeeTips(String payPoint) {
		return this.hotline;
	}

	private boolean initialize(final Context context) {
		SdkHelper.log("AndGame初始化开始.");
		// With no fee config, the method returns the current flag and calls no listener, so the
		// caller receives no callback at all.
		if (GameConfig.feeConfig == null || GameConfig.feeConfig.length() == 0)
			return this.initialized;
		JSONObject config = SdkHelper.parseJsonConfig(GameConfig.feeConfig);
		SdkHelper.log("config -> " + config);
		try {
			String feeInfo = config.getString("feeinfo");
			// The hotline key is optional. If it is missing, the exception is swallowed and the
			// previous hotline value stays.
			try {
				hotline = config.getString("hotline");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (feeInfo != null && feeInfo.length() > 0) {
				pointMap.clear();
				// feeinfo holds "|"-separated "point#index" entries, so "p1#001|p2#002" gives
				// {p1=001, p2=002}. An entry without "#" throws on s[1] and is skipped silently. A
				// repeated point keeps the last index seen.
				String infos[] = feeInfo.split("\\|");
				for (String fs : infos) {
					try {
						String s[] = fs.split("#");
						String point = s[0];
						String opoint = s[1];
						pointMap.put(point, opoint);
					} catch (Exception e) {
					}

				}
			} else {
				// An empty feeinfo is caught by the outer catch below, which reports failure code
				// 200.
				throw new RuntimeException("和游戏配置参数有误");
			}
			try {
				// If initializeApp throws, initialized stays false and no listener call is made,
				// so the method returns false without a callback.
				GameInterface.initializeApp((Activity) context);
				this.initialized = true;
				if (listener != null) {
					listener.onSuccess(new Bundle());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return this.initialized;
		} catch (Exception e) {
			// Also reached when parseJsonConfig returned null, because config.getString then
			// throws, or when the "feeinfo" key is absent.
			SdkHelper.log("AndGame初始化出错了: " + e.getMessage());
			if (listener != null) {
				listener.onFailure(200, "初始化出错");
			}
		}
		return false;
	}

	@Override
	public boolean isInit() {
		return this.initialized;
	}

	@Override
	public void login(Context con, SyvinexListener listener) {
		Bundle bundle = new Bundle();
		// The user id is the client id stored in preferences, which is 0 until setClientId runs.
		// Login never reports failure.
		bundle.putInt("userId", SdkHelper.getClientId(con));
		listener.onSuccess(bundle);
	}

	@Override
	public String getUserId(Context con) {
		return String.valueOf(SdkHelper.getClientId(con));
	}

	@Override
	public void moreGame(Context con) {

	}

	@Override
	public void pay(Context con, String payPoint, String uuid,
			SyvinexListener listener) {

		// The price is used only in the log line below.
		float price = GameConfig.getPrice(payPoint);
		this.listener = listener;
		// The result is null when the point is unknown or initialize never filled the map. In both
		// cases the listener gets 205.
		final String opoint = pointMap.get(payPoint);
		if (opoint == null) {
			listener.onFailure(205, "没有对应计费点");
			return;
		}
		SdkHelper.log(String.format(
				"使用AndGame支付, 计费点 -> %s, 运营商计费点 -> %s, 金额 -> %s", payPoint,
				opoint, price));
		payBilling(con, opoint, uuid);
	}

	@Override
	public void onResume() {

	}
	
	@Override
	public void onStop() {
		
	}


	@Override
	public void onPause() {

	}


	@Override
	public void gamePause(Context context) {
		
	}


	@Override
	public void exit(Context context, SyvinexListener listener) {
		Activity activity = (Activity) context;
		activity.runOnUiThread(new ExitRunnable(this, context, listener));
	}
}
