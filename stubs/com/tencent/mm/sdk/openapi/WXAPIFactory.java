/*
 * Stand-in for the WeChat sign-in SDK's WXAPIFactory. Its IWXAPI talks to no WeChat app: it keeps
 * each registered app id in registeredAppIds.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<String> registeredAppIds = new ArrayList<String>();

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			// Records the id and returns true, whereas the WeChat SDK registers the app with the
			// installed WeChat client.
			public boolean registerApp(String id) {
				System.out.println("WXAPI.registerApp(" + id + ")");
				registeredAppIds.add(id);
				return true;
			}
		};
	}
}
