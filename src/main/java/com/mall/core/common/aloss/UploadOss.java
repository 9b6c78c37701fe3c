/*
 * Stores a byte array in the configured OSS bucket under a new random name and returns that name,
 * which StringUtil.appendImg01 turns into a public image address. Each call builds its own client
 * from the oss.properties credentials and shuts it down in finally, even when putObject throws.
 */
package com.mall.core.common.aloss;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.ObjectMetadata;
import com.mall.core.common.UtilsOperaProperies;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件到阿里云 OSS，地址与存储空间见 oss.properties
 */
public class UploadOss {

	private static final Map<String, String> CONFIG = UtilsOperaProperies.readProperties("oss.properties");

	/**
	 * @param fileName 原文件名，取其扩展名
	 * @param content 文件内容
	 * @param size 声明的文件大小，不大于 0 时取内容长度
	 * @param contentType 文件类型，可为 null
	 * @return 存储后的文件名（每次上传唯一）
	 */
	public static String uploadFile(String fileName, byte[] content, Long size, String contentType) {
		int dot = fileName.lastIndexOf('.');
		// photo.jpg gives 32 hex digits plus ".jpg"; a name with no dot gets no extension.
		String key = UUID.randomUUID().toString().replaceAll("-", "") + (dot < 0 ? "" : fileName.substring(dot));
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentLength(size != null && size > 0 ? size : content.length);
		if (contentType != null) {
			metadata.setContentType(contentType);
		}
		OSS client = new OSSClientBuilder().build(CONFIG.get("endpoint"), CONFIG.get("accessKeyId"), CONFIG.get("accessKeySecret"));
		try {
			client.putObject(CONFIG.get("bucket"), key, new ByteArrayInputStream(content), metadata);
		} finally {
			client.shutdown();
		}
		return key;
	}
}
