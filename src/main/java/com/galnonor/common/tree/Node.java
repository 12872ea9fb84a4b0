/*
 * Generic tree node with fixed data, a parent and a live, never-null child list; adding a child
 * does not set its parent, so callers must link both sides.
 */
package com.galnonor.common.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class Node<T> {
	private T data;
	private Node<T> parent;
	private List<Node<T>> childrens = new ArrayList<Node<T>>();

	public Node(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public Node<T> getParent() {
		return parent;
	}

	public void setParent(Node<T> parent) {
		this.parent = parent;
	}

	public List<Node<T>> getChildrens() {
		return childrens;
	}
}
