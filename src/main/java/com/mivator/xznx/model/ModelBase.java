/*
 * Gives model classes a shared numeric id and makes every subclass Serializable.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

public class ModelBase implements Serializable {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
