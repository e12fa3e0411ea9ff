/*
 * Holds one sell or buy post, with a getter and setter for every field. The post's own id comes
 * from ModelBase. product_id and collection_count are ints. Prices, times and dates stay strings
 * as received, so any numeric or date use must parse them first.
 */
package com.mivator.xznx.model;

/**
 * A sell or buy post (sell_buys); Serializable through ModelBase so it travels in an Intent.
 */
public class ModelProvision extends ModelBase {
	/**
	 * The id of the product the post refers to, separate from the post's own id in ModelBase.
	 */
	private int product_id;
	private int collection_count;
	private String product_category;
	private String product_sort_type;
	private String product_name;
	private String contact_name;
	/**
	 * Stored unchecked. ValidUtil.isMobile is the check for 11-digit numbers starting with 1.
	 */
	private String contact_mobile;
	private String area;
	private String desc;
	private String cover;
	private String title;
	/**
	 * The lower and upper price, both as text. Nothing here checks that either is numeric or that
	 * price_min is at most price_max.
	 */
	private String price_min;
	private String price_max;
	private String created_at;
	/**
	 * start_time and end_time are plain strings, and nothing here checks that the start comes
	 * before the end.
	 */
	private String start_time;
	private String end_time;

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public int getCollection_count() {
		return collection_count;
	}

	public void setCollection_count(int collection_count) {
		this.collection_count = collection_count;
	}

	public String getProduct_category() {
		return product_category;
	}

	public void setProduct_category(String product_category) {
		this.product_category = product_category;
	}

	public String getProduct_sort_type() {
		return product_sort_type;
	}

	public void setProduct_sort_type(String product_sort_type) {
		this.product_sort_type = product_sort_type;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice_min() {
		return price_min;
	}

	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}

	public String getPrice_max() {
		return price_max;
	}

	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
