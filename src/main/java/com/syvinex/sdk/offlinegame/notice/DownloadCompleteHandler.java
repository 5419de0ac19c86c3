/*
 * Given a finished download id and its file name, opens the system installer on
 * Downloads/<filename> and deletes the id's row from the download table shared through
 * owner.database.
 */
package com.syvinex.sdk.offlinegame.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.syvinex.sdk.offlinegame.util.DatabaseHelper;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

import java.io.File;

/**
 * Installs a finished game download and forgets its row.
 */
class DownloadCompleteHandler {
	final NoticeReceiver owner;

	DownloadCompleteHandler(NoticeReceiver owner) {
		this.owner = owner;
	}

	void handle(Context context, long id, String filename) {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
		SdkHelper.log("安装 -> " + file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because context is not always an Activity, and starting an activity from another
		// kind of context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		owner.database.delete(DatabaseHelper.TABLE_NAME, "id=?", new String[] { String.valueOf(id) });
	}
}
