/*
 * Groups one folder's images with its name and image count.
 */
package com.brivavan.ImageSelector;

import java.util.List;

/**
 * 保存文件夹和文件夹下的图片信息
 * 该实体类还保存 buck文件夹名字 buck文件下图片的个数
 */
public class ImageBucket
{
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
