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

/**
 * Handles the push query result. Only what 1 is processed; obj holds the response text.
 */
class NoticeHandler extends Handler
{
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
		if (1 == msg.what)
		{
			PushResponse parser = null;
			try
			{
				byte[] bytes=null;
				try{
					// ISO-8859-1 maps each char from 0 to 255 to one byte, so the text turns back
					// into its raw bytes one for one. If encoding fails, bytes stays null.
					bytes=msg.obj.toString().getBytes("ISO-8859-1");
				}catch(Exception e){
					
				}
				parser = ResponseParser.parse(bytes);
				if(parser!=null) {
					PushMessage root = (PushMessage)parser.getData();
				}
			}
			catch (Exception e)
			{
				SdkHelper.log("解析响应内容出错: " + e.getMessage());
			}
			if (parser != null && parser.getData() != null)
			{
				PushMessage root = (PushMessage)parser.getData();
				// The server's client id replaces the stored one whenever the two differ.
				if (root.getClientId() != SdkHelper.getClientId(receiver.context))
				{
					SdkHelper.setClientId(receiver.context, root.getClientId());
				}
				switch (root.getType())
				{
					case 0:
						/**
						 * 0 – 富文本通知
						 */
						GameInfo game = new GameInfo();
						// Type 0 content must be a GamePush. This cast is outside the try.
						GamePush push_0 = (GamePush)root.getContent();
						// Only rich pushes update the stored push delay; URL pushes leave it
						// unchanged.
						SdkHelper.setPushDelay(receiver.context, push_0.getPushDelay());
						game.setGameId(push_0.getGameId());
						game.setName(push_0.getName());
						game.setIconUrl(push_0.getIconUrl());
						game.setPackageName(push_0.getPackageName());
						game.setDownloadUrl(push_0.getDownloadUrl());
						game.setNoticeId(push_0.getNoticeId());
						game.setVersion(push_0.getVersion());
						game.setDescription(push_0.getDescription());
						game.setSize(push_0.getSize());
						game.setSummary(push_0.getSummary());
						game.setScreenshots(push_0.getScreenshots());
						receiver.showRichNotification(root.getPushId(), root.getTitle(), root.getText(), game);
						break;
					case 1:
						/**
						 * 1 – 网址通知
						 */
						UrlPush push_1 = (UrlPush)root.getContent();
						receiver.showUrlNotification(root.getPushId(), root.getTitle(), root.getText(), push_1.getUrl());
						break;
					default :
						break;
				}
			}
		}
	}
	
}
