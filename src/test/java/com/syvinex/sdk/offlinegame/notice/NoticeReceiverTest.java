/*
 * Each test sets the push the local SdkServer will answer, then fakes a screen unlock so the SDK
 * queries that server off the main thread and posts its result to the main looper, which the test
 * runs by hand. After that the test reads the posted notifications, the SdkHelper settings or the
 * packets the server counted. A new server for each test keeps the received packets and the client
 * ids it assigns from carrying over.
 */
package com.syvinex.sdk.offlinegame.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvinex.sdk.offlinegame.model.GameInfo;
import com.syvinex.sdk.offlinegame.util.SdkHelper;
import com.zaldarix.ogonl.garenrun.R;

import java.util.List;
import java.util.Map;

import ogsdk.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push notices: the unlock broadcast reaches NoticeReceiver, which asks the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeReceiverTest {
	/**
	 * Its constructor points the JVM's HTTP proxy at itself, so the SDK's requests land here.
	 */
	private SdkServer server;
	private Application context;
	private NotificationManager notices;

	@Before
	public void start() throws Exception {
		server = new SdkServer();
		context = RuntimeEnvironment.getApplication();
		notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Unlocks the screen with the push interval passed, and runs the answer on the main thread. */
	private void unlock() throws InterruptedException {
		// Clearing pref_time first is what lets the query through: the first test shows that a
		// second broadcast without this clear sends no second device packet.
		context.getSharedPreferences("pref_time", Context.MODE_PRIVATE).edit().clear().commit();
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		awaitMain();
	}

	/** Waits until a background thread posts to the main thread, then runs what it posted. */
	private static void awaitMain() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs what is already queued, including delivery of the broadcast.
		main.idle();
		// Polls every 50 ms while nothing is queued, for at most 200 rounds (about 10 s); if
		// nothing comes, the last idle simply runs nothing.
		for (int i = 0; i < 200 && main.isIdle(); i++) {
			Thread.sleep(50);
		}
		main.idle();
	}

	/**
	 * server.received() returns a copy, so packets the server thread adds during the loop don't
	 * disturb it.
	 */
	private int received(String kind) {
		int n = 0;
		for (Map<String, String> packet : server.received()) {
			n += kind.equals(packet.get("packet")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void unlockQueriesOnlyWhenTheIntervalAllows() throws Exception {
		unlock();
		assertEquals("", server.await("device", 1).get("orderId"));
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// No pref_time clear this time; the 500 ms sleep gives any background query time to reach
		// the server, and the count must still be one.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertEquals(1, received("device"));
	}

	@Test
	public void richPushCachesTheIconThenPostsANoticeThatOpensEx() throws Exception {
		// Push delay 3 is checked below as 3 * 60 * 60 * 1000 = 10,800,000 ms; 77 becomes the
		// notification id.
		server.pushGame(9, "新游戏", "快来玩", 3, 2001, 77, "Dragon", "http://ogsdk.example/icon.png",
				"com.example.dragon", "http://ogsdk.example/dragon.apk", "1.2", "A dragon game", "12M",
				"Dragon, 12M", "");
		unlock();
		// The first answer posts nothing yet; the second awaitMain gives the icon fetch its
		// main-thread turn, and only the second unlock, answered with the same push, posts notice
		// 77.
		assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
		awaitMain();
		unlock();

		Notification notice = shadowOf(notices).getNotification(77);
		assertNotNull(notice);
		assertEquals(R.layout.syvinex_notice, notice.contentView.getLayoutId());
		View view = notice.contentView.apply(context, null);
		assertEquals("新游戏", ((TextView) view.findViewById(R.id.title)).getText().toString());
		assertEquals("快来玩", ((TextView) view.findViewById(R.id.text)).getText().toString());
		assertEquals(3 * 60 * 60 * 1000, SdkHelper.getPushDelay(context));

		// The tap opens Ex with the push id and the GameInfo taken from the push.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Ex.class.getName(), open.getComponent().getClassName());
		assertEquals(9, open.getIntExtra("push_id", 0));
		GameInfo game = (GameInfo) open.getSerializableExtra("game");
		assertEquals("http://ogsdk.example/dragon.apk", game.getDownloadUrl());

		// Tapping the notice reports the tap with the push id as its order id.
		Robolectric.buildActivity(Ex.class, open).setup();
		assertEquals("9", server.await("report", 1).get("orderId"));
	}

	@Test
	public void urlPushPostsOnlyWebUrls() throws Exception {
		server.push(5, 1, "新闻", "新版本上线", "https://ogsdk.example/news");
		unlock();
		List<Notification> posted = shadowOf(notices).getAllNotifications();
		assertEquals(1, posted.size());
		Intent view = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://ogsdk.example/news", view.getDataString());

		// An ftp url posts nothing: the count stays at one, the notice from push 5.
		server.push(6, 1, "新闻", "ftp", "ftp://ogsdk.example/news");
		unlock();
		assertEquals(1, shadowOf(notices).getAllNotifications().size());
	}

	@Test
	public void answerReplacesTheClientIdAndOtherTypesShowNothing() throws Exception {
		// The SDK sent client id 0, so the server handed out its first id, 1001, which the SDK
		// stored.
		server.push(4, 5, "", "", null);
		unlock();
		assertEquals(1001, SdkHelper.getClientId(context));
		assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
	}

	@Test
	public void unreachableServerShowsNothing() throws Exception {
		// Nothing is posted, and awaitMain may wait its full 10 s if no main-thread post comes.
		server.stop();
		unlock();
		assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
	}
}
