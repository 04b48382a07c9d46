/*
 * Mutable description of one API call: service and method names, JSON parameters, the RestClient
 * request method and a secure flag. It does no validation; fields never set stay null, and the
 * flag stays false.
 */
package com.velronor.blink.core.model.io;

import com.velronor.blink.core.util.connection.RestClient;

import org.json.simple.JSONObject;

public class BHRequest {

	private String mAPIService;
	private String mAPIMethod;
	private JSONObject mParameters;
	private RestClient.RequestMethod mMethod;
	private boolean mIsSecure;

	public void setAPIService(String APIService) {
		this.mAPIService = APIService;
	}

	public String getAPIService() {
		return this.mAPIService;
	}
	
	public String getAPIMethod() {
		return mAPIMethod;
	}

	public void setAPIMethod(String APIMethod) {
		this.mAPIMethod = APIMethod;
	}
	
	public JSONObject getParameters() {
		return mParameters;
	}

	public void setParameters(JSONObject parameters) {
		this.mParameters = parameters;
	}

	public RestClient.RequestMethod getMethod() {
		return mMethod;
	}

	public void setMethod(RestClient.RequestMethod method) {
		this.mMethod = method;
	}
	
	/**
	 * Defaults to false until set; isSecure only reports the stored value.
	 */
	public void setIsSecure(boolean IsSecure) {
		this.mIsSecure = IsSecure;
	}
	
	public boolean isSecure() {
		return mIsSecure;
	}
	
}
