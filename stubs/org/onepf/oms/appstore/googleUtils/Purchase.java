/* Stand-in for the OpenIAB library's Purchase: a SKU paid for in the store stand-in. */
package org.onepf.oms.appstore.googleUtils;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
