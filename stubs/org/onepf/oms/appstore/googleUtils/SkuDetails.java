/* Stand-in for the OpenIAB library's SkuDetails: the price of a SKU on sale in the store stand-in. */
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {

	private final String price;

	public SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
