/*
 * A serializable holder for three member lists: committees and others of SLHMember type, and
 * leaders of SLHVillMember type. The setters and getters store and return the same list
 * references, so callers share them.
 */
package com.mivator.xznx.data;

import java.io.Serializable;
import java.util.List;

public class SLHData implements Serializable {

	/**
	 * Each list stays null until its setter is called.
	 */
	private List<SLHMember> committees; // 居委会成员
	private List<SLHMember> others;     // 其他成员
	private List<SLHVillMember> leaders;    // 领导成员

	public List<SLHMember> getCommittees() {
		return committees;
	}

	public void setCommittees(List<SLHMember> committees) {
		this.committees = committees;
	}

	public List<SLHMember> getOthers() {
		return others;
	}

	public void setOthers(List<SLHMember> others) {
		this.others = others;
	}

	public List<SLHVillMember> getLeaders() {
		return leaders;
	}

	public void setLeaders(List<SLHVillMember> leaders) {
		this.leaders = leaders;
	}
	
}
