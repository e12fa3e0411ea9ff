/*
 * Holds one phone-book entry with getters and setters. Java serialization writes id, name,
 * leader_id and mobile, but not the pick flag.
 */
package com.mivator.xznx.data;

import java.io.Serializable;

/**
 * A member of the joint-household phone book; isChoose is kept on the phone only.
 */
public class SLHMember implements Serializable {

	private int id;
	private String name;
	private int leader_id;
	private String mobile;
	/**
	 * Transient, so after deserialization it is false and a member passed as a Serializable
	 * arrives unpicked.
	 */
	private transient boolean isChoose;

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

	public int getLeader_id() {
		return leader_id;
	}

	public void setLeader_id(int leader_id) {
		this.leader_id = leader_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
