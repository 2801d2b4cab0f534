/*
 * Plain holder for seven text values, the six also found in HomeTop plus img, with no checks or
 * conversion.
 */
package com.brivavan.model;

public class ModelPlus {
	private String title;
	private String describe;
	private String integral;
	private String text;
	private String icon;
	private String apk;
	private String img;

	/**
	 * Leaves all seven fields null until their setters run.
	 */
	public ModelPlus() {
		
	}
	/**
	 * Parameters come in the order title, integral, describe, which is not the field order.
	 * Swapping the second and third arguments stores the describe text as integral without any
	 * error.
	 */
	public ModelPlus(String title, String integral,String describe,String text,
			String icon, String apk,String img) {
		this.title = title;
		this.describe = describe;
		this.integral = integral;
		this.text = text;
		this.icon = icon;
		this.apk = apk;
		this.img = img;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public void setImg(String img) {
		this.img = img;
	}
	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public String getIntegral() {
		return integral;
	}

	public String getText() {
		return text;
	}

	public String getIcon() {
		return icon;
	}

	public String getApk() {
		return apk;
	}

	public String getImg() {
		return img;
	}
	
}
