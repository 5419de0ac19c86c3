/*
 * Callback that the SDK answers on for init, login, pay and exit; ret and msg carry the failure
 * code and text.
 */
package com.syvinex.sdk.offlinegame.api;

import android.os.Bundle;

/**
 * Receives the outcome of an SDK call: onSuccess with its result, or onFailure with a code and a
 * message.
 */
public interface SyvinexListener {

	public void onSuccess(Bundle result);

	public void onFailure(int ret, String msg);
}
