/* Stand-in for the OpenIAB library's IabResult: how a call to the store stand-in ended. */
package org.onepf.oms.appstore.googleUtils;

public class IabResult {

	private final boolean success;
	private final String message;

	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return message;
	}
}
