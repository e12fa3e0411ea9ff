/*
 * Holds a buy request's detail with getters only, so its fields can be filled only by Gson
 * reflection, not by code.
 */
package com.mivator.xznx.model;

/**
 * A buy request's detail on the older API (trade_leads/buying_content), read with Gson.
 */
public class ModelBuyingInfo {
	/**
	 * The only int. The others, num and date included, are strings as received, so numeric use
	 * needs parsing.
	 */
	private int certification;
	private String product_type;
	private String product_name;
	private String num;
	private String units;
	private String address;
	private String date;
	/**
	 * Gson fills a field only when its name matches the JSON key exactly, so this spelling must
	 * stay as it is.
	 */
	private String describtion;
	private String link;
	private String link_phone;
	private String valid;
	private String imgurl;

	public int getCertification() {
		return certification;
	}

	public String getProduct_type() {
		return product_type;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getNum() {
		return num;
	}

	public String getUnits() {
		return units;
	}

	public String getAddress() {
		return address;
	}

	public String getDate() {
		return date;
	}

	public String getDescribtion() {
		return describtion;
	}

	public String getLink() {
		return link;
	}

	public String getLink_phone() {
		return link_phone;
	}

	public String getValid() {
		return valid;
	}

	public String getImgurl() {
		return imgurl;
	}
}
