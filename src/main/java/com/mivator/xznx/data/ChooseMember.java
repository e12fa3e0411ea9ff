package com.mivator.xznx.data;

/**
 * A picked phone-book member; its fields make the "pns" JSON of a group call. Two picks of the
 * same mobile and name are the same member, so a new instance can remove an earlier one.
 */
public class ChooseMember {

	private String mobile;
	private String name;

	public ChooseMember(String mobile, String name) {
		this.mobile = mobile;
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChooseMember)) {
			return false;
		}
		ChooseMember other = (ChooseMember) o;
		// A null field equals only null, so two members with no name still match.
		return (mobile == null ? other.mobile == null : mobile.equals(other.mobile))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so hash-based collections find an equal member.
		return (mobile == null ? 0 : mobile.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}
}
