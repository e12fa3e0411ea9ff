/*
 * Holds one question: the asker's name and avatar, the question text, its category, and its
 * collection and read counts. Every field has a plain getter and setter.
 */
package com.mivator.xznx.model;

public class MineQuestionModel extends ModelBase {
	private String user_name; // 提问人
	private String user_cover; // 提问人头像
	private String content; // 提问内容
	private String category;// 提问类型
	/**
	 * The counts are ints that read 0 when never set, and the setters accept any value, negative
	 * ones included, with no checks.
	 */
	private int collection_count; // 收藏数
	private int read_count;// 阅读数

	public String getUser_name() {
		return user_name;
	}

	public String getUser_cover() {
		return user_cover;
	}

	public String getContent() {
		return content;
	}

	public String getCategory() {
		return category;
	}

	public int getCollection_count() {
		return collection_count;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCollection_count(int collection_count) {
		this.collection_count = collection_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

}
