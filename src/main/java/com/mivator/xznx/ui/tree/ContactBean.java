package com.mivator.xznx.ui.tree;

/**
 * An entry of the contact tree; TreeHelper reads its annotated fields.
 */
public class ContactBean {

	@TreeNodeId
	private int id;
	/**
	 * A pId of 0, or any id not in the list, makes this bean a root.
	 */
	@TreeNodePid
	private int pId;
	@TreeNodeLabel
	private String label;
	/**
	 * Copied as is to the node's tag.
	 */
	@Tag
	private Object tag;

	public ContactBean(int id, int pId, String label) {
		this.id = id;
		this.pId = pId;
		this.label = label;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
