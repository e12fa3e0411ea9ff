package com.mivator.xznx.model;

import java.io.Serializable;

public class ModelSimpleIdAndName implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
