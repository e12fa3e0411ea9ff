/*
 * Read-only answer record holding who answered, when, and the text. It is Serializable, so Java
 * serialization can write it.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

public class ModelAnswer implements Serializable {

	private String nickname;
	private String dates;
	private String content;

	public String getNickname() {
		return nickname;
	}

	public String getDates() {
		return dates;
	}

	public String getContent() {
		return content;
	}
}
