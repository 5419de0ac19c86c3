/*
 * Plain serializable holder of a pushed game, filled by ResponseParser as a GamePush and read by
 * Ex. Ex uses the package name to launch the game or name the download, the download url for
 * DownloadManager, and the summary as the dialog text.
 */
package com.syvinex.sdk.offlinegame.model;

import java.io.Serializable;

/**
 * A pushed game. It travels to notice.Ex as an Intent extra.
 */
public class GameInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * gameId and noticeId come from unsigned 16-bit fields, so they lie in 0 to 65535.
	 */
	private int gameId;
	private int noticeId;
	/**
	 * Every string field is read with a one-byte length, so it holds at most 255 UTF-8 bytes.
	 */
	private String name;
	private String iconUrl;
	/**
	 * Used as is for the file name <packageName>.apk in Downloads, so it must be a valid file
	 * name.
	 */
	private String packageName;
	private String downloadUrl;
	private String version;
	private String description;
	private String size;
	private String summary;
	private String screenshots;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(String screenshots) {
		this.screenshots = screenshots;
	}
}
