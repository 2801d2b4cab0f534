/*
 * Holds one image's id, paths and selection state, and is serializable.
 */
package com.brivavan.ImageSelector;

import java.io.Serializable;

/**
 * 保存图片的信息
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
