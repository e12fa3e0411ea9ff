/*
 * Describes one expert by name, summary, field of expertise, type and avatar, all as strings with
 * plain getters and setters.
 */
package com.mivator.xznx.model;

public class ExpertModel extends ModelBase {

	/**
	 * These fields have no access modifier, so classes in this package can also read and write
	 * them directly, bypassing the accessors.
	 */
	String name; // 名称
	String summary; // 简介
	String area_of_expertise; // 专家领域
	String specialist_type;// 专家类型
	String cover; // 专家头像

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getArea_of_expertise() {
		return area_of_expertise;
	}

	public String getSpecialist_type() {
		return specialist_type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setArea_of_expertise(String area_of_expertise) {
		this.area_of_expertise = area_of_expertise;
	}

	public void setSpecialist_type(String specialist_type) {
		this.specialist_type = specialist_type;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}
}
