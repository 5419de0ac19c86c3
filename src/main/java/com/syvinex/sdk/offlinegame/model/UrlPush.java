/*
 * Holds the link of a type 1 push, at most 255 UTF-8 bytes.
 */
package com.syvinex.sdk.offlinegame.model;

/**
 * 网址通知的内容
 */
public class UrlPush {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
