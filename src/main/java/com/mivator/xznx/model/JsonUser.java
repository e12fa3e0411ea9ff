/*
 * A response wrapper whose data field holds a list of ModelUser.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonUser extends JsonBase {

	private List<ModelUser> data;

	public List<ModelUser> getData() {
		return data;
	}
}
