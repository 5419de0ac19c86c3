/*
 * Stand-in for the Unity engine's UnityPlayer. UnitySendMessage prints each call and keeps it as
 * "object.method(message)", so the example and tests can read what the game side would receive.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String call = gameObject + "." + method + "(" + message + ")";
		System.out.println("UnitySendMessage: " + call);
		messages.add(call);
	}
}
