/*
 * Plain holder for one comment, filled through setters; only the nick and the content can be read
 * back.
 */
package com.brivavan.model;

/**
 * One comment on a circle post. Only the implicit no-argument constructor exists.
 */
public class CommentModel {
	/**
	 * Every value, the time included, is kept as a string exactly as set; nothing parses or checks
	 * it.
	 */
	private String postedId;
	private String commentId;
	private String quoteId;
	private String commentTime;
	private String commentUser;
	private String commentNick;
	private String commentContent;

	public void setPostedId(String postedId) {
		this.postedId = postedId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setQuoteId(String quoteId) {
		this.quoteId = quoteId;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setCommentUser(String commentUser) {
		this.commentUser = commentUser;
	}

	public String getCommentNick() {
		return commentNick;
	}

	public void setCommentNick(String commentNick) {
		this.commentNick = commentNick;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
