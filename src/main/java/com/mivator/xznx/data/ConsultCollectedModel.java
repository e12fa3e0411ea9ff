package com.mivator.xznx.data;

/**
 * The collected articles (collection_type 4): the same shape as a page of the articles list.
 */
public class ConsultCollectedModel extends ConsultDataModel {

	/**
	 * Parsing and pageCount are inherited unchanged.
	 */
	public ConsultCollectedModel(String req) {
		super(req);
	}
}
