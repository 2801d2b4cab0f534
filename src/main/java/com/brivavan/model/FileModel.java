/*
 * Plain holder for one post image's id, name and two paths; only the two paths can be read back.
 */
package com.brivavan.model;

/**
 * One image of a circle post: the full-size path and the small one shown in the grid.
 */
public class FileModel {
	private String fileId;
	private String filePath;
	/**
	 * Separate from filePath; a null value is stored as is, with no fallback.
	 */
	private String filePathSmall;
	private String fileName;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePathSmall() {
		return filePathSmall;
	}

	public void setFilePathSmall(String filePathSmall) {
		this.filePathSmall = filePathSmall;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
