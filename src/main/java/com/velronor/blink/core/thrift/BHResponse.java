/*
 * Carries executeRequest's outcome: data on success, or a categorized BHException on failure.
 */
package com.velronor.blink.core.thrift;

public class BHResponse {

	private Object mData;

	private BHException mError;

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		this.mData = data;
	}

	public BHException getError() {
		return mError;
	}

	public void setError(BHException error) {
		this.mError = error;
	}
}
