/*
 * Checks the binary framing both ways: the request bytes SdkHelper builds, the 16-bit Checksum
 * over a body, and ResponseParser's handling of answer frames built by hand, with one part damaged
 * at a time.
 */
package com.syvinex.sdk.offlinegame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syvinex.sdk.offlinegame.model.PushMessage;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The packet framing the SDK server reads, and the push answers it sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {
	/**
	 * Same layout as the server's answers (2-byte magic, type byte, 2-byte checksum, body), but
	 * each part is a parameter so that a test can corrupt it.
	 */
	private static byte[] frame(int magic, int type, byte[] body, int checksum) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtil.intToBytes(magic, 2));
		out.write(type);
		out.write(ByteUtil.intToBytes(checksum, 2));
		out.write(body);
		return out.toByteArray();
	}

	@Test
	public void requestHasHeaderBigEndianNumbersAndUtf8Strings() {
		byte[] packet = SdkHelper.buildOrderPacket(0x1234, "d", "s", 1067, "1.0", 1001, "订单", 14, "1.0");
		byte[] body = Arrays.copyOfRange(packet, 5, packet.length);
		// Magic 26 in big-endian order, then type 2; the body starts with clientId 0x1234, gameId
		// 1067 = 0x042B, "1.0" as length 3 plus its bytes, and channel 1001 = 0x03E9.
		assertArrayEquals(new byte[] { 0, 26, 2 }, Arrays.copyOf(packet, 3));
		assertArrayEquals(ByteUtil.intToBytes(Checksum.compute(body), 2), Arrays.copyOfRange(packet, 3, 5));
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x04, 0x2B, 3, '1', '.', '0', 0x03, (byte) 0xE9 }, Arrays.copyOf(body, 10));
		// Bytes 10-13 hold "d" and "s" with their length bytes, so byte 14 is the orderId length:
		// two CJK characters at 3 UTF-8 bytes each, 6.
		assertEquals(6, body[14]);
	}

	@Test
	public void checksumKeepsSixteenBitsOfTheUnsignedSum() {
		byte[] data = new byte[300];
		Arrays.fill(data, (byte) 0xFF);
		// Each 0xFF counts as 255, not -1: 76,500 & 0xFFFF = 10,964.
		assertEquals(300 * 255 & 0xFFFF, Checksum.compute(data));
	}

	@Test
	public void parserRefusesShortOrDamagedAnswers() throws Exception {
		// Client id 1001, push id 4, type 2, title "a" of length 1, empty text.
		byte[] body = { 0x03, (byte) 0xE9, 0, 4, 2, 1, 'a', 0 };
		assertNotNull(ResponseParser.parse(frame(26, 1, body, Checksum.compute(body))));
		assertNull(ResponseParser.parse(null));
		assertNull(ResponseParser.parse(new byte[] { 0, 26, 1, 0 }));
		assertNull(ResponseParser.parse(frame(27, 1, body, Checksum.compute(body))));
		assertNull(ResponseParser.parse(frame(26, 2, body, Checksum.compute(body))));
		assertNull(ResponseParser.parse(frame(26, 1, body, Checksum.compute(body) + 1)));
		// Six bytes drop the title's 'a' while its length byte still promises one.
		byte[] cut = Arrays.copyOf(body, 6);
		assertNull(ResponseParser.parse(frame(26, 1, cut, Checksum.compute(cut))));
	}

	@Test
	public void pushOfAnotherTypeCarriesOnlyItsIds() throws Exception {
		byte[] body = { 0x03, (byte) 0xE9, 0, 4, 2, 1, 'a', 0 };
		PushMessage push = (PushMessage) ResponseParser.parse(frame(26, 1, body, Checksum.compute(body))).getData();
		assertEquals(1001, push.getClientId());
		assertEquals(4, push.getPushId());
		assertEquals(2, push.getType());
		assertEquals("a", push.getTitle());
		assertNull(push.getContent());
	}
}
