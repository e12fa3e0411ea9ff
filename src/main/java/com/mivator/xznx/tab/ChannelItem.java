/*
 * Serializable record of a channel tab: id and name can be set and read, while orderId and
 * selected only have setters.
 */
package com.mivator.xznx.tab;

import java.io.Serializable;

/**
 * A tab of a channel bar.
 */
public class ChannelItem implements Serializable {

	private int id;
	private String name;
	private int orderId;
	private int selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
