package com.mivator.xznx.model;

/**
 * A page of a list; num is the index of the next page.
 */
public class JsonPage extends JsonBase {

	/**
	 * 0 when the answer omits num.
	 */
	private int num;

	public int getNum() {
		return num;
	}
}
