/*
 * Plain holder for one day's values in three groups of year, month and day fields, prefixed c_, n_
 * and z_, plus a z_tips text. Only c_year and c_month are ints; every other field is a String, and
 * the getters and setters pass values through without checking them or relating the groups to each
 * other.
 */
package com.mivator.xznx.model.app2;

public class ZangCalendar {
	/**
	 * Defaults to 0 until set, while the String fields default to null.
	 */
	private int c_year;

	private int c_month;

	private String c_day;

	private String n_year;

	private String n_month;

	private String n_day;

	private String z_year;

	private String z_month;

	private String z_day;

	private String z_tips;

	public int getC_year() {
		return c_year;
	}

	public void setC_year(int c_year) {
		this.c_year = c_year;
	}

	public int getC_month() {
		return c_month;
	}

	public void setC_month(int c_month) {
		this.c_month = c_month;
	}

	public String getC_day() {
		return c_day;
	}

	public void setC_day(String c_day) {
		this.c_day = c_day;
	}

	public String getN_year() {
		return n_year;
	}

	public void setN_year(String n_year) {
		this.n_year = n_year;
	}

	public String getN_month() {
		return n_month;
	}

	public void setN_month(String n_month) {
		this.n_month = n_month;
	}

	public String getN_day() {
		return n_day;
	}

	public void setN_day(String n_day) {
		this.n_day = n_day;
	}

	public String getZ_year() {
		return z_year;
	}

	public void setZ_year(String z_year) {
		this.z_year = z_year;
	}

	public String getZ_month() {
		return z_month;
	}

	public void setZ_month(String z_month) {
		this.z_month = z_month;
	}

	public String getZ_day() {
		return z_day;
	}

	public void setZ_day(String z_day) {
		this.z_day = z_day;
	}

	public String getZ_tips() {
		return z_tips;
	}

	public void setZ_tips(String z_tips) {
		this.z_tips = z_tips;
	}
}
