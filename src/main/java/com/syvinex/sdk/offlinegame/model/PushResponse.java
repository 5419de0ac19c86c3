/*
 * Wraps a parsed PushMessage; ResponseParser returns null rather than an empty response on bad
 * input.
 */
package com.syvinex.sdk.offlinegame.model;

/**
 * The SDK server's answer to a push query. Its data is the PushMessage.
 */
public class PushResponse {
	private final Object data;

	public PushResponse(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
