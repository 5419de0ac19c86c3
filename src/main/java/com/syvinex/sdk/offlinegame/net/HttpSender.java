/*
 * Sends one binary POST and turns the outcome into a message for the optional handler. With no
 * handler, the answer is read and dropped, and errors are only logged.
 */
package com.syvinex.sdk.offlinegame.net;

import android.os.Handler;

import com.syvinex.sdk.offlinegame.util.SdkHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * Posts to the SDK server and blocks until the answer is read, so callers run it off the main
 * thread.
 */
public class HttpSender {
	/**
	 * A given handler gets what=1 with the answer as ISO-8859-1 text, one char per byte, or what=0
	 * with the error text.
	 */
	public static void post(String url, HttpEntity entity, Handler handler) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The body must be written and closed before getInputStream, which completes the
			// request and waits for the answer.
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();

			// An HTTP error status makes getInputStream throw, so that case ends in the what=0
			// branch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			for (int n; (n = in.read(buff)) != -1;) {
				answer.write(buff, 0, n);
			}
			in.close();
			if (handler != null) {
				// ISO-8859-1 maps every byte 0 to 255 to one char, so getBytes("ISO-8859-1") gives
				// the exact bytes back.
				handler.obtainMessage(1, new String(answer.toByteArray(), "ISO-8859-1")).sendToTarget();
			}
		} catch (Exception e) {
			SdkHelper.log("请求服务器出错: " + e);
			if (handler != null) {
				handler.obtainMessage(0, String.valueOf(e)).sendToTarget();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
