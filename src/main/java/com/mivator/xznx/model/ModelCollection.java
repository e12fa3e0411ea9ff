/*
 * Holds only a count, num, read through its getter.
 */
package com.mivator.xznx.model;

public class ModelCollection {

	private int num;

	public int getNum() {
		return num;
	}
}
