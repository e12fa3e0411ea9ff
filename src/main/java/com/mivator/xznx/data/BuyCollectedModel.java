package com.mivator.xznx.data;

/**
 * The collected buy requests (collection_type 2): the same answer as the collected supply,
 * "data"."sell_buys" with "page_count".
 */
public class BuyCollectedModel extends ProvisionCollectedModel {

	/**
	 * Only the type differs; all parsing is inherited.
	 */
	public BuyCollectedModel(String req) {
		super(req);
	}
}
