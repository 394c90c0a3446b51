/*
 * Sends HTTP calls on a background AsyncTask, parses any 1xx or 2xx body into the attached JSON
 * response object, and reports the outcome to the callback on the main thread. Subclasses
 * implement execute() and must assign the httpRequest field before the task runs, because the task
 * sends that field. Query parameters and extra headers collect in two maps. Each addParameter call
 * rebuilds the cached URL, and configureHeaders copies the fixed app headers, the optional gzip
 * header and the extra headers onto the request just before sending. When database work is
 * enabled, a successful parse also passes the data array to DatabaseService, whose replies reach
 * an internal Handler that only logs them.
 */
package com.ralrilix.framework.base.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.ralrilix.framework.base.DatabaseService;
import com.ralrilix.framework.base.PzModel;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;

public abstract class PzHTTPRequest {

    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    protected static final String ENCODING_GZIP = "gzip";
    /**
     * Static, so one flag is shared by every request; a change only affects requests whose headers
     * are configured afterwards.
     */
    protected static boolean ALLOW_GZIP = false;

    /**
     * Connection timeout in milliseconds, applied to the new client that each task builds.
     */
    protected static final int TIMEOUT = 3 * 1000; // 3 seconds
    protected static final int SO_TIMEOUT = 5 * 1000; // 5 seconds
    /**
     * Passed to setStaleCheckingEnabled for each task's client.
     */
    protected static final boolean STALE_CHECKING = false;
    
    /**
     * Always placed first in the query, so every real parameter after it is joined with AND.
     */
    protected static final String NOENC = "?noenc";
    protected static final String AND = "&";
    protected static final String EQUAL = "=";
    protected static final String UTF8 = "UTF-8";

    protected Map<String, String> mParameters;
    protected Map<String, String> mHeaders;
    protected String mUrl;
    /**
     * Equals mUrl until the first addParameter call, then holds the full query URL rebuilt from
     * all parameters.
     */
    protected String mUrlWithParameters;
    protected Context mContext;
    protected String mEncoding;
    /**
     * The request the background task sends; it must be assigned before the task runs, otherwise
     * configureHeaders dereferences null.
     */
    protected HttpRequestBase httpRequest;
    protected PzHTTPRequestCallback mCallback;
    /**
     * Receives the parsed body; it must be set before a 1xx or 2xx response arrives, since
     * doInBackground calls populateFromJSONResponse on it without a null check.
     */
    protected PzAbstractJSONResponse mJSONResponse;
    protected int mAction;

    // Database Service operations
    protected PzModel mModel;
    /**
     * One of the PzModel operation constants; NONE suppresses the operation log in doInBackground
     * and is rejected by doDatabaseOperation.
     */
    protected int mRequestType;
    /**
     * When true, each successful parse is followed by doDatabaseOperation on the background
     * thread.
     */
    protected boolean mDoDatabaseOperation = false;
    
    // Response
    protected PzHTTPResponseStatus mStatus;

    /**
     * Static setter, so it switches gzip negotiation for all instances, not only the one it is
     * called through.
     */
    public static void allowGZip(boolean gzip) {
        ALLOW_GZIP = gzip;
    }
    
    public void setCallback(PzHTTPRequestCallback callback) {
        mCallback = callback;
    }

    public void setResponse(PzAbstractJSONResponse response) {
        mJSONResponse = response;
    }
    
    /**
     * Neither value is validated here; doDatabaseOperation checks both when it runs.
     */
    public void setModel(PzModel model, int requestType) {
        mModel = model;
        mRequestType = requestType;
    }
    
    public PzModel getModel() {
        return mModel;
    }

    /**
     * Both maps start empty and non-null, the encoding defaults to UTF-8, and the request type
     * starts at PzModel.NONE, so database work is rejected until setModel supplies a real type.
     */
    public PzHTTPRequest(Context context, String url, boolean doDatabaseOperation) {
        mParameters = new HashMap<String, String>();
        mHeaders = new HashMap<String, String>();
        mUrl = url;
        mUrlWithParameters = url;
        mEncoding = PzHTTPRequest.UTF8;
        mContext = context;
        mDoDatabaseOperation = doDatabaseOperation;
        mRequestType = PzModel.NONE;
    }
    
