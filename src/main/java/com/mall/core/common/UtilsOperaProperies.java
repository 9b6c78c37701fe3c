/*
 * Loads a class-path properties file into a HashMap. StringUtil and UploadOss each read
 * oss.properties through it in a static initialiser, so a failure here stops those classes from
 * loading.
 */
package com.mall.core.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取类路径下的配置文件
 */
public class UtilsOperaProperies {

	/**
	 * @param name 类路径下的配置文件名，按 UTF-8 读取
	 * @return 配置项
	 */
	public static Map<String, String> readProperties(String name) {
		Properties properties = new Properties();
		try (InputStream in = UtilsOperaProperies.class.getClassLoader().getResourceAsStream(name)) {
			// A UTF-8 reader lets values hold Chinese text unescaped, whereas
			// Properties.load(InputStream) would read ISO-8859-1.
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("无法读取配置文件 " + name, e);
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			map.put(key, properties.getProperty(key));
		}
		return map;
	}
}
