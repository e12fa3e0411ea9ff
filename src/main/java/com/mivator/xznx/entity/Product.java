package com.mivator.xznx.entity;

/**
 * A product as the name list gives it: id, name and unit.
 */
public class Product {
	/**
	 * Setters store any value as given, null included, with no checks.
	 */
	private int id;
	private String name;
	private String unit;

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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
