package com.mivator.xznx.model;

/**
 * An article on the older API (c=consulting&m=content); content is HTML.
 */
public class ModelConsultingInfo {

	private String title;
	private String author;
	private String pubdate;
	/**
	 * content holds HTML markup, not plain text. pubdate is the text as sent.
	 */
	private String content;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getContent() {
		return content;
	}
}
