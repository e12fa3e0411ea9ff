/*
 * Read-only contact record holding a duty, a staff name and a staff phone. It has no setters and
 * is Serializable for Java serialization.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

/**
 * A member of the contact book.
 */
public class ModelMember implements Serializable {

	private String duty;
	private String staffname;
	private String staffphone;

	public String getDuty() {
		return duty;
	}

	public String getStaffname() {
		return staffname;
	}

	public String getStaffphone() {
		return staffphone;
	}
}
