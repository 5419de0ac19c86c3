/*
 * Runs GameInterface.exit on the UI thread, where AndGamePayment.exit posts it, and routes the
 * answer through ExitCallback to the caller's listener.
 */
package com.syvinex.sdk.offlinegame.api.andgame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.api.SyvinexListener;

class ExitRunnable implements Runnable {
	final AndGamePayment owner;
	private final Context context;
	private final SyvinexListener listener;

	ExitRunnable(AndGamePayment owner, final Context context, final SyvinexListener listener) {
		this.owner = owner;
		this.context = context;
		this.listener = listener;
	}

	public void run() {
		try {
			GameInterface.exit((Activity) context, new ExitCallback(this, listener));
		} catch (Exception e) {
			// When the library call throws, the listener still gets onSuccess, so the game carries
			// on as if exit had been confirmed.
			e.printStackTrace();
			listener.onSuccess(new Bundle());
		}
	}
}
