/*
 * Adds the push delay, which ResponseParser reads from one unsigned byte, so it runs from 0 to
 * 255.
 */
package com.syvinex.sdk.offlinegame.model;

/**
 * 富文本通知的内容: the pushed game and the push delay in hours.
 */
public class GamePush extends GameInfo {
	private static final long serialVersionUID = 1L;
	private int pushDelay;

	public int getPushDelay() {
		return pushDelay;
	}

	public void setPushDelay(int pushDelay) {
		this.pushDelay = pushDelay;
	}
}
