/*
 * Holds a forest of root nodes and offers two operations on it: a breadth-first search that
 * returns the first matching node as a new tree, and a pre-order flattening of all node data. Both
 * start from the root list the constructors copy in. A null list or null node leaves the forest
 * empty.
 */
package com.galnonor.common.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class Tree<T> {
	private List<Node<T>> nodes = new ArrayList<Node<T>>();

	private Tree() {
	}

	public Tree(List<Node<T>> nodes) {
		if (nodes != null) {
			this.nodes.addAll(nodes);
		}
	}

	public Tree(Node<T> node) {
		if (node != null) {
			this.nodes.add(node);
		}
	}

	/**
	 * 查找子树对象
	 *
	 * @param predicate
	 * @return
	 */
	public Tree<T> subTree(Predicate<T> predicate) {
		if (predicate == null || nodes == null || nodes.size() == 0) {
			return new Tree<T>();
		}
		// Roots are queued in list order, then each polled node's children are appended, so a
		// shallower match wins over a deeper one, and on one level the earlier node wins.
		LinkedBlockingDeque<Node<T>> queue = new LinkedBlockingDeque<Node<T>>();
		for (Node<T> node : nodes) {
			queue.add(node);
		}

		while (!queue.isEmpty()) {
			Node<T> node = queue.poll();
			if (node == null) {
				continue;
			}
			if (predicate.accept(node.getData())) {
				// The matched node becomes the sole root of the new tree and carries its
				// descendants with it; no match anywhere gives an empty tree.
				return new Tree<T>(node);
			}
			if (node.getChildrens() != null) {
				for (Node<T> child : node.getChildrens()) {
					queue.add(child);
				}
			}

		}
		return new Tree<T>();

	}

	/**
	 * 返回树对象
	 *
	 * @return
	 */
	public List<T> getObjects() {
		if (nodes == null || nodes.size() == 0) {
			return Collections.emptyList();
		}
		List<T> datas = new ArrayList<T>();
		for (Node<T> node : nodes) {
			datas.addAll(getObjects(node));
		}
		return datas;
	}

	private List<T> getObjects(Node<T> node) {
		List<T> datas = new ArrayList<T>();
		// A node with null data is skipped together with its whole subtree, even if its children
		// hold data.
		if (node == null || node.getData() == null) {
			return datas;
		}
		// Pre-order, so a node's data precedes its descendants', e.g. root A with children B then
		// C gives [A, B, C].
		datas.add(node.getData());
		if (node.getChildrens() != null) {
			for (Node<T> child : node.getChildrens()) {
				datas.addAll(getObjects(child));
			}
		}
		return datas;
	}

	public interface Predicate<T> {
		public boolean accept(T t);
	}
}
