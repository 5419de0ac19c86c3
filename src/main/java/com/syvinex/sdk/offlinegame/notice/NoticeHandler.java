/*
 * Turns raw push responses into notifications. Messages with what 1 carry the response as text in
 * obj; the text is turned back into bytes, parsed into a PushMessage, and the client id it carries
 * is stored when it differs from the saved one. By push type, the handler then asks its
 * NoticeReceiver for a rich game notification or a URL notification. The parsed-message path reads
 * the receiver's context, so onReceive must have set it before such a message is handled.
 */
package com.syvinex.sdk.offlinegame.notice;

import android.os.Handler;
import android.os.Message;

import com.syvinex.sdk.offlinegame.model.GameInfo;
import com.syvinex.sdk.offlinegame.model.GamePush;
import com.syvinex.sdk.offlinegame.model.PushMessage;
import com.syvinex.sdk.offlinegame.model.PushResponse;
import com.syvinex.sdk.offlinegame.model.UrlPush;
import com.syvinex.sdk.offlinegame.util.ResponseParser;
import com.syvinex.sdk.offlinegame.util.SdkHelper;

class NoticeHandler extends Handler
{
	/**
	 * The receiver whose context and notification methods this handler uses; fixed at
	 * construction.
	 */
	final NoticeReceiver receiver ;
	
	NoticeHandler(NoticeReceiver r){
		receiver = r ;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null&&msg.obj!=null)
		{
			SdkHelper.log(msg.obj.toString());
		}
		// Only what 1 holds a response to parse; other codes are just logged above.
		if (1 == msg.what)
		{
			PushResponse response = null;
			try
			{
				byte[] bytes=null;
				try{
					// ISO-8859-1 maps each char 0–255 to one byte, so text built the same way from
					// raw bytes converts back byte for byte; if this fails, bytes stays null and
					// is passed to the parser as is.
					bytes=msg.obj.toString().getBytes("ISO-8859-1");
				}catch(Exception e){
					
				}
				response = ResponseParser.parse(bytes);
			}
			catch (Exception e)
			{
				SdkHelper.log("解析响应内容出错: " + e.getMessage());
			}
			if (response != null && response.getData() != null)
			{
				// The cast assumes a response's data is always a PushMessage.
				PushMessage root = (PushMessage)response.getData();
				// Keeps the locally saved client id in step with the one the server sent.
				if (root.getClientId() != SdkHelper.getClientId(receiver.context))
				{
					SdkHelper.setClientId(receiver.context, root.getClientId());
				}
				// Type 0 builds a game notification and type 1 a URL notification; any other type
				// is dropped silently.
				switch (root.getType())
				{
					case 0:
						/**
						 * 0 – 富文本通知
						 */
						GameInfo game = new GameInfo();
						GamePush gamePush = (GamePush)root.getContent();
						// The push delay from the message is saved even if the notification below
						// ends up not being shown.
						SdkHelper.setPushDelay(receiver.context, gamePush.getPushDelay());
						game.setGameId(gamePush.getGameId());
						game.setName(gamePush.getName());
						game.setIconUrl(gamePush.getIconUrl());
						game.setPackageName(gamePush.getPackageName());
						game.setDownloadUrl(gamePush.getDownloadUrl());
						game.setNoticeId(gamePush.getNoticeId());
						game.setVersion(gamePush.getVersion());
						game.setDescription(gamePush.getDescription());
						game.setSize(gamePush.getSize());
						game.setSummary(gamePush.getSummary());
						game.setScreenshots(gamePush.getScreenshots());
						receiver.showRichNotification(root.getPushId(), root.getTitle(), root.getText(), game);
						break;
					case 1:
						/**
						 * 1 – 网址通知
						 */
						UrlPush urlPush = (UrlPush)root.getContent();
						// Only the URL is passed on; showUrlNotification drops it unless it is a
						// network URL.
						receiver.showUrlNotification(root.getPushId(), root.getTitle(), root.getText(), urlPush.getUrl());
						break;
					default :
						break;
				}
			}
		}
	}
	
}
