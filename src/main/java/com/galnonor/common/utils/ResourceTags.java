/*
 * Static registry mapping URLs to sets of resource tags. URLs are trimmed and lower-cased on both
 * put and get, so lookups ignore case and surrounding spaces.
 */
package com.galnonor.common.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 *资源标识对象
 */
public class ResourceTags {
	/**
	 * The outer map is concurrent, but each tag set is a plain HashSet that get hands out
	 * directly.
	 */
	private static Map<String, Set<String>> urlResourceTagsMap = new ConcurrentHashMap<String, Set<String>>();

	/**
	 * 添加资源标识 
	 * 
	 * @param _url
	 * @param _resourceTag
	 */
	public static void put(String _url, String _resourceTag) {
		if (StringUtils.isBlank(_url)) {
			return;
		}
		// Null or blank tags are ignored, and the tag is stored trimmed.
		if (StringUtils.isBlank(StringUtils.trimToEmpty(_resourceTag))) {
			return;
		}
		String key = StringUtils.trimToEmpty(_url).toLowerCase();
		Set<String> resourceTags = urlResourceTagsMap.get(key);
		if (resourceTags == null) {
			resourceTags = new HashSet<String>();
			urlResourceTagsMap.put(key, resourceTags);
		}
		resourceTags.add(StringUtils.trimToEmpty(_resourceTag));
	}

	/**
	 * 添加资源标识
	 * 
	 * @param _url
	 * @param _resourceTags
	 */
	public static void put(String _url, String[] _resourceTags) {
		// Unlike the single-tag put, elements are not filtered: a null or blank element is stored
		// as "", and an empty array still creates an empty set for the URL.
		if (StringUtils.isBlank(_url) || _resourceTags == null) {
			return;
		}

		String key = StringUtils.trimToEmpty(_url).toLowerCase();
		Set<String> resourceTags = urlResourceTagsMap.get(key);
		if (resourceTags == null) {
			resourceTags = new HashSet<String>();
			urlResourceTagsMap.put(key, resourceTags);
		}

		for (String resourceTag : _resourceTags) {
			resourceTags.add(StringUtils.trimToEmpty(resourceTag));
		}
	}

	/**
	 * Returns the stored set itself, so callers see later puts; blank or unknown URLs get the
	 * shared immutable empty set.
	 */
	public static Set<String> get(String _url) {
		if (StringUtils.isBlank(_url)) {
			return Collections.emptySet();
		}
		String key = StringUtils.trimToEmpty(_url).toLowerCase();
		Set<String> resourceTags = urlResourceTagsMap.get(key);
		if (resourceTags != null) {
			return resourceTags;
		}
		return Collections.emptySet();

	}
}
