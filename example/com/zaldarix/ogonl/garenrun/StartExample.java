/*
 * Drives the game activity through the calls Unity makes (user name, login, two payments, exit),
 * then plays the Android side of a push: a news item queued on the server, a screen-unlock
 * broadcast, and a wait for the notice. Reports and pushes travel on worker threads, so each step
 * that depends on them waits on the server or polls. At the end it prints the Unity messages, the
 * server's packets and the notices.
 */
package com.zaldarix.ogonl.garenrun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import ogsdk.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the Unity scripts would use it, with Robolectric as the Android host and the
 * SDK server stand-in on 127.0.0.1, then prints what the game side and the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		SdkServer server = new SdkServer();
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Reports leave on background threads, so the test waits for the first start packet before
		// making any calls.
		server.await("start", 1);

		System.out.println("GetUserName -> " + game.GetUserName());
		game.LoginSdk();
		game.Payment("coin100", 100, "order-1", 14);
		server.await("payResult", 1);
		game.Payment("no-such-point", 100, "order-2", 14);
		game.ExitGame();

		// The Android host's part: the screen is unlocked, and the server has a news push.
		server.push(7, 1, "Garen Run", "新版本上线", "https://ogsdk.example/news");
		game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		server.await("device", 1);
		NotificationManager notices = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 100 times at 50 ms, about 5 seconds, and idles the main looper each round so
		// handler messages posted from worker threads get run; the loop stops early once a notice
		// is posted.
		for (int i = 0; i < 100 && shadowOf(notices).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("GetUserName -> " + game.GetUserName());

		System.out.println("\nUnity received:");
		for (String message : UnityPlayer.messages) {
			System.out.println("  " + message);
		}
		System.out.println("Server received:");
		for (Object packet : server.received()) {
			System.out.println("  " + packet);
		}
		System.out.println("Notices posted:");
		for (Notification notice : shadowOf(notices).getAllNotifications()) {
			System.out.println("  " + notice.tickerText + " -> " + shadowOf(notice.contentIntent).getSavedIntent());
		}
		server.stop();
	}
}
