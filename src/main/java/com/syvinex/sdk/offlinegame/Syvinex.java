/*
 * Wraps the single AndGame payment channel behind the calls the game makes. The constructor must
 * run first: it stores the game id and channel, loads GameConfig, initialises the channel and
 * reports the start with the init outcome. Login, user id, more games, exit and lifecycle calls
 * pass straight through, while pay reports the order before handing it to the channel.
 */
package com.syvinex.sdk.offlinegame;

import android.app.Activity;
import android.content.Context;

import com.syvinex.sdk.offlinegame.api.Payment;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.syvinex.sdk.offlinegame.api.andgame.AndGamePayment;
import com.syvinex.sdk.offlinegame.net.HttpSender;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

import org.apache.http.entity.ByteArrayEntity;

/**
 * The SDK's entry point for the game. It loads the settings, starts the AndGame channel and
 * reports the start and each order to the SDK server.
 */
public class Syvinex {
	private final Payment payment;

	/**
	 * The init result goes to listener. The start report is sent off the main thread.
	 */
	public Syvinex(Activity activity, int gameId, SyvinexListener listener) {
		SdkHelper.setGameId(activity, gameId);
		SdkHelper.loadChannelFromAssets(activity);
		// GameConfig is loaded before payment.init, because init reads the fee config from
		// GameConfig.feeConfig.
		GameConfig.load(activity);
		payment = new AndGamePayment();
		boolean init = payment.init(activity, listener);
		send(SdkHelper.buildStartPacket(activity, Payment.PAYMENT_TYPE_ANDGAME,
				init ? Payment.STATUS_SUCCESS : Payment.STATUS_FAILED));
	}

	public void login(Context con, SyvinexListener listener) {
		payment.login(con, listener);
	}

	public String getUserId(Context con) {
		return payment.getUserId(con);
	}

	public void moreGame(Context con) {
		payment.moreGame(con);
	}

	/**
	 * Reports the order, cpInfo as its id, then pays with cpInfo as the order uuid.
	 */
	public void pay(Context con, String point, String cpInfo, int payType, SyvinexListener listener) {
		// The order report goes out before the channel pays; its fee is the float price as text,
		// for example 0.0 for a point with no price.
		send(SdkHelper.buildOrderPacket(SdkHelper.getClientId(con), SdkHelper.getDeviceId(con),
				SdkHelper.getSubscriberId(con), SdkHelper.getGameId(con), SdkHelper.getAppVersion(con),
				SdkHelper.getChannelKey(con), cpInfo, payType, String.valueOf(GameConfig.getPrice(point))));
		payment.pay(con, point, cpInfo, listener);
	}

	public void exit(Context con, SyvinexListener listener) {
		payment.exit(con, listener);
	}

	public void onPause() {
		payment.onPause();
	}

	public void onResume() {
		payment.onResume();
	}

	/**
	 * Posts a packet to the SDK server off the main thread.
	 */
	public static void send(final byte[] packet) {
		// Each packet gets its own thread, so packets may arrive out of order; with no handler, a
		// failure is only logged.
		new Thread(new Runnable() {
			public void run() {
				HttpSender.post("http://ogsdk.example/api", new ByteArrayEntity(packet), null);
			}
		}).start();
	}
}
