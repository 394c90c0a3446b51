/*
 * Holds the outcome of one request run: a status constant, the raw HTTP code and, on success, the
 * parsed response.
 */
package com.ralrilix.framework.base.network;

/**
 * Response status for the network requests.
 */
public class PzHTTPResponseStatus {

    // ******************************************
    // Constants
    // ******************************************
    public final static int STATUS_OK = 1;
    public final static int STATUS_NETWORK_ERROR = 2;
    public final static int STATUS_SERVER_ERROR = 3;
    public final static int STATUS_CANCELLED = 4;

    // ******************************************
    // Member variables
    // ******************************************
    private int mStatus;
    /**
     * Raw HTTP status code; it stays 0 when the request failed before any response arrived, as on
     * a network error.
     */
    private int mServerStatus;
    /**
     * Null for every outcome except STATUS_OK.
     */
    private PzAbstractJSONResponse mResponse;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getServerStatus() {
        return mServerStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.mServerStatus = serverStatus;
    }

    public PzAbstractJSONResponse getResponse() {
        return mResponse;
    }

    public void setResponse(PzAbstractJSONResponse response) {
        this.mResponse = response;
    }

}