    public PzHTTPRequest(Context context, PzModel model, int requestType,
            String url, boolean doDatabaseOperation,
            PzHTTPRequestCallback callback, PzAbstractJSONResponse response) {
        // Chains to the basic constructor first so the maps and defaults exist, then overwrites
        // callback, response, model and type.
        this(context, url, doDatabaseOperation);
        this.mCallback = callback;
        this.mJSONResponse = response;
        this.mModel = model;
        this.mRequestType = requestType;
    }

    /**
     * The parameter marker is always added, even for an empty map, so with no parameters the
     * result is url + "?noenc". Values are URL-encoded in UTF-8. For example, {a=1 2} gives url +
     * "?noenc&a=1%202". Key order follows HashMap iteration and is not stable.
     */
    protected String createUrlWithParameters(String url,
            Map<String, String> parameters) {

        String urlWithParams = url;

        if (parameters != null) {
            urlWithParams = urlWithParams + PzHTTPRequest.NOENC;
        }
        if (parameters != null) {
            Iterator<String> iterator = parameters.keySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                // Each pair is appended with a leading ampersand; only the value is encoded, and
                // the key goes in as given.
                urlWithParams = urlWithParams + PzHTTPRequest.AND + key
                        + PzHTTPRequest.EQUAL + Uri.encode(parameters.get(key));
            }
        }

