package com.mall.core.common;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 图片存储的公开访问地址 */
	private static final String IMG_URL = UtilsOperaProperies.readProperties("oss.properties").get("imgUrl");

	/**
	 * @param img UploadOss 上传后返回的文件名
	 * @return 图片的完整地址
	 */
	public static String appendImg01(String img) {
		return IMG_URL + img;
	}
}
