/*
 * Holds one community post: its author, like count, times, title, content, today's votes by the
 * user, and lists of comments and files. Every field starts as null until its setter is called.
 * Getters return the stored object itself, so changing a list from getComments or getFiles changes
 * this model. The class runs no checks or conversions and keeps counts and times as strings.
 */
package com.brivavan.model;

import java.util.ArrayList;

public class CircleModel {
	
	private String postedId;//动态id
	
	private UserModel postedUser;//动态作者
	
	/**
	 * Kept as a string, so any numeric work on it needs parsing by the caller.
	 */
	private String postedLike;//主题的赞 
	
	private String postedTime;//动态发表时间
	
	/**
	 * Null until setComments is called. Callers should check for null before iterating.
	 */
	private ArrayList<CommentModel> comments;//评论集合
	
	private UserModel user;//评论用户
	
	private String postedTitle;
	
	private String postedTimeStr;
	
	private String postedContent;
	
	private String toDayUserLikeCount;//用户今天给此主题投票数
	
	/**
	 * Null until setFiles is called. The same list instance is stored and returned.
	 */
	private ArrayList<FileModel> files;

	public String getPostedId() {
		return postedId;
	}

	public void setPostedId(String postedId) {
		this.postedId = postedId;
	}

	public UserModel getPostedUser() {
		return postedUser;
	}

	public void setPostedUser(UserModel postedUser) {
		this.postedUser = postedUser;
	}

	public String getPostedLike() {
		return postedLike;
	}

	public void setPostedLike(String postedLike) {
		this.postedLike = postedLike;
	}

	public String getPostedTime() {
		return postedTime;
	}

	public void setPostedTime(String postedTime) {
		this.postedTime = postedTime;
	}

	public ArrayList<CommentModel> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CommentModel> comments) {
		this.comments = comments;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public String getPostedTitle() {
		return postedTitle;
	}

	public void setPostedTitle(String postedTitle) {
		this.postedTitle = postedTitle;
	}

	public String getPostedTimeStr() {
		return postedTimeStr;
	}

	public void setPostedTimeStr(String postedTimeStr) {
		this.postedTimeStr = postedTimeStr;
	}

	public String getPostedContent() {
		return postedContent;
	}

	public void setPostedContent(String postedContent) {
		this.postedContent = postedContent;
	}

	public String getToDayUserLikeCount() {
		return toDayUserLikeCount;
	}

	public void setToDayUserLikeCount(String toDayUserLikeCount) {
		this.toDayUserLikeCount = toDayUserLikeCount;
	}

	public ArrayList<FileModel> getFiles() {
		return files;
	}

	public void setFiles(ArrayList<FileModel> files) {
		this.files = files;
	}
}
