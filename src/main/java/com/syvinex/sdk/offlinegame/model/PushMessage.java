/*
 * Holds a parsed push before it is wrapped in a PushResponse; content is typed Object and must be
 * cast according to type.
 */
package com.syvinex.sdk.offlinegame.model;

/**
 * One push: type 0 carries a GamePush as its content, type 1 a UrlPush, any other type nothing.
 */
public class PushMessage {
	/**
	 * clientId and pushId are unsigned 16-bit fields, 0 to 65535; type is one unsigned byte, 0 to
	 * 255.
	 */
	private int clientId;
	private int pushId;
	private int type;
	private String title;
	private String text;
	/**
	 * Null for any type other than 0 or 1.
	 */
	private Object content;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
