package com.mivator.xznx.model.nmodel;

import java.io.Serializable;

/**
 * An area of the area list: level 1 city, 2 county, 3 township, 4 village; father_id is the id of
 * the area one level up (0 for a city).
 */
public class LocalArea implements Serializable {

	/**
	 * These fields have getters only; no code here sets them.
	 */
	private int id;
	private String name;
	private int level;
	private int father_id;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int getFather_id() {
		return father_id;
	}
}
