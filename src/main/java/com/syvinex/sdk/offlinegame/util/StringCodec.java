/*
 * Turns the Base64 fee_conf value back into UTF-8 text; bad Base64 makes Base64.decode throw
 * IllegalArgumentException.
 */
package com.syvinex.sdk.offlinegame.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The fee config's file encoding: Base64 of the UTF-8 text.
 */
public class StringCodec {
	public static String decode(String s) {
		return new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
