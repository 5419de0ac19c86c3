/*
 * Gives UnityPlayerActivityBase this game's fixed game id, server port and channel id, and
 * forwards Unity's requests to one Syvinex instance made in onCreate. Login and payment are posted
 * to the UI thread, while exit and more-games are called on the caller's thread. Every forwarding
 * method depends on onCreate having already set the static field.
 */
package com.zaldarix.ogonl.garenrun;

import android.os.Bundle;

import com.syvinex.sdk.offlinegame.Syvinex;
import com.syvinex.sdk.offlinegame.api.SyvinexListener;
import com.unity3d.player.UnityPlayer;

/**
 * Bridges Unity to the Syvinex SDK. Results go back by UnitySendMessage to "AndroidSdkManager",
 * whose method names must match the Unity side.
 */
public class UnityPlayerActivity extends UnityPlayerActivityBase
{
	/**
	 * 游戏ID
	 */
	private final int gameId = 1067;
	
	/**
	 * 服务器端口
	 */
	private final int serverPort = 23456;
	
	/**
	 * 渠道Id
	 */
	private final int sdkId = 2;
	
	/**
	 * 重启时是否要求登录Sdk
	 */
	@Override
	public boolean RequireLoginOnRestart() {
		// Unity is not made to log in again when the app restarts.
		return false;
	}
	
	/**
	 * Static, so it is shared by all instances; each onCreate replaces it with a new one bound to
	 * that activity.
	 */
	private static Syvinex syvinex;

	/**
	 * 返回服务器端口
	 */
	@Override
	public int GetServerPort() {return serverPort;}
	
	/**
	 * 返回SdkId
	 */
	@Override
	public int GetSdkId() {return sdkId;}
	
	/**
	 * 支付版本
	 */
	@Override
	public int GetSdkPaymentVersion() {return 0;}
	
	/**
	 * 是否允许账号关联
	 */
	@Override
	public boolean AllowAccountRelate() {return true;}
	
	/**
	 * 调用更多游戏
	 */
	@Override
	public void MoreGame() {
		syvinex.moreGame(this);
	}
	
	/**
	 * 登录sdk
	 */
	@Override
	public void LoginSdk() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				syvinex.login(UnityPlayerActivity.this, new SyvinexListener(){
					@Override
					public void onSuccess(Bundle result) {
						// A successful login is reported through the init-success method, with
						// "LoginSdk" as the argument.
						UnityPlayer.UnitySendMessage("AndroidSdkManager", "OnSyvinexInitSuccess", "LoginSdk");
					}
		
					@Override
					public void onFailure(int ret, String msg) {
						// GetErrorMessage comes from the base class and combines the call name
						// with the SDK's code and message.
						UnityPlayer.UnitySendMessage("AndroidSdkManager", "OnSyvinexInitFailure", GetErrorMessage("LoginSdk", ret, msg));
					}
				});
			}
		});
	}
	
	/**
	 * 登出sdk
	 */
	@Override
	public void LogoutSdk() { 
	}
	
	/**
	 * 退出程序
	 */
	@Override
	public void ExitGame() {
		syvinex.exit(UnityPlayerActivity.this, new SyvinexListener(){
			@Override
			public void onSuccess(Bundle result) {
				// GetSdkPaymentVersion returns 0 in this class, so Unity always gets "yes" here.
				if (GetSdkPaymentVersion() == 0) {
					UnityPlayer.UnitySendMessage("AndroidSdkManager", "OnSyvinexQuitWithNoExiter", "yes");
				} else {
					UnityPlayer.UnitySendMessage("AndroidSdkManager", "OnSyvinexQuitWithNoExiter", "no");
				}
			}

			@Override
			public void onFailure(int ret, String msg) {
			}
		});
	}
	
	/**
	 * 游戏内支付
	 * @param point
	 * @param total
	 * @param cpInfo
	 * @param payType
	 * @return
	 */
	@Override
	public boolean Payment(String point, int total, String cpInfo, int payType) {
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// The SDK call gets point, cpInfo and payType from the caller; total is not passed
				// to it.
				syvinex.pay(UnityPlayerActivity.this, point, cpInfo, payType, new SyvinexListener(){
					@Override
					public void onSuccess(Bundle result) {
						UnityPlayer.UnitySendMessage("AndroidSdkManager", "OnSyvinexPaymentSuccess", "Payment");
					}

					@Override
					public void onFailure(int ret, String msg) {
						UnityPlayer.UnitySendMessage("AndroidSdkManager", "OnSyvinexPaymentFailure", GetErrorMessage("Payment", ret, msg));
					}
				});
			}
		}
		);		
		// Returns true once the request is posted, before any outcome. The result arrives via
		// OnSyvinexPaymentSuccess or OnSyvinexPaymentFailure.
		return true;
	}
	
	/**
	 * 获得用户名
	 * @return 用户ID、0、用户ID和游戏ID，以逗号分隔
	 */
	@Override
	public String GetUserName()
	{
		String userid = syvinex.getUserId(this);

		// For user id "abc" and game id 1067 this gives "abc,0,abc,1067"; a null user id would be
		// written as "null".
		return userid + "," + "0" + "," + userid + "," + String.valueOf(gameId);
	}
	
	/**
	 * {@inheritDoc}
	 * 创建该Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener ignores both outcomes, so Unity is not told whether setup worked.
		syvinex = new Syvinex(this, gameId, new SyvinexListener(){
			@Override
			public void onFailure(int ret, String msg) {
			}
			@Override
			public void onSuccess(Bundle result) {}
		});
	}
	
	/**
	 * {@inheritDoc}
	 * 暂停该Activity
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// The SDK gets the pause after the base activity has handled it.
		syvinex.onPause();
	}

	/**
	 * {@inheritDoc}
	 * 激活该Activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// The SDK is resumed after the base activity, mirroring onPause.
		syvinex.onResume();
	}
}
