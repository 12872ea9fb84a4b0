/*
 * Turns a flat list into a Tree by linking each item to the item whose id equals its parent id;
 * items with a blank or unknown parent id become roots.
 */
package com.galnonor.common.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeBuilder {
	/**
	 * 创建树对象
	 * 
	 * @param datas
	 * @param idFunction
	 * @param parentIdFunction
	 * @return
	 */
	public static <T> Tree<T> build(List<T> datas, Function<T> idFunction, Function<T> parentIdFunction) {
		List<Node<T>> nodes = new ArrayList<Node<T>>();
		if (datas != null && datas.size() > 0) {
			// Items sharing an id share one node holding the last such item, so the earlier ones
			// drop out of the tree.
			Map<String, Node<T>> map = new HashMap<String, Node<T>>();
			for (T data : datas) {
				String id = idFunction.apply(data);
				map.put(id, new Node<T>(data));
			}

			for (T data : datas) {
				String id = idFunction.apply(data);
				Node<T> node = map.get(id);
				String parentId = parentIdFunction.apply(data);
				if (parentId == null || parentId.length() <= 0) {
					continue;
				}
				Node<T> parentNode = map.get(parentId);
				// 上级不在列表中的作为根节点
				if (parentNode == null) {
					continue;
				}
				node.setParent(parentNode);
				parentNode.getChildrens().add(node);
			}
			// Roots come out in HashMap order, not input order, while children keep input order.
			// Example: A, B(parent A), C(parent X) gives roots A and C with B under A.
			for (Node<T> tNode : map.values()) {
				if (tNode.getParent() == null) {
					nodes.add(tNode);
				}
			}

		}
		return new Tree<T>(nodes);
	}

	public interface Function<T> {
		String apply(T data);
	}
}
