/*
 * Mutable description of one remote call: the service path to reach, the Thrift client class to
 * build, the argument object, and the name of the client method the engine resolves by reflection.
 */
package com.velronor.blink.core.thrift;

import org.apache.thrift.TServiceClient;

public class BHRequest<T extends TServiceClient> {

	/*
	 * APIService
	 * ServiceClientClass
	 * Request
	 */
	private String mAPIService;

	/**
	 * Must have a public constructor taking a single TProtocol, because the engine builds the
	 * client from it reflectively.
	 */
	private Class<T> mServiceClientClass;

	private Object mRequest;

	/**
	 * Looked up on the client class with the runtime class of mRequest as the exact parameter
	 * type, so it must name a public one-argument method taking that class.
	 */
	private String mServiceClientMethodName;

	private boolean mIsSecure;

	public BHRequest(String APIService, Class<T> serviceClientClass, Object request, String serviceClientMethodName, boolean isSecure) {
		this.mAPIService = APIService;
		this.mServiceClientClass = serviceClientClass;
		this.mRequest = request;
		this.mServiceClientMethodName = serviceClientMethodName;
		this.mIsSecure = isSecure;
	}

	public void setAPIService(String aPIService) {
		mAPIService = aPIService;
	}

	public String getAPIService() {
		return mAPIService;
	}

	public void setServiceClientClass(Class<T> clas) {
		mServiceClientClass = clas;
	}

	public Class<T> getServiceClientClass() {
		return mServiceClientClass;
	}

	public void setRequest(Object request) {
		mRequest = request;
	}

	public Object getRequest() {
		return mRequest;
	}

	public void setServiceClientMethodName(String serviceClientMethodName) {
		mServiceClientMethodName = serviceClientMethodName;
	}

	public String getServiceClientMethodName() {
		return mServiceClientMethodName;
	}

	public void setIsSecure(boolean isSecure) {
		mIsSecure = isSecure;
	}

	public boolean isSecure() {
		return mIsSecure;
	}
}
