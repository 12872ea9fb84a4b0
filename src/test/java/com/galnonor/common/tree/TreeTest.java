/*
 * Builds a tree of {id, parent id} pairs through TreeBuilder and checks subTree: a node with its
 * descendants in depth-first order, and an empty result for an unknown id or a null predicate. The
 * data includes an empty parent, a null parent and a parent id that is not in the list.
 */
package com.galnonor.common.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class TreeTest {
	// {id, parent id}; F's parent is not in the list
	private static final List<String[]> DATA = Arrays.asList(new String[] { "A", "" }, new String[] { "B", "A" },
			new String[] { "C", "B" }, new String[] { "D", null }, new String[] { "E", "A" }, new String[] { "F", "GONE" });

	/**
	 * The first function supplies each item's id and the second its parent id.
	 */
	private static Tree<String[]> build() {
		return TreeBuilder.build(DATA, new TreeBuilder.Function<String[]>() {
			public String apply(String[] data) {
				return data[0];
			}
		}, new TreeBuilder.Function<String[]>() {
			public String apply(String[] data) {
				return data[1];
			}
		});
	}

	private static Tree.Predicate<String[]> id(final String id) {
		return new Tree.Predicate<String[]>() {
			public boolean accept(String[] data) {
				return id.equals(data[0]);
			}
		};
	}

	/**
	 * Joins the ids in list order, so the order of getObjects shows in the result.
	 */
	private static String ids(List<String[]> datas) {
		StringBuilder builder = new StringBuilder();
		for (String[] data : datas) {
			builder.append(data[0]);
		}
		return builder.toString();
	}

	@Test
	public void buildAndSubTree() {
		Tree<String[]> tree = build();
		List<String[]> all = tree.getObjects();
		// All six items are kept, including D with a null parent and F whose parent GONE is
		// missing.
		assertEquals(6, all.size());
		// String[] equality is identity, so the sets match only if the very same array objects
		// come back.
		assertEquals(new HashSet<String[]>(DATA), new HashSet<String[]>(all));
		// a node and its descendants, depth first
		String sub = ids(build().subTree(id("A")).getObjects());
		// Both BC under B and E are children of A, and either order of siblings is accepted.
		assertTrue(sub.equals("ABCE") || sub.equals("AEBC"));
		assertEquals("BC", ids(tree.subTree(id("B")).getObjects()));
		// F is found even though its parent is missing, and has no descendants.
		assertEquals("F", ids(tree.subTree(id("F")).getObjects()));
		// No match and a null predicate both give an empty tree rather than an error.
		assertEquals("", ids(tree.subTree(id("X")).getObjects()));
		assertEquals("", ids(tree.subTree(null).getObjects()));
	}
}
