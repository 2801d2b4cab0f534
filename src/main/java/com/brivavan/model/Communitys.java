/*
 * Holds one community post as plain strings plus a list of CommunityFile entries, filled either
 * field by field through the setters or all at once by the six-argument constructor.
 */
package com.brivavan.model;

import java.util.List;

public class Communitys {
	// 社区列表信息
	private String postedId;
	/**
	 * The like count and toDayUserLikeCount are stored as text, so any arithmetic needs a parse
	 * first.
	 */
	private String postedLike;
	private String postedTitle;
	private String postedContent;
	private String toDayUserLikeCount;
	private List<CommunityFile> postedFiles;

	/**
	 * Leaves every field null, postedFiles included, until a setter runs.
	 */
	public Communitys() {
		super();
	}

	public Communitys(String postedId, String postedLike, String postedTitle,
			String postedContent, String toDayUserLikeCount,
			List<CommunityFile> postedFiles) {
		super();
		this.postedId = postedId;
		this.postedLike = postedLike;
		this.postedTitle = postedTitle;
		this.postedContent = postedContent;
		this.toDayUserLikeCount = toDayUserLikeCount;
		// The list reference is stored as given, so later changes to the caller's list show
		// through getPostedFiles.
		this.postedFiles = postedFiles;
	}

	public String getPostedId() {
		return postedId;
	}

	public void setPostedId(String postedId) {
		this.postedId = postedId;
	}

	public String getPostedLike() {
		return postedLike;
	}

	public void setPostedLike(String postedLike) {
		this.postedLike = postedLike;
	}

	public String getPostedTitle() {
		return postedTitle;
	}

	public void setPostedTitle(String postedTitle) {
		this.postedTitle = postedTitle;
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

	public List<CommunityFile> getPostedFiles() {
		return postedFiles;
	}

	public void setPostedFiles(List<CommunityFile> postedFiles) {
		this.postedFiles = postedFiles;
	}

}
