/* Stand-in for the OpenIAB library's Inventory: the store stand-in's details and purchases by SKU. */
package org.onepf.oms.appstore.googleUtils;

import java.util.Map;

public class Inventory {

	private final Map<String, SkuDetails> details;
	private final Map<String, Purchase> purchases;

	public Inventory(Map<String, SkuDetails> details, Map<String, Purchase> purchases) {
		this.details = details;
		this.purchases = purchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
