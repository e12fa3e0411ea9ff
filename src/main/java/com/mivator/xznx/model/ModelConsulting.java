/*
 * An article row: the id comes from ModelBase, and title, desc, cover and created_at are set here.
 * ConsultDataModel fills it through the setters.
 */
package com.mivator.xznx.model;

/**
 * An article row of a list (v1 articles and the older consulting lists).
 */
public class ModelConsulting extends ModelBase {

	private String title;
	private String desc;
	private String cover;
	/**
	 * Kept as the server's string. No date parsing happens here.
	 */
	private String created_at;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
