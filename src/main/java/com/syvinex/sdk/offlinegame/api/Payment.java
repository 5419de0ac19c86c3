/*
 * Declares the operations each payment channel provides to the game: init, login, pay, exit, fee
 * tips and lifecycle hooks. It also holds the numeric channel type codes and status codes that go
 * into result reports. In the shown implementation, pay depends on state that only init fills, so
 * init has to run first.
 */
package com.syvinex.sdk.offlinegame.api;

import android.content.Context;

/**
 * Common contract for every payment channel. The callers' SyvinexListener receives init, login, pay
 * and exit results through onSuccess or onFailure.
 */
public interface Payment {
	
	/**
	 * 联通渠道支付
	 */
	int PAYMENT_TYPE_UNICOM = 2; 
	
	/**
	 * 电信支付
	 */
	int PAYMENT_TYPE_TELECOM = 3;

	/**
	 * 移动支付
	 */
	int PAYMENT_TYPE_MM = 1;
	
	/**
	 * 默认支付
	 */
	int PAYMENT_TYPE_NORMAL = 0;
	
	String KEY_FEE_CONF_TELECOM = "telepay_fee";
	String KEY_FEE_CONF_UNICOM = "wopay_fee";

	/**
	 * 支付宝支付
	 */
	int PAYMENT_TYPE_ALIPAY = 4;
	
	/**
	 * 翼支付
	 */
	int PAYMENT_TYPE_EHOOPAY = 5;
	
	/**
	 * PAYMENT_TYPE_ANDGAME is the type code that the andgame classes pass to SdkHelper.startReport
	 * with each pay result.
	 */
	int PAYMENT_TYPE_LETU = 10;
	int PAYMENT_TYPE_ANDGAME = 14;
	int PAYMENT_TYPE_CHANNEL = 16;
	int PAYMENT_TYPE_PLUGINPAY = 19;
	
	
	
	/**
	 * Status codes sent as the result of a report. BillingCallback picks SUCCESS, FAILED or CANCEL
	 * from the billing library's result code.
	 */
	int STATUS_DEFAULT = 0;
	int STATUS_FAILED = 1;
	int STATUS_SUCCESS = 2;
	int STATUS_CANCEL = 3;
	String PAY_FAILD = "支付失败";
	
	
	public Boolean isMusicEnable();

	public String getFeeTips(String payPoint);
	
	public boolean init(Context context, SyvinexListener listener);
	
	public boolean isInit();

	public void login(Context con, SyvinexListener listener);
	
	public String getUserId(Context con);

	public void moreGame(Context con);

	/**
	 * payPoint is the game's own pay point key. uuid is the order id, which is handed on to the
	 * billing library and to every report for this payment.
	 */
	public void pay(Context con, String payPoint, String uuid, SyvinexListener listener);
	
	public void onResume();
	
	public void onStop();

	public void onPause();

	public void gamePause(Context context);

	public void exit(Context context, SyvinexListener listener);
}
