package com.mivator.xznx.model;

import java.io.Serializable;

/**
 * A question in a list of the older API: the question's id and the question itself.
 */
public class ModelInterlocution implements Serializable {

	private int id;
	/**
	 * ModelQuestion is Serializable too, which this class needs in order to serialize whole.
	 */
	private ModelQuestion question;

	public int getId() {
		return id;
	}

	public ModelQuestion getQuestion() {
		return question;
	}
}