        return urlWithParams;
    }

    /**
     * Headers are keyed by name, so adding the same name again replaces the earlier value before
     * sending.
     */
    public void addHeader(String name, String value) {
        if (mHeaders != null) {
            mHeaders.put(name, value);
        }
    }

    protected void configureHeaders(HttpRequestBase httpRequest) {

        // The three fixed headers are added on every send, ahead of the caller's extra headers;
        // addHeader on the request appends rather than replaces, so an extra header with one of
        // these names is sent twice.
        httpRequest.addHeader("pz-version", PzAndroidSystem.getApplicationVersion(mContext));
        httpRequest.addHeader("pz-lang", PzAndroidSystem.getLocale().toString());
        httpRequest.addHeader("pz-udid", PzAndroidSystem.getAndroidUdidGenerated(mContext));

        // This only asks for gzip; doInBackground decides whether to decompress from the
        // response's Content-Encoding, whatever this flag says.
        if (ALLOW_GZIP) {
            httpRequest.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
        }

        if (mHeaders.size() > 0) {
            Iterator<String> iterator = mHeaders.keySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                httpRequest.addHeader(key, mHeaders.get(key));
            }
        }
    }

    /**
     * Each call rebuilds mUrlWithParameters from the whole map, so after n calls the URL has been
     * regenerated n times and reflects every pair added so far.
     */
    public void addParameter(String name, String value) {

        if (mParameters != null) {
            mParameters.put(name, value);
            mUrlWithParameters = createUrlWithParameters(mUrl, mParameters);
        }

    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    public String getEncoding() {
        return mEncoding;

    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUrlWithParameters() {
        return mUrlWithParameters;
    }

    public int getAction() {
        return mAction;
    }

    /**
     * Every line gets "\n" appended, including the last, and CR/LF endings become LF. A read error
     * goes to the caller, so a partial body is never returned. Decoding uses the platform default
     * charset, not mEncoding.
     */
    protected static String convertStreamToString(InputStream is) throws IOException {
        /*
         * To convert the InputStream to String we use the
         * BufferedReader.readLine() method. We iterate until the BufferedReader
         * return null which means there's no more data to read. Each line will
         * appended to a StringBuilder and returned as String.
         */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        StringBuilder sb = new StringBuilder();

        // The finally block closes the stream even when readLine throws; an error on close is
        // ignored so it cannot replace the read result or the original exception.
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }

    protected void fetchData(HttpRequestBase httpRequest) {
        // Each call starts a new DownloadTask, which runs doInBackground on a worker thread and
        // onPostExecute on the main thread.
        new DownloadTask().execute();
    }
    
    /**
     * Each notify method does nothing when no callback is set, so a request can run without a
     * listener.
     */
    protected void notifyServerError(int serverStatus, boolean cacheProvided) {
        if (mCallback != null) {
            mCallback.onServerError(this, serverStatus, cacheProvided);
        }
    }
    
    protected void notifyNetworkError(boolean cacheProvided) {
        if (mCallback != null) {
            mCallback.onNetworkError(this, cacheProvided);
        }
    }
    
    protected void notifySuccess(PzAbstractJSONResponse response) {
        if (mCallback != null) {
            mCallback.onSuccess(this, response);
        }
    }
    
    protected void notifyCancelled() {
        if (mCallback != null) {
            mCallback.onCancel(this);
        }
    }

    /**
     * Left to subclasses; httpRequest must be assigned before the transfer starts.
     */
    public abstract void execute();
    
    // ******************************************
    // Database Service operations
    // ******************************************
    
    public void doDatabaseOperation(PzAbstractJSONResponse response) {
        
        // When called from doInBackground this runs on the worker thread, so these exceptions are
        // thrown there and not to whoever called execute.
        if (mModel == null) {
            throw new IllegalStateException("A PzModel should be set in PzHTTPRequest.setModel() prior to executing");
        }
        // Accepts any value up to DELETE except NONE; a type such as DELETE + 1 is rejected.
        if (mRequestType == PzModel.NONE || mRequestType > PzModel.DELETE) {
            throw new IllegalStateException("Illegal PzHTTPRequest RequestType.");
        }
        
        // Only the array form of the data is forwarded, serialised to a JSON string for the intent
        // extra.
        final JSONArray data = response.getDataArray();
        
        Intent i = new Intent(mContext, DatabaseService.class);
        // The Messenger wraps this object's handler, so DatabaseService replies are delivered to
        // the thread that created the request.
        i.putExtra("com.ralrilix.resaport.EXTRA_MESSENGER", new Messenger(handler));
        i.putExtra("com.ralrilix.resaport.EXTRA_MODEL_NAME", mModel.getTableName());
        i.putExtra("com.ralrilix.resaport.EXTRA_REQUEST_TYPE", mRequestType);
        i.putExtra("com.ralrilix.resaport.EXTRA_DATA", data.toString());
        mContext.startService(i);
    }
    
    // ******************************************
    // Inner classes and handlers
    // ******************************************
    
    private Handler handler = new Handler() {
        // The handler field uses the no-argument Handler constructor, which binds to the Looper of
        // the thread that constructs the request, so requests must be built on a thread that has
        // one.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DatabaseService.ERROR: // data error
                PzLog.e("Data error");
                break;
            case DatabaseService.DATA_INSERTED: // data inserted
                PzLog.e("Data inserted");
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Sends the httpRequest field with a fresh client, turns the outcome into a
     * PzHTTPResponseStatus and dispatches it to the callback.
     */
    private class DownloadTask extends
            AsyncTask<Void, Void, PzHTTPResponseStatus> {

        @Override
        protected PzHTTPResponseStatus doInBackground(Void... container) {
            // Logs the pending database operation; a type other than the three named ones logs
            // nothing.
            if (mRequestType != PzModel.NONE) {
                if (mRequestType == PzModel.INSERT_OR_UPDATE) {
                    PzLog.d(mModel.getTableName() + " - insert or update");
                } else if (mRequestType == PzModel.CHANGE_STATUS) {
                    PzLog.d(mModel.getTableName() + " - change status");
                } else if (mRequestType == PzModel.DELETE) {
                    PzLog.d(mModel.getTableName() + " - delete");
                }
            }
            
            PzHTTPResponseStatus responseStatus = new PzHTTPResponseStatus();
            try {
                // A new client per task, with a 3000 ms connection timeout and a 5000 ms socket
                // timeout.
                DefaultHttpClient httpClient = new DefaultHttpClient();

                HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is
                // established.
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        PzHTTPRequest.TIMEOUT);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                HttpConnectionParams.setSoTimeout(httpParameters,
                        PzHTTPRequest.SO_TIMEOUT);
                
                HttpConnectionParams.setStaleCheckingEnabled(httpParameters, PzHTTPRequest.STALE_CHECKING);

                httpClient.setParams(httpParameters);

                // Headers are applied here, at send time, so addHeader and allowGZip calls made
                // before the task runs are included.
                configureHeaders(httpRequest);

                HttpResponse response = httpClient.execute(httpRequest);

                int statusCode = response.getStatusLine().getStatusCode();
                // The raw code is stored for every response so onServerError can report it; only
                // codes below 300 count as success, so 200 has its body parsed while 404 or 500
                // becomes a server error.
                responseStatus.setServerStatus(statusCode);
                if (statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                    HttpEntity httpEntity = response.getEntity();

                    if (httpEntity != null) {

                        InputStream instream = httpEntity.getContent();

                        // Look for the compressed content header
                        Header contentEncoding = response
                                .getFirstHeader("Content-Encoding");
                        // The comparison ignores case, so "GZIP" also triggers decompression; any
                        // other encoding is read as plain text.
                        if ((contentEncoding != null)
                                && contentEncoding.getValue().equalsIgnoreCase(
                                        ENCODING_GZIP)) {

                            instream = new GZIPInputStream(instream);
                            PzLog.d("Response in GZip format");
                        } else {
                            PzLog.d("Response in uncompressed format");
                        }

                        String content = convertStreamToString(instream);
                        instream.close();

                        PzLog.d("Response: "
                                + content.length() + " characters: " + content);

                        // PzWebServiceResponse catches its own JSON parse errors instead of
                        // rethrowing them, so with that class the status below is still set to OK.
                        mJSONResponse.populateFromJSONResponse(content);
                        responseStatus.setResponse(mJSONResponse);
                        responseStatus.setStatus(PzHTTPResponseStatus.STATUS_OK);
                        
                        // Process database operation, if necessary
                        if (mDoDatabaseOperation) {
                            doDatabaseOperation(mJSONResponse);
                        }
                    }

                } else {
                    // Invalid response from server
                    responseStatus.setStatus(PzHTTPResponseStatus.STATUS_SERVER_ERROR);
                    responseStatus.setResponse(null);
                }

            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException and is caught first only to
                // log it separately; both end as network errors with no response.
                responseStatus.setStatus(PzHTTPResponseStatus.STATUS_NETWORK_ERROR);
                responseStatus.setResponse(null);
                PzLog.e("Error while retrieving data - ClientProtocolException:"
                        + e.getMessage());
            } catch (IOException e) {
                responseStatus.setStatus(PzHTTPResponseStatus.STATUS_NETWORK_ERROR);
                responseStatus.setResponse(null);
                PzLog.e("Error while retrieving data - IOException:"
                        + e.getMessage());
            }

            return responseStatus;
        }

        @Override
        protected void onPostExecute(PzHTTPResponseStatus response) {
            // Runs on the main thread; cacheProvided is always passed as false here.
            switch (response.getStatus()) {
            case PzHTTPResponseStatus.STATUS_CANCELLED:
                notifyCancelled();
                break;
            case PzHTTPResponseStatus.STATUS_NETWORK_ERROR:
                notifyNetworkError(false);
                break;
            case PzHTTPResponseStatus.STATUS_OK:
                notifySuccess(response.getResponse());
                break;
            case PzHTTPResponseStatus.STATUS_SERVER_ERROR:
                notifyServerError(response.getServerStatus(), false);
                break;
            default:
                break;
            }
            
            // The status is stored only after the callback returns, so a callback that reads
            // mStatus sees the value from the previous run.
            mStatus = response;
        }
    }
}
