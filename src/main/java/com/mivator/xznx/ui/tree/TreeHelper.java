/*
 * Reads each bean's own declared fields by reflection, makes one Node per bean and indexes it by
 * id, then links each node to the node whose id equals its pId. Nodes with no such node, or that
 * point at themselves, become roots. The result lists each root followed by its subtree in
 * preorder, with shallow levels opened and icons set.
 */
package com.mivator.xznx.ui.tree;

import com.mivator.xznx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns beans with TreeNodeId, TreeNodePid, TreeNodeLabel and Tag fields into tree nodes, listed
 * depth first.
 */
public class TreeHelper {

	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		Map<Integer, Node> byId = new HashMap<Integer, Node>();
		for (T bean : datas) {
			Integer id = null;
			Integer pId = null;
			String label = null;
			Object tag = null;
			for (Field f : bean.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (f.getAnnotation(TreeNodeId.class) != null) {
					// If there is no TreeNodeId field, id stays null and unboxing it for the Node
					// throws NullPointerException; the same holds for TreeNodePid.
					id = f.getInt(bean);
				} else if (f.getAnnotation(TreeNodePid.class) != null) {
					pId = f.getInt(bean);
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					label = (String) f.get(bean);
				} else if (f.getAnnotation(Tag.class) != null) {
					tag = f.get(bean);
				}
			}
			Node node = new Node(id, pId, label, tag);
			nodes.add(node);
			// With duplicate ids, the later bean wins the map entry, so children attach to it.
			byId.put(id, node);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			Node parent = byId.get(node.getpId());
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			} else {
				roots.add(node);
			}
		}
		List<Node> sorted = new ArrayList<Node>();
		for (Node root : roots) {
			addNode(sorted, root, defaultExpandLevel);
		}
		return sorted;
	}

	private static void addNode(List<Node> sorted, Node node, int defaultExpandLevel) {
		sorted.add(node);
		// With defaultExpandLevel 1, roots (level 0) open and their children stay closed; with 0,
		// nothing opens.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		// Set after expanding, so an opened node gets the open icon.
		setIcon(node);
		for (Node child : node.getChildren()) {
			addNode(sorted, child, defaultExpandLevel);
		}
	}

	public static List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> visible = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isVisible()) {
				setIcon(node);
				visible.add(node);
			}
		}
		return visible;
	}

	private static void setIcon(Node node) {
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else {
			node.setIcon(node.isExpand() ? R.drawable.icon_open_y : R.drawable.icon_open_n);
		}
	}
}
