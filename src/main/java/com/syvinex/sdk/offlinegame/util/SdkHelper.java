/*
 * Static helpers shared by the SDK. They keep identity and settings in SharedPreferences, look up
 * device and network data, load assets, and build binary packets for the report server. Each
 * packet builder writes a body of integers from ByteUtil.intToBytes and strings prefixed by a
 * one-byte length. It computes Checksum over that body, resets the same stream, and writes a
 * header of the constant 26, a one-byte packet type and the checksum, followed by the body.
 * buildStartPacket reads its fields from the getters here, so those fields hold defaults until the
 * matching setters run. sendPayResult builds and posts a pay-result packet, and startReport runs a
 * ReportTask on a new thread.
 */
package com.syvinex.sdk.offlinegame.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.syvinex.sdk.offlinegame.GameConfig;
import com.syvinex.sdk.offlinegame.net.HttpSender;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Properties;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class SdkHelper {
	/**
	 * Returns 0 when no resource matches, as Resources.getIdentifier does.
	 */
	public static int getResourceId(String name, String defType, String defPackage, Context cxt) {
		Resources resources = cxt.getResources();
		return resources.getIdentifier(name, defType, defPackage);
	}

	/**
	 * Reads channel_key from fg_prefs, or 100 if it was never stored. It is written by
	 * setChannelKey and by loadChannelFromAssets.
	 */
	public static Integer getChannelKey(Context con) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		return sp.getInt("channel_key", 100);
	}

	/**
	 * Decodes with StringCodec and then parses JSON. A failure in either step yields null, so
	 * callers must handle null.
	 */
	public static JSONObject parseJsonConfig(String config) {
		JSONObject json = null;
		try {
			String jsonString = StringCodec.decode(config);

			json = new JSONObject(jsonString);
		} catch (Exception e) {
		}
		return json;
	}

	public static void sendPayResult(int clientId, String deviceId, String subscriberId, int gameId,
			String appVersion, int channelKey, String orderId, int payType, int payResult, String gamePointNo,
			String extra) {
		// With no order id, nothing is built or sent.
		if (orderId == null || "".equals(orderId)) {
			return;
		}
		// gamePointNo is sent as the packet's pay point field and extra as its fee field.
		byte[] bytes = buildPayResultPacket(clientId, deviceId, subscriberId, gameId, appVersion, channelKey, payType,
				orderId, payResult, gamePointNo, extra);
		// buildPayResultPacket can return an empty array if its first write throws.
		if (bytes == null || bytes.length == 0) {
			log("生成支付结果请求信息出错.");
			return;
		}
		// If the entity cannot be created, the failure is only logged and nothing is posted.
		ByteArrayEntity reqBuff = null;
		try {
			reqBuff = new ByteArrayEntity(bytes);
		} catch (final Exception e) {
			log(e.getMessage());
		}
		if (reqBuff != null) {
			HttpSender.post("http://ogsdk.example/api", reqBuff, null);
		}
	}

	public static void setChannelKey(Context con, int channelKey) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("channel_key", channelKey);
		// commit writes synchronously and blocks until the preference file is saved.
		edit.commit();
	}

	public static void startReport(final Context con, final int type, final int result, final String uuid,
			final String fee, final String code) {
		// Each call starts its own thread, with no pooling. ReportTask takes the same values in a
		// different order (uuid, result, type), so keep the two in step when editing.
		new Thread(new ReportTask(con, uuid, result, type, fee, code)).start();
	}

	public static void setOpChannel(Context con, String channel) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("op_channel", channel);
		edit.commit();
	}

	/**
	 * Body order: client id, game id, version, channel, device id, subscriber id, pay type, order
	 * id, pay result, pay point, fee. Each length prefix is a single byte, so a string must encode
	 * to at most 255 bytes for its prefix to match: a 300-byte value gets prefix 44, which is 300
	 * & 0xFF.
	 */
	public static byte[] buildPayResultPacket(int clientId, String deviceId, String subscriberId, int gameId,
			String appVersion, int channel, int payType, String orderId, int payResult, String appPayPoint,
			String fee) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			buff.write(ByteUtil.intToBytes(clientId, 2));
			buff.write(ByteUtil.intToBytes(gameId, 2));
			buff.write((byte) ByteUtil.toBytes(appVersion).length);
			buff.write(ByteUtil.toBytes(appVersion));
			buff.write(ByteUtil.intToBytes(channel, 2));
			buff.write((byte) ByteUtil.toBytes(deviceId).length);
			buff.write(ByteUtil.toBytes(deviceId));
			buff.write((byte) ByteUtil.toBytes(subscriberId).length);
			buff.write(ByteUtil.toBytes(subscriberId));
			// payType and payResult each take one byte, so only values 0 to 255 are sent as given.
			buff.write((byte) payType);
			buff.write((byte) ByteUtil.toBytes(orderId).length);
			buff.write(ByteUtil.toBytes(orderId));
			buff.write((byte) payResult);
			// Null pay point and fee become empty strings and encode as zero-length fields.
			if (appPayPoint == null) {
				appPayPoint = "";
			}
			buff.write((byte) ByteUtil.toBytes(appPayPoint).length);
			buff.write(ByteUtil.toBytes(appPayPoint));
			if (fee == null) {
				fee = "";
			}
			buff.write((byte) ByteUtil.toBytes(fee).length);
			buff.write(ByteUtil.toBytes(fee));

			byte[] data = buff.toByteArray();

			// The checksum covers the body only and is computed before any header byte is written.
			int check = Checksum.compute(data);

			// Resetting reuses the stream so that the header is written ahead of the body.
			buff.reset();

			// header: 26, packet type, checksum of the body
			buff.write(ByteUtil.intToBytes(26, 2));
			// Packet types in this class: 1 device, 2 order, 3 pay result, 4 report, 5 start.
			buff.write((byte) 3);
			buff.write(ByteUtil.intToBytes(check, 2));
			buff.write(data);
			buff.flush();
		} catch (Exception e) {
		}

		// If a write throws, whatever was written before it is returned, which may be a partial or
		// empty array.
		return buff.toByteArray();
	}

	/**
	 * Sends the same leading fields as buildReportPacket, plus the device model and the API level
	 * string.
	 */
	public static byte[] buildDevicePacket(int clientId, String deviceId, String subscriberId, int gameId,
			String appVersion, int channel, String orderId) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		byte[] result = null;
		try {
			buff.write(ByteUtil.intToBytes(clientId, 2));
			buff.write(ByteUtil.intToBytes(gameId, 2));
			buff.write((byte) ByteUtil.toBytes(appVersion).length);
			buff.write(ByteUtil.toBytes(appVersion));
			buff.write(ByteUtil.intToBytes(channel, 2));
			buff.write((byte) ByteUtil.toBytes(deviceId).length);
			buff.write(ByteUtil.toBytes(deviceId));
			buff.write((byte) ByteUtil.toBytes(subscriberId).length);
			buff.write(ByteUtil.toBytes(subscriberId));
			buff.write((byte) ByteUtil.toBytes(orderId).length);
			buff.write(ByteUtil.toBytes(orderId));

			// The model string is BRAND--MODEL, for example "acme--X1".
			String deviceModel = Build.BRAND + "--" + Build.MODEL;

			// Capped at 127 characters before encoding.
			if (deviceModel.length() > 127) {
				deviceModel = deviceModel.substring(0, 127);
			}

			String androidVer = Build.VERSION.SDK;

			buff.write((byte) ByteUtil.toBytes(deviceModel).length);
			buff.write(ByteUtil.toBytes(deviceModel));

			buff.write((byte) ByteUtil.toBytes(androidVer).length);
			buff.write(ByteUtil.toBytes(androidVer));

			byte[] data = buff.toByteArray();

			int check = Checksum.compute(data);

			buff.reset();

			buff.write(ByteUtil.intToBytes(26, 2));
			buff.write((byte) 1);
			buff.write(ByteUtil.intToBytes(check, 2));
			buff.write(data);
			buff.flush();
			// result is set only after every write succeeds, so any exception makes this builder
			// return null rather than a partial array.
			result = buff.toByteArray();
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Adds a two-byte-form fee type and a length-prefixed amount string after the common fields.
	 */
	public static byte[] buildOrderPacket(int clientId, String deviceId, String subscriberId, int gameId,
			String appVersion, int channel, String orderId, int feeType, String amount) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			buff.write(ByteUtil.intToBytes(clientId, 2));
			buff.write(ByteUtil.intToBytes(gameId, 2));
			buff.write((byte) ByteUtil.toBytes(appVersion).length);
			buff.write(ByteUtil.toBytes(appVersion));
			buff.write(ByteUtil.intToBytes(channel, 2));
			buff.write((byte) ByteUtil.toBytes(deviceId).length);
			buff.write(ByteUtil.toBytes(deviceId));
			buff.write((byte) ByteUtil.toBytes(subscriberId).length);
			buff.write(ByteUtil.toBytes(subscriberId));
			buff.write((byte) ByteUtil.toBytes(orderId).length);
			buff.write(ByteUtil.toBytes(orderId));
			buff.write(ByteUtil.intToBytes(feeType, 2));
			buff.write((byte) ByteUtil.toBytes(amount).length);
			buff.write(ByteUtil.toBytes(amount));

			byte[] data = buff.toByteArray();

			int check = Checksum.compute(data);

			buff.reset();

			buff.write(ByteUtil.intToBytes(26, 2));
			// write(int) stores the low byte, so this matches the (byte) casts used in the other
			// builders.
			buff.write(2);
			buff.write(ByteUtil.intToBytes(check, 2));
			buff.write(data);
			buff.flush();
		} catch (Exception e) {
		}

		return buff.toByteArray();
	}

	/**
	 * Reads every field from preferences, TelephonyManager and ConnectivityManager. type is
	 * written in two-byte form and result as one byte.
	 */
	public static byte[] buildStartPacket(Context con, int type, int result) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			buff.write(ByteUtil.intToBytes(getClientId(con), 2));

			buff.write(ByteUtil.intToBytes(getGameId(con), 2));

			buff.write((byte) ByteUtil.toBytes(getAppVersion(con)).length);
			buff.write(ByteUtil.toBytes(getAppVersion(con)));

			buff.write(ByteUtil.intToBytes(getChannelKey(con).intValue(), 2));

			buff.write((byte) ByteUtil.toBytes(getDeviceId(con)).length);
			buff.write(ByteUtil.toBytes(getDeviceId(con)));

			buff.write((byte) ByteUtil.toBytes(getSubscriberId(con)).length);
			buff.write(ByteUtil.toBytes(getSubscriberId(con)));

			// The network type is the empty string when there is no active network, so it encodes
			// as a zero-length field.
			buff.write((byte) ByteUtil.toBytes(getNetworkType(con)).length);
			buff.write(ByteUtil.toBytes(getNetworkType(con)));

			buff.write(ByteUtil.intToBytes(type, 2));

			buff.write((byte) result);

			byte[] data = buff.toByteArray();

			int check = Checksum.compute(data);

			buff.reset();

			buff.write(ByteUtil.intToBytes(26, 2));
			buff.write(5);
			buff.write(ByteUtil.intToBytes(check, 2));
			buff.write(data);
			buff.flush();
		} catch (Exception e) {
		}

		return buff.toByteArray();
	}

	/**
	 * A missing asset, a missing line, a blank line or a line that is not a number all give 100.
	 * The value is stored and returned.
	 */
	public static int loadChannelFromAssets(Context con) {
		InputStreamReader from = null;
		String key = "100";
		try {
			from = new InputStreamReader(con.getResources().getAssets().open("fg.dat"));
			BufferedReader bf = new BufferedReader(from);
			String readLine = bf.readLine();
			bf.close();

			if (readLine.trim().equals("")) {
				key = "100";
			} else {
				// Parsing and turning the value back into a string normalizes it, so " 0123 " is
				// stored as 123.
				key = String.valueOf(Integer.parseInt(readLine.trim()));
			}
		} catch (Exception e) {
		}

		// The key is stored even when the default is used, so after this call the preferences
		// always match the returned value.
		setChannelKey(con, Integer.parseInt(key));

		return Integer.parseInt(key);
	}

	public static final String transform(String s) {
		return StringCodec.decode(s);
	}

	/**
	 * Returns null when the asset cannot be opened or read. The stream is closed in finally on
	 * both paths.
	 */
	public static Properties loadAssetProperties(Context context, String filename) {
		InputStream from = null;
		Properties config;
		try {
			from = context.getResources().getAssets().open(filename);
			BufferedReader bo = new BufferedReader(new InputStreamReader(from));
			config = new Properties();
			config.load(bo);
		} catch (IOException e1) {
			config = null;
		} finally {
			try {
				if (from != null)
					from.close();
			} catch (IOException e) {
			}
		}

		return config;
	}

	public static void setGameId(Context con, int id) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("game_id", id);
		edit.commit();
	}

	/**
	 * Carries only the common identity fields and the order id, with packet type 4.
	 */
	public static byte[] buildReportPacket(int clientId, String deviceId, String subscriberId, int gameId,
			String appVersion, int channel, String orderId) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			buff.write(ByteUtil.intToBytes(clientId, 2));
			buff.write(ByteUtil.intToBytes(gameId, 2));
			buff.write((byte) ByteUtil.toBytes(appVersion).length);
			buff.write(ByteUtil.toBytes(appVersion));
			buff.write(ByteUtil.intToBytes(channel, 2));
			buff.write((byte) ByteUtil.toBytes(deviceId).length);
			buff.write(ByteUtil.toBytes(deviceId));
			buff.write((byte) ByteUtil.toBytes(subscriberId).length);
			buff.write(ByteUtil.toBytes(subscriberId));
			buff.write((byte) ByteUtil.toBytes(orderId).length);
			buff.write(ByteUtil.toBytes(orderId));

			byte[] data = buff.toByteArray();

			int check = Checksum.compute(data);

			buff.reset();

			buff.write(ByteUtil.intToBytes(26, 2));
			buff.write(4);
			buff.write(ByteUtil.intToBytes(check, 2));
			buff.write(data);
			buff.flush();
		} catch (Exception e) {
		}

		return buff.toByteArray();
	}

	public static int getGameId(Context con) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		// Defaults to 0 until setGameId runs.
		return sp.getInt("game_id", 0);
	}

	public static void setShowBbs(Context con, int showBbs) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("showBBS", showBbs);
		edit.commit();
	}

	public static void log(String str) {
		// Output goes to System.out only while GameConfig.debug is true.
		if (GameConfig.debug)
			System.out.println(str);
	}

	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (NameNotFoundException e) {
		}
		// True exactly when the package manager knows the package, with no NameNotFoundException.
		return packageInfo != null;
	}

	public static int getShowBbs(Context con) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		return sp.getInt("showBBS", 0);
	}

	/**
	 * Returns quietly when the package is missing or has no launcher activity. Otherwise it starts
	 * the first launcher activity the package manager reports.
	 */
	public static void launchApp(Context con, String packageName) {
		PackageManager manager = con.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = manager.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		Iterator<ResolveInfo> activities = manager.queryIntentActivities(resolveIntent, 0).iterator();
		ResolveInfo ri = activities.hasNext() ? activities.next() : null;
		if (ri != null) {
			String pkg = ri.activityInfo.packageName;
			String cls = ri.activityInfo.name;
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setComponent(new ComponentName(pkg, cls));
			// FLAG_ACTIVITY_NEW_TASK is required when con is not an Activity, because Android
			// refuses startActivity from other contexts without it.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			con.startActivity(launchIntent);
		}
	}

	public static void setClientId(Context con, int clientId) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("client_id", clientId);
		edit.commit();
	}

	public static int getClientId(Context con) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		// Defaults to 0. AndGamePayment uses this value as the user id.
		return sp.getInt("client_id", 0);
	}

	public static void setPushDelay(Context con, int time) {
		SharedPreferences sp = con.getSharedPreferences("push_delay", Context.MODE_PRIVATE);
		// A zero leaves the stored delay, or the two-hour default, in place.
		if (time == 0)
			return;
		Editor edit = sp.edit();
		// The hours are converted to milliseconds in long arithmetic. At 600 hours the product is
		// 2,160,000,000, which would overflow an int.
		edit.putLong("delay", time * 60L * 60 * 1000);
		edit.commit();
	}

	public static String getOpChannel(Context con) {
		SharedPreferences sp = con.getSharedPreferences("fg_prefs", Context.MODE_PRIVATE);
		return sp.getString("op_channel", "");
	}

	public static String getDeviceId(Context con) {
		TelephonyManager teleMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		// A null id becomes "", so packet fields get a zero-length string instead of failing.
		return teleMgr.getDeviceId() == null ? "" : teleMgr.getDeviceId();
	}

	public static String getSubscriberId(Context con) {
		TelephonyManager teleMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return teleMgr.getSubscriberId() == null ? "" : teleMgr.getSubscriberId();
	}

	public static String getAppVersion(Context con) {
		// The version stays "unknow" if the package lookup throws.
		String version = "unknow";
		try {
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
		}

		return version;
	}

	public static void saveCurrentTime(Context con) {
		SharedPreferences sp = con.getSharedPreferences("pref_time", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putLong("time", System.currentTimeMillis());
		edit.commit();
	}

	public static long getLastTime(Context con) {
		SharedPreferences sp = con.getSharedPreferences("pref_time", Context.MODE_PRIVATE);
		return sp.getLong("time", 0);
	}

	/**
	 * The first call always passes, because the stored time defaults to 0. With the two-hour
	 * default, a last pass at 10:00 and a check at 11:59 gives false. The time is saved only on a
	 * pass, so the next window counts from the last pass and not from the last check.
	 */
	public static boolean checkPushInterval(Context con) {
		long now = System.currentTimeMillis();
		if (now - getLastTime(con) > getPushDelay(con)) {
			saveCurrentTime(con);
			return true;
		}
		return false;
	}

	public static long getPushDelay(Context con) {
		SharedPreferences sp = con.getSharedPreferences("push_delay", Context.MODE_PRIVATE);
		// The default is two hours, which is 7,200,000 ms.
		return sp.getLong("delay", 2 * 60 * 60 * 1000);
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		// No active network gives "".
		if (netInfo == null) {
			return "";
		}
		int connType = netInfo.getType();

		// For mobile, the lowercased extra info is returned, or "" when it is absent.
		if (connType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = netInfo.getExtraInfo();
			if (extraInfo != null && !extraInfo.equals("")) {
				return extraInfo.toLowerCase();
			}
		} else if (connType == ConnectivityManager.TYPE_WIFI) {
			// Any type other than mobile or wifi falls through to "".
			return "wifi";
		}

		return "";
	}
}
