/*
 * Plain holder for one attachment's fields, set one by one; only the path has a getter.
 */
package com.brivavan.model;

/**
 * One file attached to a community post. Values are kept as text as received.
 */
public class CommunityFile {
	private String fileId;
	private String filePath;
	private String fileType;
	private String fileSuffix;
	private String fileName;
	/**
	 * Kept as text with no unit or number conversion.
	 */
	private String fileSize;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
