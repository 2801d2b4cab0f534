/*
 * Plain holder for six text values (title, describe, text, integral, icon and apk), with no
 * checking or conversion.
 */
package com.brivavan.model;

public class HomeTop {
	private String title;
	private String describe;
	private String text;
	/**
	 * integral is kept as a String, like every other field here.
	 */
	private String integral;
	private String icon;
	private String apk;

	/**
	 * All six fields stay null until set, so any getter on a default-built instance can return
	 * null.
	 */
	public HomeTop() {

	}

	public HomeTop(String title, String describe, String text, String integral,
			String icon, String apk) {
		this.title = title;
		this.describe = describe;
		this.text = text;
		this.integral = integral;
		this.icon = icon;
		this.apk = apk;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public String getText() {
		return text;
	}

	public String getIntegral() {
		return integral;
	}

	public String getIcon() {
		return icon;
	}

	public String getApk() {
		return apk;
	}
}
