/*
 * Stand-in for the SDK server (http://ogsdk.example/api) on 127.0.0.1. It checks each packet's
 * header (26, type, checksum of the body), keeps the fields it received, assigns a client id to a
 * device that has none, and answers a device packet (type 1) with the push it was given, or with a
 * push of type 2, which shows nothing. A GET answers a small PNG icon. start() points the JVM's
 * http.proxyHost and http.proxyPort here, so the SDK's own address stays.
 */
package ogsdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvinex.sdk.offlinegame.util.ByteUtil;
import com.syvinex.sdk.offlinegame.util.Checksum;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SdkServer implements HttpHandler {
	private static final String PREFIX = "clientId:2 gameId:2 appVersion:s channel:2 deviceId:s subscriberId:s ";
	/** Body layout of each request type, after SdkHelper's packet builders. */
	private static final String[] LAYOUTS = { null, "device " + PREFIX + "orderId:s model:s sdk:s",
			"order " + PREFIX + "orderId:s feeType:2 amount:s",
			"payResult " + PREFIX + "payType:1 orderId:s payResult:1 point:s fee:s", "report " + PREFIX + "orderId:s",
			"start " + PREFIX + "network:s type:2 result:1" };

	private final HttpServer server;
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
	private byte[] push = pushBytes(0, 2, "", "", new byte[0]);
	private int nextClientId = 1001;
	private final byte[] icon;

	public SdkServer() throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 16 * 16; i++) {
			image.setRGB(i % 16, i / 16, Color.ORANGE.getRGB());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		icon = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	/** The next device packets get this rich push; game is name, iconUrl, packageName, downloadUrl, version, description, size, summary, screenshots. */
	public synchronized void pushGame(int pushId, String title, String text, int pushDelay, int gameId, int noticeId,
			String... game) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		content.write(pushDelay);
		content.write(ByteUtil.intToBytes(gameId, 2));
		content.write(ByteUtil.intToBytes(noticeId, 2));
		for (String s : game) {
			writeString(content, s);
		}
		push = pushBytes(pushId, 0, title, text, content.toByteArray());
	}

	/** The next device packets get this push; only type 1 carries the url. */
	public synchronized void push(int pushId, int type, String title, String text, String url) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		if (type == 1) {
			writeString(content, url);
		}
		push = pushBytes(pushId, type, title, text, content.toByteArray());
	}

	public synchronized List<Map<String, String>> received() {
		return new ArrayList<Map<String, String>>(received);
	}

	/** Waits up to 10 s for the n-th packet (from 1) of the given kind (device, order, payResult, report, start); null when none came. */
	public synchronized Map<String, String> await(String kind, int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			int seen = 0;
			for (Map<String, String> packet : received) {
				if (kind.equals(packet.get("packet")) && ++seen == n) {
					return packet;
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] answer = new byte[0];
		int status = 200;
		if ("GET".equals(exchange.getRequestMethod())) {
			answer = icon;
		} else {
			try {
				answer = answer(read(exchange.getRequestBody()));
			} catch (IOException e) {
				System.out.println("SdkServer: refused " + e.getMessage());
				status = 400;
			}
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private synchronized byte[] answer(byte[] packet) throws IOException {
		if (packet.length < 5 || packet[0] != 0 || packet[1] != 26 || packet[2] < 1 || packet[2] >= LAYOUTS.length) {
			throw new IOException("bad header");
		}
		byte[] body = Arrays.copyOfRange(packet, 5, packet.length);
		if (((packet[3] & 0xFF) << 8 | (packet[4] & 0xFF)) != Checksum.compute(body)) {
			throw new IOException("bad checksum");
		}
		String[] layout = LAYOUTS[packet[2]].split(" ");
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("packet", layout[0]);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		for (int i = 1; i < layout.length; i++) {
			String[] field = layout[i].split(":");
			String value;
			if ("s".equals(field[1])) {
				byte[] s = new byte[in.readUnsignedByte()];
				in.readFully(s);
				value = new String(s, "UTF-8");
			} else {
				value = String.valueOf("1".equals(field[1]) ? in.readUnsignedByte() : in.readUnsignedShort());
			}
			fields.put(field[0], value);
		}
		System.out.println("SdkServer: received " + fields);
		received.add(fields);
		notifyAll();
		if (packet[2] != 1) {
			return new byte[0];
		}
		int clientId = Integer.parseInt(fields.get("clientId"));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(ByteUtil.intToBytes(clientId == 0 ? nextClientId++ : clientId, 2));
		data.write(push);
		return frame(data.toByteArray());
	}

	private static byte[] frame(byte[] body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtil.intToBytes(26, 2));
		out.write(1);
		out.write(ByteUtil.intToBytes(Checksum.compute(body), 2));
		out.write(body);
		return out.toByteArray();
	}

	private static byte[] pushBytes(int pushId, int type, String title, String text, byte[] content) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ByteUtil.intToBytes(pushId, 2));
			out.write(type);
			writeString(out, title);
			writeString(out, text);
			out.write(content);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeString(ByteArrayOutputStream out, String s) throws IOException {
		byte[] bytes = ByteUtil.toBytes(s);
		out.write(bytes.length);
		out.write(bytes);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		for (int n; (n = in.read(buff)) != -1;) {
			out.write(buff, 0, n);
		}
		return out.toByteArray();
	}
}
