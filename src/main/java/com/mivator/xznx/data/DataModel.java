package com.mivator.xznx.data;

import java.util.List;

/**
 * One v1 API answer: its status (error_code 0), message, and the list or object it carries.
 */
public interface DataModel<T> {

	boolean status();

	String status_msg();

	/**
	 * An answer fills either datas() or data(), and the other returns null.
	 */
	List<T> datas();

	T data();
}
