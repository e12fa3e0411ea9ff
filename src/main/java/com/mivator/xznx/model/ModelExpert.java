/*
 * Read-only expert profile with no setters, so only reflection-based deserialization can fill its
 * fields.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

/**
 * An expert's profile in the older API.
 */
public class ModelExpert implements Serializable {

	/**
	 * Declared here rather than taken from ModelBase, which this class does not extend.
	 */
	private int userid;
	private String nickname;
	private String academic_title;
	private String accomplishing;
	private String describtion;
	private String imgurl;

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAcademic_title() {
		return academic_title;
	}

	public String getAccomplishing() {
		return accomplishing;
	}

	public String getDescribtion() {
		return describtion;
	}

	public String getImgurl() {
		return imgurl;
	}
}
