package com.ralrilix.framework.base.network;

/**
 * Callback to handle network requests execution.
 */
public interface PzHTTPRequestCallback {

    /**
     * Callback with the successful response from a request.
     * @param request
     * @param response
     */
    void onSuccess(PzHTTPRequest request, PzAbstractJSONResponse response);

    /**
     * Callback when there's a server error.
     * @param request
     * @param statusCode
     * @param cacheProvided
     */
    void onServerError(PzHTTPRequest request, int statusCode,
            boolean cacheProvided);

    /**
     * Callback when there's a network error.
     * @param request
     * @param cacheProvided
     */
  void onNetworkError(PzHTTPRequest request, boolean cacheProvided);

    /**
    * Callback when a request is cancelled.
    * @param request
    */
    void onCancel(PzHTTPRequest request);
}
