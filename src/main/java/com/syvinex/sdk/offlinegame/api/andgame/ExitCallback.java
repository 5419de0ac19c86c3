/*
 * Turns the answer from the billing library's exit prompt into listener calls: confirming gives
 * onSuccess with an empty Bundle, and cancelling gives onFailure with code 206.
 */
package com.syvinex.sdk.offlinegame.api.andgame;

import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.syvinex.sdk.offlinegame.api.SyvinexListener;

class ExitCallback implements GameInterface.GameExitCallback {
	final ExitRunnable owner;
	private final SyvinexListener listener;

	ExitCallback(ExitRunnable owner, final SyvinexListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void onConfirmExit() {
		listener.onSuccess(new Bundle());
	}
	
	@Override
	public void onCancelExit() {
		listener.onFailure(206, "取消退出");
	}
}
