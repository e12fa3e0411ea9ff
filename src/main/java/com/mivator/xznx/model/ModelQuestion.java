/*
 * Read-only question holding its category id, catid, and its content text, with no setters.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

public class ModelQuestion implements Serializable {

	private int catid;
	private String content;

	public int getCatid() {
		return catid;
	}

	public String getContent() {
		return content;
	}
}
