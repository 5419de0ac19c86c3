/*
 * Reads the GameInfo and push id from its Intent and sends a report packet before any branch. An
 * installed game is launched and the activity closes without a layout. Otherwise the alert_message
 * layout shows the summary; confirm enqueues the download and records its id and file name in the
 * SDK table, and cancle only closes.
 */
package com.syvinex.sdk.offlinegame.notice;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.syvinex.sdk.offlinegame.Syvinex;
import com.syvinex.sdk.offlinegame.model.GameInfo;
import com.syvinex.sdk.offlinegame.util.DatabaseFactory;
import com.syvinex.sdk.offlinegame.util.DatabaseHelper;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

/**
 * Opened by a rich notice with push_id and game. It reports the tap, then launches the game when
 * it is installed, or asks whether to download it.
 */
public class Ex extends Activity {
	private GameInfo game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = (GameInfo) getIntent().getSerializableExtra("game");
		// A missing push_id extra is reported as "0".
		Syvinex.send(SdkHelper.buildReportPacket(SdkHelper.getClientId(this), SdkHelper.getDeviceId(this),
				SdkHelper.getSubscriberId(this), SdkHelper.getGameId(this), SdkHelper.getAppVersion(this),
				SdkHelper.getChannelKey(this), String.valueOf(getIntent().getIntExtra("push_id", 0))));

		if (SdkHelper.isPackageInstalled(this, game.getPackageName())) {
			SdkHelper.launchApp(this, game.getPackageName());
			finish();
			return;
		}
		// Layout and view ids are looked up by name in the host app's package, so the app must
		// ship alert_message with message, confirm and cancle.
		setContentView(SdkHelper.getResourceId("alert_message", "layout", getPackageName(), this));
		((TextView) findViewById(SdkHelper.getResourceId("message", "id", getPackageName(), this))).setText(game.getSummary());
		findViewById(SdkHelper.getResourceId("confirm", "id", getPackageName(), this)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				download();
				finish();
			}
		});
		findViewById(SdkHelper.getResourceId("cancle", "id", getPackageName(), this)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Downloads the game to Downloads/<packageName>.apk and keeps its file name by download id.
	 */
	private void download() {
		// DownloadCompleteHandler rebuilds the same Downloads path from this name, so the two must
		// agree.
		String filename = game.getPackageName() + ".apk";
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(game.getDownloadUrl()));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		request.setTitle(game.getName());
		long id = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		SdkHelper.log("下载 -> " + game.getDownloadUrl() + ", id -> " + id);

		ContentValues values = new ContentValues();
		// id is the table's integer primary key, so the DownloadManager id links the completion
		// broadcast to this file name.
		values.put("id", id);
		values.put("filename", filename);
		DatabaseFactory.getHelper(this, DatabaseHelper.DATABASE_NAME).getWritableDatabase()
				.insert(DatabaseHelper.TABLE_NAME, null, values);
	}
}
