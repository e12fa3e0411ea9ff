/*
 * Holds one greenhouse station's name and six readings as strings, each with a getter and setter.
 * Every field starts as an empty string, so until a value is set, a getter returns "" rather than
 * null.
 */
package com.mivator.xznx.api.v2.model;

/**
 * One greenhouse station's readings, as text; a row without readings shows empty cells.
 */
public class PolytunnelData {

	/**
	 * Empty defaults let an unset reading show as a blank cell.
	 */
	private String name = "";
	private String temprature = "";
	private String humidity = "";
	private String light = "";
	private String co2 = "";
	private String ground_temp = "";
	private String ground_humi = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemprature() {
		return temprature;
	}

	public void setTemprature(String temprature) {
		this.temprature = temprature;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getLight() {
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public String getCo2() {
		return co2;
	}

	public void setCo2(String co2) {
		this.co2 = co2;
	}

	public String getGround_temp() {
		return ground_temp;
	}

	public void setGround_temp(String ground_temp) {
		this.ground_temp = ground_temp;
	}

	public String getGround_humi() {
		return ground_humi;
	}

	public void setGround_humi(String ground_humi) {
		this.ground_humi = ground_humi;
	}
}
