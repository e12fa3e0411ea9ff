package com.mivator.xznx.model;

import java.io.Serializable;

/**
 * One article's detail: title, source, date, summary and HTML body. Serializable, so that it can
 * travel as an Intent extra (NewsActivity's "article").
 */
public class ArticlesDescModel implements Serializable {

	/**
	 * No setters, so Gson fills these by field name. Each field must keep its JSON key name, such
	 * as created_at.
	 */
	private String title;
	private String from;
	private String created_at;
	private String desc;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getDesc() {
		return desc;
	}

	public String getContent() {
		return content;
	}
}
