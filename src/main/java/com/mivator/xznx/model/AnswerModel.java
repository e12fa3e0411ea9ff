/*
 * Holds one answer: its text, the answering user's name and avatar, and the answer time. All four
 * are plain strings with getters and setters, and nothing is parsed or checked.
 */
package com.mivator.xznx.model;

public class AnswerModel extends ModelBase {
	private String content; // 内容
	private String user_name; // 回答人
	private String user_cover;// 回答人头像
	private String create_time;// 回答时间


	public String getContent() {
		return content;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_cover() {
		return user_cover;
	}


	public void setContent(String content) {
		this.content = content;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
