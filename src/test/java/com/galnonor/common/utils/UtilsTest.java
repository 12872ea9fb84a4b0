/*
 * Unit tests for static helpers that need no database. They cover password digests of a user id
 * and password, grouping, indexing, filtering and mapping of lists, a path-to-tag registry, and
 * template rendering. Null and blank inputs are checked as well.
 */
package com.galnonor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * PasswordDesign, CollectionUtils, ResourceTags and FreeMarker.
 */
public class UtilsTest {

	@Test
	public void passwordVerify() {
		String md5 = PasswordDesign.passwordMD5("admin", "123456");
		// 32 characters is the length of a hex-encoded MD5 value.
		assertEquals(32, md5.length());
		// the user id is compared in lower case, the digest ignoring case
		assertTrue(PasswordDesign.verify("ADMIN", "123456", md5.toUpperCase()));
		assertFalse(PasswordDesign.verify("admin", "654321", md5));
		assertFalse(PasswordDesign.verify("other", "123456", md5));
		// A null stored digest fails verification instead of throwing.
		assertFalse(PasswordDesign.verify("admin", "123456", null));
	}

	@Test
	public void collections() {
		List<String> words = Arrays.asList("apple", "avocado", "banana");
		CollectionUtils.KeyGenerate<Character, String> first = new CollectionUtils.KeyGenerate<Character, String>() {
			public Character generate(String value) {
				return value.charAt(0);
			}
		};
		Map<Character, List<String>> groups = CollectionUtils.group(words, first);
		// group keeps input order within a key, so 'a' maps to [apple, avocado].
		assertEquals(Arrays.asList("apple", "avocado"), groups.get('a'));
		// the index keeps the last value of a key
		assertEquals("avocado", CollectionUtils.uniqueIndex(words, first).get('a'));
		// A null source list yields an empty map, not null.
		assertTrue(CollectionUtils.uniqueIndex(null, first).isEmpty());
		assertEquals(Arrays.asList("banana"), CollectionUtils.filter(words, new CollectionUtils.ListFilter<String>() {
			public boolean accpet(String value) {
				return value.startsWith("b");
			}
		}));
		// A null filter returns the list with its contents unchanged.
		assertEquals(words, CollectionUtils.filter(words, null));
		// map collapses each group's list into one value through the handler: 'a' becomes
		// "apple+avocado".
		Map<Character, String> joined = CollectionUtils.map(groups, new CollectionUtils.Handler<String>() {
			public String handler(List<String> values) {
				return String.join("+", values);
			}
		});
		assertEquals("apple+avocado", joined.get('a'));
		try {
			CollectionUtils.group(words, null);
			throw new AssertionError("no key generator accepted");
		} catch (RuntimeException e) {
			assertEquals("系统错误！", e.getMessage());
		}
	}

	@Test
	public void resourceTags() {
		// Paths are trimmed and matched without case, so all three puts land on one key, and tags
		// are trimmed. A blank tag and a blank path add nothing, which leaves {order:add,
		// order:edit} for "/ORDER/ADD".
		ResourceTags.put(" /Order/Add ", " order:add ");
		ResourceTags.put("/order/add", "  ");
		ResourceTags.put("/order/add", new String[] { "order:edit" });
		ResourceTags.put(" ", "ignored");
		assertEquals(new HashSet<String>(Arrays.asList("order:add", "order:edit")), ResourceTags.get("/ORDER/ADD"));
		// Unknown and null paths both give an empty set, not null.
		assertTrue(ResourceTags.get("/unknown").isEmpty());
		assertTrue(ResourceTags.get(null).isEmpty());
	}

	@Test
	public void freeMarkerOutsideWebApplication() throws Exception {
		// no web application context: templates come from the class path
		assertEquals("Hello order", FreeMarker.getInstance().build("hello.ftl", Collections.<String, Object>singletonMap("name", "order")));
	}
}
