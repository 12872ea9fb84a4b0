/*
 * Keeps Profiles objects in a static map that every caller shares, keyed by any string. The
 * no-argument getter reads the Profiles stored under "profiles" in UserInfoUtil's user info
 * instead, so the two lookups never consult each other.
 */
package com.galnonor.common.profile;

import com.galnonor.common.utils.UserInfoUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestProfileHolder extends ProfileHolder{

	private static final Map<String, Profiles> profilesMap = new ConcurrentHashMap<String, Profiles>();
	
	public static Profiles getProfiles(String key) {
		return profilesMap.get(key);
	}
	public static Profiles getProfiles() {
		return  (Profiles) UserInfoUtil.getUserInfo().get("profiles");
	}

	public static Profiles addProfiles(String key, Profiles profiles) {
		// Replaces any Profiles already stored under the same key and hands back the argument.
		profilesMap.put(key, profiles);
		return profiles;
	}

}
