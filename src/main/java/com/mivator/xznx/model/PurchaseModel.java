/*
 * Holds one purchase listing as plain mutable fields: names, contact details, text, cover,
 * category, sort type, area, price bounds and times are all strings, with a single int for the
 * collection count. Each field has one getter and one setter that pass the value straight through,
 * with no parsing, checks or defaults beyond Java's null and zero.
 */
package com.mivator.xznx.model;

public class PurchaseModel extends ModelBase {
    private String product_name;
    private String contact_name;
    private String contact_mobile;
    private String desc;
    private String cover;
    private String title;
    private String product_category;
    private String product_sort_type;
    /**
     * The only numeric field; it starts at 0 and its setter accepts any int, negatives included.
     */
    private int collection_count;

    public int getCollection_count() {
        return collection_count;
    }

    private String area;
    /**
     * Kept as a String like price_max, so nothing here checks that it is numeric or that it does
     * not exceed the maximum; callers comparing prices must parse both first.
     */
    private String price_min;

    public String getProduct_name() {
        return product_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getProduct_category() {
        return product_category;
    }

    public String getProduct_sort_type() {
        return product_sort_type;
    }

    public String getArea() {
        return area;
    }

    public String getPrice_min() {
        return price_min;
    }

    public String getPrice_max() {
        return price_max;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Declared below the getters that read them; field order within a Java class does not affect
     * these accessors.
     */
    private String price_max;
    private String end_time;
    private String created_at;

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProduct_category(String product_category) {
        this.product_category = product_category;
    }

    public void setProduct_sort_type(String product_sort_type) {
        this.product_sort_type = product_sort_type;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPrice_min(String price_min) {
        this.price_min = price_min;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

}
