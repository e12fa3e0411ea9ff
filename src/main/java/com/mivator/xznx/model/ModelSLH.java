/*
 * A tree node: each ModelSLH has an info record, a member list and a list of child ModelSLH nodes,
 * which can nest further.
 */
package com.mivator.xznx.model;

import java.io.Serializable;
import java.util.List;

public class ModelSLH implements Serializable {
	public ModelSLHInfo getInfo() {
		return info;
	}

	public void setInfo(ModelSLHInfo info) {
		this.info = info;
	}

	public List<ModelSLH> getList() {
		return list;
	}

	public void setList(List<ModelSLH> list) {
		this.list = list;
	}

	public List<ModelMember> getMember() {
		return member;
	}

	public void setMember(List<ModelMember> member) {
		this.member = member;
	}

	private ModelSLHInfo info;
	private List<ModelSLH> list;
	private List<ModelMember> member;
}
