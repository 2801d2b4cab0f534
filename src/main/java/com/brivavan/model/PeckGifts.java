/*
 * Plain holder for one gift's six text fields, built only through the implicit no-argument
 * constructor and filled by setters.
 */
package com.brivavan.model;

public class PeckGifts {
	private String giftsId;
	private String giftsName;
	private String giftsDesc;
	private String giftsCode;
	private String giftsApp;
	/**
	 * The price is held as a String, so comparing or adding prices needs a parse first. Fields
	 * that were never set read back as null.
	 */
	private String giftsPrice;

	public String getGiftsId() {
		return giftsId;
	}

	public void setGiftsId(String giftsId) {
		this.giftsId = giftsId;
	}

	public String getGiftsName() {
		return giftsName;
	}

	public void setGiftsName(String giftsName) {
		this.giftsName = giftsName;
	}

	public String getGiftsDesc() {
		return giftsDesc;
	}

	public void setGiftsDesc(String giftsDesc) {
		this.giftsDesc = giftsDesc;
	}

	public String getGiftsCode() {
		return giftsCode;
	}

	public void setGiftsCode(String giftsCode) {
		this.giftsCode = giftsCode;
	}

	public String getGiftsApp() {
		return giftsApp;
	}

	public void setGiftsApp(String giftsApp) {
		this.giftsApp = giftsApp;
	}

	public String getGiftsPrice() {
		return giftsPrice;
	}

	public void setGiftsPrice(String giftsPrice) {
		this.giftsPrice = giftsPrice;
	}

}
