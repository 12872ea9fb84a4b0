/*
 * Checks that Profiles keeps items per type in insertion order, and that RequestProfileHolder
 * stores and returns Profiles by key, and for the current user through the user info held in the
 * request's session.
 */
package com.galnonor.common.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.galnonor.common.utils.MapList;
import com.galnonor.common.utils.UserInfoUtil;

public class ProfilesTest {

	/**
	 * The request attributes are bound to the thread, so they are cleared to keep them out of
	 * later tests on that thread.
	 */
	@After
	public void noRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void profilesAndHolder() {
		// addProfile returns the same Profiles, so calls can be chained.
		Profiles profiles = new Profiles().addProfile(Type.ColumnWidth, "name", "120", null)
				.addProfile(Type.ColumnWidth, "code", "80", null);
		assertEquals(2, profiles.getProfileItems(Type.ColumnWidth).size());
		assertEquals("code", profiles.getProfileItems(Type.ColumnWidth).get(1).getName());
		assertEquals(Type.ColumnWidth, profiles.getProfileItems(Type.ColumnWidth).get(0).getType());
		// A type with no items gives an empty list, not null.
		assertTrue(profiles.getProfileItems(Type.ColumnShow).isEmpty());

		// addProfiles returns the object it was given, and an unknown key gives null; no request
		// is bound to the thread yet.
		assertSame(profiles, RequestProfileHolder.addProfiles("order", profiles));
		assertSame(profiles, RequestProfileHolder.getProfiles("order"));
		assertNull(RequestProfileHolder.getProfiles("none"));

		// the current user's profiles come from the session's user info
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
		// A mock request is bound first, so that the user info map, with profiles under the key
		// profiles, can be stored and found.
		UserInfoUtil.setUserInfo(MapList.newMapList("profiles", profiles));
		assertSame(profiles, RequestProfileHolder.getProfiles());
	}
}
