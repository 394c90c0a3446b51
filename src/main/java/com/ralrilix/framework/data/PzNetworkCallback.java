package com.ralrilix.framework.data;

@Deprecated
public abstract class PzNetworkCallback {
	
	/**
	 * Error callback : server & other error.
	 * @param response : data already parsed
	 */
	public abstract void onError(PzWebServiceResponse response);
	/**
	 * Error callback : Network error
	 * @param response : data already parsed
	 */
	public abstract void onNetworkError(PzWebServiceResponse response);
	/**
	 * Success callback : everything good
	 * @param response : data already parsed
	 */
	public abstract void onSuccess(PzWebServiceResponse response);
	
	/**
	 * Response received callback; no status is dispatched to the other callbacks.
	 * @param response : data already parsed
	 */
	public void onResponse(PzWebServiceResponse response){
		if (response != null){
			// The switch has only a default case, so no status reaches onError, onNetworkError or
			// onSuccess from here.
			switch (response.getStatus()){
				default:
					break;
			}
		}

	}
}
