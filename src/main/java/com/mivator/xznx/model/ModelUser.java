/*
 * A user record. id, name, user_name and mobile have setters. ticket, cover, company and role have
 * only getters, so reflection-based deserialization is the only way to fill them.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

public class ModelUser implements Serializable {

	private int id;
	private String name;
	private String user_name;
	private String mobile;
	/**
	 * There is no setter, so code cannot replace the ticket once the object is built.
	 */
	private String ticket;
	private String cover;
	private String company;
	private int role;
	/**
	 * A flag with a setter and no getter.
	 */
	private boolean has_relative_family;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTicket() {
		return ticket;
	}

	public String getCover() {
		return cover;
	}

	public String getCompany() {
		return company;
	}

	public int getRole() {
		return role;
	}

	public void setHas_relative_family(boolean has_relative_family) {
		this.has_relative_family = has_relative_family;
	}
}
