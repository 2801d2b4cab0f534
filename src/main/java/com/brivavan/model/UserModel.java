/*
 * Plain holder for a post author, filled through setters; only the nick can be read back, while
 * the login name is set but has no getter.
 */
package com.brivavan.model;

/**
 * The author of a circle post. Only the implicit no-argument constructor exists.
 */
public class UserModel {
	private String userNick;
	private String userLoginName;

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}
}
