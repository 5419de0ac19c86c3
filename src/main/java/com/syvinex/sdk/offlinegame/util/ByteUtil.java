/*
 * Converts ints and strings into the byte forms used in SDK packets.
 */
package com.syvinex.sdk.offlinegame.util;

import java.nio.charset.Charset;

public class ByteUtil {
	/**
	 * The low length bytes of value, most significant first. For example, 26 with length 2 gives
	 * {0, 26}.
	 */
	public static byte[] intToBytes(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			// The cast keeps the low 8 bits, so 300 with length 1 gives {44`}`. The shift is
			// signed, so -1 with length 2 gives {-1, -1}.
			bytes[i] = (byte) value;
			value >>= 8;
		}
		return bytes;
	}

	public static byte[] toBytes(String s) {
		return s.getBytes(Charset.forName("UTF-8"));
	}
}
