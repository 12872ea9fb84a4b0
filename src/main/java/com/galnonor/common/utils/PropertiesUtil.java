/*
 * Reads single properties from classpath files. Each file is loaded once and cached in a static
 * map for the life of the class.
 */
package com.galnonor.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class PropertiesUtil {
	/**
	 * 全局配置缓存
	 */
	private static Map<String, Properties> propertiesMap = new ConcurrentHashMap<String, Properties>();

	public static String readProperty(String filename, String name) {
		if (StringUtils.isBlank(filename) || StringUtils.isBlank(name)) {
			return null;
		}
		// The cache key is the lower-cased name, but the resource is loaded with the name as
		// given, so the first caller's spelling decides which file fills the entry for all case
		// variants.
		String key = StringUtils.lowerCase(filename);
		Properties properties = propertiesMap.get(key);
		if (properties != null) {
			return properties.getProperty(name);
		}
		InputStream inputStream = PropertiesUtil.class.getClassLoader().getResourceAsStream(filename);
		// A missing file is not cached, so every lookup for it searches the classpath again.
		if (inputStream == null) {
			return null;
		}

		try {
			Properties newProperties = new Properties();
			newProperties.load(inputStream);
			// Two threads missing the cache together both load the file, and the later put
			// replaces the earlier equal entry.
			propertiesMap.put(key, newProperties);
			return newProperties.getProperty(name);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
