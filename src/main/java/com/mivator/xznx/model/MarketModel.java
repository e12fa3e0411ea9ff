/*
 * Plain holder of a market row's name, area, price and sort name, all kept as strings.
 */
package com.mivator.xznx.model;

/**
 * A row of the market price board.
 */
public class MarketModel {
	private String name;
	private String area;
	/**
	 * The price is text, not a number, so sorting or arithmetic on it needs parsing first.
	 */
	private String price;
	private String sort_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSort_name() {
		return sort_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}
}
