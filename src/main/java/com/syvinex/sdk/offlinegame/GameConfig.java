/*
 * Keeps the SDK settings in statics that every SDK class reads. load replaces them from the asset;
 * until it succeeds, debug is false, feeConfig is empty and every price is 0.
 */
package com.syvinex.sdk.offlinegame;

import android.content.Context;

import com.syvinex.sdk.offlinegame.util.SdkHelper;

import java.util.Properties;

/**
 * Settings from the asset syvinex.properties: debug, fee_conf (the encoded fee config) and the
 * price of each pay point.
 */
public class GameConfig {
	public static boolean debug = false;
	/**
	 * 计费配置
	 */
	public static String feeConfig = "";
	private static Properties config = new Properties();

	public static void load(Context context) {
		Properties p = SdkHelper.loadAssetProperties(context, "syvinex.properties");
		if (p == null) {
			SdkHelper.log("没有找到syvinex.properties.");
			return;
		}
		config = p;
		debug = Boolean.parseBoolean(p.getProperty("debug", "false"));
		feeConfig = p.getProperty("fee_conf", "");
	}

	/**
	 * An unknown point, or one whose price is not a number, costs 0.
	 */
	public static float getPrice(String point) {
		try {
			// A missing point makes getProperty return null and parseFloat throw, so it lands in
			// the catch as 0; "1.5" gives 1.5.
			return Float.parseFloat(config.getProperty(point));
		} catch (Exception e) {
			return 0;
		}
	}
}
