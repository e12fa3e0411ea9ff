package com.mivator.xznx.data;

import java.util.List;

/**
 * A household leader of the phone book with the household heads under it.
 */
public class SLHVillMember extends SLHMember {

	private List<SLHMember> villagers;

	/**
	 * No default list, so this is null unless the answer sets it.
	 */
	public List<SLHMember> getVillagers() {
		return villagers;
	}
}
