package com.mivator.xznx.ui.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the contact tree, built from a bean's annotated fields.
 */
public class Node {

	private int id;
	private int pId;
	private String name;
	private Object tag;
	/** The open or closed mark of a node with children; -1 for a leaf. */
	private int icon = -1;
	/**
	 * Closed until TreeHelper opens it by level.
	 */
	private boolean expand;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name, Object tag) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.tag = tag;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public Object getTag() {
		return tag;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 0 for a root, one more for each level below. */
	public int getLevel() {
		// Counts the parents on each call: a node two below a root gives 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return expand;
	}

	/** Closing a node closes all below it too. */
	public void setExpand(boolean expand) {
		this.expand = expand;
		if (!expand) {
			for (Node child : children) {
				// Opening leaves the children as they are, so after a close they reopen closed.
				child.setExpand(false);
			}
		}
	}

	/** Shown when every node above it is open. */
	public boolean isVisible() {
		// Walks up to the root on every call.
		return parent == null || (parent.isExpand() && parent.isVisible());
	}
}
