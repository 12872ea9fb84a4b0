/*
 * Groups ProfileItem entries by their Type in a map. Callers can add a ready item, or let
 * addProfile build one from type, name, value and data. They read back the items stored under one
 * type in the order they were added. Both adding methods return the same instance, so calls can be
 * chained.
 */
package com.galnonor.common.profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 系统配置
 * 
 */

public class Profiles {
	private Map<Type, List<ProfileItem>> map = new ConcurrentHashMap<Type, List<ProfileItem>>();

	public List<ProfileItem> getProfileItems(Type profileType) {
		// A type with no items yields an immutable empty list rather than null.
		if (map.containsKey(profileType))
			return map.get(profileType);
		else
			return Collections.emptyList();
	}

	public Profiles addProfileItem(Type profileType, ProfileItem profileItem) {
		List<ProfileItem> existProfileItems = map.get(profileType);
		if (existProfileItems == null) {
			existProfileItems = new ArrayList<ProfileItem>();
			map.put(profileType, existProfileItems);
		}

		existProfileItems.add(profileItem);

		return this;
	}

	public Profiles addProfile(Type type, String name, String value, Object data) {
		ProfileItem profileItem = new ProfileItem();
		profileItem.setType(type);
		profileItem.setName(name);
		profileItem.setValue(value);
		profileItem.setData(data);

		return addProfileItem(type, profileItem);
	}

}
