package com.mivator.xznx.model;

/**
 * A farm stay of the tibetan_styles list; cover is relative to the image host.
 */
public class FarmStayModel extends ModelBase {

	/**
	 * The id and Serializable come from ModelBase. created_at is the server's text, not a parsed
	 * date.
	 */
	private String title;
	private String cover;
	private String desc;
	private String created_at;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
