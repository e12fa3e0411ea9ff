/*
 * Read-only holder of a single departname string, Serializable for Java serialization.
 */
package com.mivator.xznx.model;

import java.io.Serializable;

public class ModelSLHInfo implements Serializable {

	private String departname;

	public String getDepartname() {
		return departname;
	}
}
