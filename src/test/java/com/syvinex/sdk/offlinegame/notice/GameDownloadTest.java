/*
 * Runs Ex under Robolectric against a fresh SDK server per test. open builds the Intent a rich
 * notice would carry, and rows reads the download table through the same DatabaseFactory helper
 * the code writes with. downloadComplete sends the completion broadcast and idles the main looper,
 * so receivers run before the assertions. The tests cover confirm followed by install, cancel, and
 * an already installed game.
 */
package com.syvinex.sdk.offlinegame.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.syvinex.sdk.offlinegame.model.GameInfo;
import com.syvinex.sdk.offlinegame.util.DatabaseFactory;
import com.syvinex.sdk.offlinegame.util.DatabaseHelper;
import com.syvinex.sdk.offlinegame.util.SdkHelper;
import com.zaldarix.ogonl.garenrun.R;

import ogsdk.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A rich notice's game: Ex offers the download, and NoticeReceiver installs it when it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
	private SdkServer server;
	private Application context;
	private DownloadManager downloads;

	@Before
	public void start() throws Exception {
		// A new server is made for each test and stopped in stop after the tap report arrives.
		server = new SdkServer();
		context = RuntimeEnvironment.getApplication();
		downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@After
	public void stop() throws Exception {
		// Each opening reports the tap; it must not reach the next test's server.
		server.await("report", 1);
		server.stop();
	}

	/** The intent of a rich notice, as NoticeReceiver builds it. */
	private Ex open() {
		GameInfo game = new GameInfo();
		game.setPackageName("com.example.dragon");
		game.setDownloadUrl("http://ogsdk.example/dragon.apk");
		game.setSummary("Dragon, 12M");
		Intent intent = new Intent(context, Ex.class).putExtra("push_id", 9).putExtra("game", game);
		// setup runs onCreate, so the report is sent and the branch is taken before open returns.
		return Robolectric.buildActivity(Ex.class, intent).setup().get();
	}

	/** The SDK table's rows, as "id filename". */
	private String rows() {
		// Every argument after the columns is null, so the query returns all rows in default
		// order.
		Cursor rows = DatabaseFactory.getHelper(context, DatabaseHelper.DATABASE_NAME).getReadableDatabase()
				.query(DatabaseHelper.TABLE_NAME, new String[] { "id", "filename" }, null, null, null, null, null);
		String all = "";
		// Each row adds "id filename;", so an empty table gives an empty string.
		while (rows.moveToNext()) {
			all += rows.getLong(0) + " " + rows.getString(1) + ";";
		}
		rows.close();
		return all;
	}

	private void downloadComplete(long id) {
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling the main looper delivers the broadcast before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmDownloadsTheGameAndItsCompletionStartsTheInstaller() {
		Ex ex = open();
		assertEquals("Dragon, 12M", ((TextView) ex.findViewById(R.id.message)).getText().toString());
		ex.findViewById(R.id.confirm).performClick();
		// confirm calls download before finish, so the request and the row exist once the click
		// returns.
		assertTrue(ex.isFinishing());

		assertEquals(1, shadowOf(downloads).getRequestCount());
		// The download id is not known in advance, so it is read from the single row.
		long id = Long.parseLong(rows().split(" ")[0]);
		assertEquals(id + " com.example.dragon.apk;", rows());
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		assertEquals("http://ogsdk.example/dragon.apk", shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/com.example.dragon.apk"));

		// A completion for an id with no row starts nothing.
		downloadComplete(id + 1);
		assertNull(shadowOf(context).getNextStartedActivity());
		// The matching id opens the installer on the same file and removes the row.
		downloadComplete(id);
		Intent install = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/Download/com.example.dragon.apk"));
		assertEquals("", rows());
	}

	@Test
	public void cancelClosesWithoutDownload() {
		Ex ex = open();
		ex.findViewById(R.id.cancle).performClick();
		assertTrue(ex.isFinishing());
		// cancle finishes without enqueueing, so no request is made.
		assertEquals(0, shadowOf(downloads).getRequestCount());
	}

	@Test
	public void installedGameIsLaunched() {
		PackageInfo dragon = new PackageInfo();
		dragon.packageName = "com.example.dragon";
		// Installs the package together with a MAIN/LAUNCHER activity, so the launch started from
		// Ex has a component to name.
		shadowOf(context.getPackageManager()).installPackage(dragon);
		ComponentName main = new ComponentName("com.example.dragon", "com.example.dragon.Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);

		Ex ex = open();
		// An installed game makes onCreate finish right after launching, with no download.
		assertTrue(ex.isFinishing());
		assertEquals(main, shadowOf(ex).getNextStartedActivity().getComponent());
		assertEquals(0, shadowOf(downloads).getRequestCount());

		// A package that is gone by the time of the launch starts nothing.
		SdkHelper.launchApp(context, "com.example.gone");
		assertNull(shadowOf(context).getNextStartedActivity());
	}
}
