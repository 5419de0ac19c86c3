/*
 * Computes the check value that ResponseParser compares with the header.
 */
package com.syvinex.sdk.offlinegame.util;

public class Checksum {
	/**
	 * The sum of the unsigned bytes, kept to 16 bits for the packet header.
	 */
	public static int compute(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			// Masking counts a byte of -1 as 255; the final 0xFFFF wraps a sum of 65536 to 0.
			sum += b & 0xFF;
		}
		return sum & 0xFFFF;
	}
}
