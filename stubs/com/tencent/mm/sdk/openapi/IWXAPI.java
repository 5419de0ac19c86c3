/*
 * Stand-in for the WeChat sign-in SDK's IWXAPI: only what the game calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
