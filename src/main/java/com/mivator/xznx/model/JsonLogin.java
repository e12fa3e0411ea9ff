/*
 * A response wrapper whose data field holds a single ModelUser.
 */
package com.mivator.xznx.model;

public class JsonLogin extends JsonBase {

	private ModelUser data;

	public ModelUser getData() {
		return data;
	}
}
