/*
 * Declares the calls Unity makes on the activity, leaving all of them except the error text to the
 * subclass.
 */
package com.zaldarix.ogonl.garenrun;

import android.app.Activity;

/**
 * The methods the Unity scripts call on the game's activity. Each channel's UnityPlayerActivity
 * fills them in.
 */
public abstract class UnityPlayerActivityBase extends Activity
{
	public abstract boolean RequireLoginOnRestart();

	public abstract int GetServerPort();

	public abstract int GetSdkId();

	public abstract int GetSdkPaymentVersion();

	public abstract boolean AllowAccountRelate();

	public abstract void MoreGame();

	public abstract void LoginSdk();

	public abstract void LogoutSdk();

	public abstract void ExitGame();

	public abstract boolean Payment(String point, int total, String cpInfo, int payType);

	public abstract String GetUserName();

	/**
	 * 错误信息: 方法名、错误码和错误描述，以逗号分隔
	 */
	public String GetErrorMessage(String method, int ret, String msg)
	{
		// GetErrorMessage("Payment", 205, "x") gives "Payment,205,x". msg is not escaped, so a
		// comma inside it adds a field.
		return method + "," + ret + "," + msg;
	}
}
