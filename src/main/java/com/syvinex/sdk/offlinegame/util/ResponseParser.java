/*
 * Checks a push answer's 5-byte header and checksum, then reads the body field by field into a
 * PushMessage, adding a GamePush or UrlPush according to type. Any mismatch or early end gives
 * null.
 */
package com.syvinex.sdk.offlinegame.util;

import com.syvinex.sdk.offlinegame.model.GamePush;
import com.syvinex.sdk.offlinegame.model.PushMessage;
import com.syvinex.sdk.offlinegame.model.PushResponse;
import com.syvinex.sdk.offlinegame.model.UrlPush;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the push answer: 26 (2 bytes), packet type 1, checksum of the body (2), then the body:
 * clientId (2), pushId (2), type (1), title, text and the content of the type. Strings are a
 * one-byte length and UTF-8.
 */
public class ResponseParser {
	/**
	 * Returns null for null, short or damaged input.
	 */
	public static PushResponse parse(byte[] bytes) {
		if (bytes == null || bytes.length < 5) {
			return null;
		}
		// body is used only for the checksum; the stream below reads from the start of bytes,
		// header included.
		byte[] body = Arrays.copyOfRange(bytes, 5, bytes.length);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			// The checks short-circuit, so the checksum is computed only once 26 and type 1 match;
			// for example, a body of {1, 255} must carry 256.
			if (in.readUnsignedShort() != 26 || in.readUnsignedByte() != 1
					|| in.readUnsignedShort() != Checksum.compute(body)) {
				SdkHelper.log("响应头或校验和有误.");
				return null;
			}
			PushMessage message = new PushMessage();
			message.setClientId(in.readUnsignedShort());
			message.setPushId(in.readUnsignedShort());
			message.setType(in.readUnsignedByte());
			message.setTitle(readString(in));
			message.setText(readString(in));
			if (message.getType() == 0) {
				GamePush push = new GamePush();
				// Game fields follow a fixed order: delay (1), gameId (2), noticeId (2), then nine
				// strings; reordering them breaks the match with the server.
				push.setPushDelay(in.readUnsignedByte());
				push.setGameId(in.readUnsignedShort());
				push.setNoticeId(in.readUnsignedShort());
				push.setName(readString(in));
				push.setIconUrl(readString(in));
				push.setPackageName(readString(in));
				push.setDownloadUrl(readString(in));
				push.setVersion(readString(in));
				push.setDescription(readString(in));
				push.setSize(readString(in));
				push.setSummary(readString(in));
				push.setScreenshots(readString(in));
				message.setContent(push);
			} else if (message.getType() == 1) {
				UrlPush push = new UrlPush();
				push.setUrl(readString(in));
				message.setContent(push);
			}
			return new PushResponse(message);
		} catch (IOException e) {
			SdkHelper.log("响应内容不完整.");
			return null;
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readUnsignedByte()];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}
}
