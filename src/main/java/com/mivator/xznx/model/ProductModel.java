/*
 * Describes one product with text fields, a collection count, and two lists of related
 * ModelProvision entries, one for selling and one for buying. The lists start empty. They can be
 * reached through their public fields and through the count, item, add and list methods, which all
 * act on the same list objects.
 */
package com.mivator.xznx.model;

import java.util.ArrayList;
import java.util.List;

public class ProductModel extends ModelBase {
	private String name; // 名称
	private String desc; // 简介
	private String cover; // 封面
	/**
	 * Named with a trailing underscore because package is a Java keyword.
	 */
	private String package_; // 包装
	private String unit;// 单位
	private String kind;// 品种
	private String store;// 存储条件
	private String area; // 产地
	/**
	 * Both price bounds are kept as strings, so there is no numeric parsing here and no check that
	 * the minimum is below the maximum.
	 */
	private String price_min; // 价格
	private String price_max; // 价格
	private String created_at; // 创建时间
	private int collection_count;//收藏数量

	/**
	 * These lists start empty, so the count methods return 0 rather than fail when nothing has
	 * been added.
	 */
	public List<ModelProvision> related_sell = new ArrayList<>();
	public List<ModelProvision> related_buy = new ArrayList<>();

    public int getSellCount(){
        return related_sell.size();
    }
    /**
     * The index must lie from 0 to getSellCount() minus 1; otherwise ArrayList throws
     * IndexOutOfBoundsException, for example with i = 2 when there are two items.
     */
    public ModelProvision getSellItem(int i){
       return related_sell.get(i);
    }
    public void addSellItem(ModelProvision item){
        related_sell.add(item);
    }

    public int getBuyCount(){
        return related_buy.size();
    }
    public ModelProvision getBuyItem(int i){
        return related_buy.get(i);
    }
    public void addBuyItem(ModelProvision item){
        related_buy.add(item);
    }

    /**
     * Returns the live list, so changes made through it show up in getSellCount and getSellItem.
     */
    public List<ModelProvision> getSells(){
        return related_sell;
    }
    public List<ModelProvision> getBuys(){
        return related_buy;
    }


	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getCover() {
		return cover;
	}

	public String getPackage_() {
		return package_;
	}

	public String getUnit() {
		return unit;
	}

	public String getKind() {
		return kind;
	}

	public String getStore() {
		return store;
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

	public String getCreated_at() {
		return created_at;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setPackage_(String package_) {
		this.package_ = package_;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setStore(String store) {
		this.store = store;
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

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setCollection_count(int collection_count) {
		this.collection_count = collection_count;
	}

	public int getCollection_count() {
		return collection_count;
	}

}
