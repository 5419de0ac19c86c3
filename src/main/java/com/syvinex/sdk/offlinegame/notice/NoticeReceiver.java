/*
 * Broadcast receiver for two events. On screen unlock it starts a push query on a new thread, if
 * SdkHelper's interval check allows it; results come back through the NoticeHandler field, which
 * calls the two show methods here. On a DownloadManager completion it looks up the file name
 * stored for the download id in the SDK database and passes it to DownloadCompleteHandler. The
 * context field is replaced on every onReceive and read later by the show methods, and all
 * layouts, ids and drawables are looked up by name, so the host app must ship resources with those
 * names.
 */
package com.syvinex.sdk.offlinegame.notice;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.syvinex.sdk.offlinegame.model.GameInfo;
import com.syvinex.sdk.offlinegame.util.DatabaseFactory;
import com.syvinex.sdk.offlinegame.util.DatabaseHelper;
import com.syvinex.sdk.offlinegame.util.ImageLoader;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

public class NoticeReceiver extends BroadcastReceiver
{
	Context context ;
	SQLiteDatabase database ;
	private DatabaseHelper dbHelper ;

	/**
	 * 创建富文本通知
	 * @param game 游戏信息
	 */
	void showRichNotification(int push_id, String title, String text, GameInfo game) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated View exists only to give ImageLoader an ImageView; the notification itself
		// shows the RemoteViews built next from the same layout.
		View customView=inflater.inflate(SdkHelper.getResourceId("syvinex_notice", "layout", context.getPackageName(), context), null);
		ImageView iv=(ImageView)customView.findViewById(SdkHelper.getResourceId("image", "id", context.getPackageName(), context));
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), SdkHelper.getResourceId("syvinex_notice", "layout", context.getPackageName(), context));
		
		// A bundled icon is set first and replaced below once the game icon bitmap is available.
		remoteViews.setImageViewResource(SdkHelper.getResourceId("image", "id", context.getPackageName(), context), SdkHelper.getResourceId("syvinex_d_icon", "drawable", context.getPackageName(), context));
		remoteViews.setTextViewText(SdkHelper.getResourceId("title", "id", context.getPackageName(), context), title);
		remoteViews.setTextViewText(SdkHelper.getResourceId("text", "id", context.getPackageName(), context), text);
		
		ImageLoader downloader=new ImageLoader(context);
		// When the icon is not returned right away, no notification is posted here; loading
		// continues with a NoticeImageCallback that holds this receiver.
		Bitmap bd=downloader.loadImage(game.getIconUrl(),iv,new NoticeImageCallback(this));
		if(bd==null){
			return;
		}
		remoteViews.setImageViewBitmap(SdkHelper.getResourceId("image", "id", context.getPackageName(), context), bd);
		
		Notification mNotification = new Notification(SdkHelper.getResourceId("syvinex_app", "drawable", context.getPackageName(), context), title, System.currentTimeMillis());
		// Tapping opens Ex with the push id and the whole GameInfo as extras.
		Intent i = new Intent(context, Ex.class);
		i.putExtra("push_id", push_id);
		i.putExtra("game", game);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every rich
		// notification, so each new one replaces the extras that earlier ones open with.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,i, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(context, title, text, contentIntent);
		// Assignment replaces any flags set before, leaving only auto-cancel on tap.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView=remoteViews;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice id is the notification id, so a later push with the same notice id replaces
		// the shown one.
		notificationManager.notify(game.getNoticeId(), mNotification);
	}
	
	/**
	 * 创建网址通知
	 * @param url 网址
	 */
	void showUrlNotification(int push_id, String title, String text, String url) 
	{
		// Only http or https URLs are accepted; anything else posts nothing.
		if (url == null || !URLUtil.isNetworkUrl(url)) {
			return;
		}
		Uri uri=Uri.parse(url);
		Intent urlIntent = new Intent("android.intent.action.VIEW",uri);
		urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		Notification mNotification = new Notification(SdkHelper.getResourceId("syvinex_url", "drawable", context.getPackageName(), context), title, System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, urlIntent, 0);
		mNotification.setLatestEventInfo(context, title, text, pendingIntent);
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The current time cut to an int serves as the id, so each URL notification normally gets
		// its own slot rather than replacing one.
		notificationManager.notify((int) System.currentTimeMillis(), mNotification);
	}
	private NotificationManager notificationManager;
	/**
	 * 推送通知
	 */
	private void pushNotices(Context context) 
	{
		SdkHelper.log("push in.");
		// The interval check decides whether enough time has passed since the last push; if not,
		// nothing is queried.
		if (SdkHelper.checkPushInterval(context))
		{
			// The query runs off the main thread; it gets this receiver so its result can reach
			// the handler below.
			new Thread(new PushQueryTask(this,context)).start();
		}
		else
		{
			SdkHelper.log("can not push.");
		}
	}
	/**
	 * Created with the receiver, so it is bound to the looper of the thread that constructs this
	 * receiver.
	 */
	Handler handler =new NoticeHandler(this);

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Must be set before pushNotices, since the handler and show methods read this field
		// later.
		this.context = context;
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_USER_PRESENT))
		{
			//收到解锁广播,开始推送通知
			pushNotices(context);
		}
		else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) 
		{
			dbHelper= DatabaseFactory.getHelper(context, DatabaseHelper.DATABASE_NAME);
			database= dbHelper.getWritableDatabase();
			// Falls back to 0 when the extra is missing, which matches no stored row unless one
			// has id 0.
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			
			Cursor localCursor =database.query(DatabaseHelper.TABLE_NAME, new String[]{"filename"}, "id=?", new String[]{downId+""}, null, null, null);
			String filename="";
			if(localCursor.moveToFirst()){
				filename =localCursor.getString(0);
			}
			localCursor.close();
			// An unknown download id leaves filename empty, and the completion is ignored.
			if (null != filename && !"".equals(filename))
			{
				// DownloadManager exists only from API level 9 (Gingerbread), hence the version
				// check.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
					SdkHelper.log("启动下载...");
					new DownloadCompleteHandler(this).handle(context, downId, filename);
				}
			
			}
		}
	}
}
