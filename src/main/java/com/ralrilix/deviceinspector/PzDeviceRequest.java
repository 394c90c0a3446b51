/*
 * Records one network exchange for the inspector's request log: URL, method, headers, body,
 * response, status code, error text, four timestamps, version numbers, ping and metadata. It
 * travels to the service as a Parcelable through the Intent that logRequest builds. toJSON
 * serializes it for the upload batch, and it can be rebuilt from JSON that uses the same keys. The
 * timing fields are stamped from the clock by setters that take no argument, so each call records
 * the moment it runs.
 */
package com.ralrilix.deviceinspector;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilix.framework.utils.PzString;

import org.json.JSONException;
import org.json.JSONObject;

public class PzDeviceRequest implements Parcelable
{
	/**
	 * These keys are shared by toJSON and initWithJSON; renaming one on only one side breaks
	 * reading data written by the other.
	 */
	private static final String KEY_URL                    = "url";                    // string
	private static final String KEY_METHOD                 = "method";                 // string
	private static final String KEY_HEADERS                = "headers";                // string
	private static final String KEY_BODY                   = "body";                   // string
	private static final String KEY_RESPONSE               = "response";               // string
	/**
	 * http_code, adhoc_version and build_number are ints; when parsed back with optInt, a
	 * non-numeric value becomes 0.
	 */
	private static final String KEY_HTTP_CODE              = "http_code";              // int
	private static final String KEY_ERROR                  = "error";                  // string
	private static final String KEY_START_NETWORK_TIME     = "start_network_time";     // double
	private static final String KEY_END_NETWORK_TIME       = "end_network_time";       // double
	private static final String KEY_START_INJECTION_TIME   = "start_injection_time";   // double
	private static final String KEY_END_INJECTION_TIME     = "end_injection_time";     // double
	private static final String KEY_APP_VERSION            = "app_version";            // string
	private static final String KEY_ADHOC_VERSION          = "adhoc_version";          // int
	private static final String KEY_BUILD_NUMBER           = "build_number";           // int
	private static final String KEY_PING                   = "ping";                   // double
	private static final String KEY_METADATA               = "metadata";               // string

	private String url;
	private String method;
	private String headers;
	private String body;
	private String response;
	private int httpCode;
	private String error;
	/**
	 * Timestamps in seconds since the epoch with millisecond fractions, set only through the
	 * setters that take no argument or restored from a parcel or JSON.
	 */
	private double startNetworkTime;
	private double endNetworkTime;
	private double startInjectionTime;
	private double endInjectionTime;
	private String appVersion;
	private int adhocVersion;
	private int buildNumber;
	/**
	 * Stored in seconds; setPing divides its argument by 1000.
	 */
	private double ping;
	private String metadata;

	public PzDeviceRequest() { }

	/**
	 * The field order must match writeToParcel exactly for strings, ints and doubles alike; a
	 * mismatch misreads every later field without any error.
	 */
	private PzDeviceRequest(Parcel in)
	{
		url                = in.readString();
		method             = in.readString();
		headers            = in.readString();
		body               = in.readString();
		response           = in.readString();
		httpCode           = in.readInt();
		error              = in.readString();
		startNetworkTime   = in.readDouble();
		endNetworkTime     = in.readDouble();
		startInjectionTime = in.readDouble();
		endInjectionTime   = in.readDouble();
		appVersion         = in.readString();
		adhocVersion       = in.readInt();
		buildNumber        = in.readInt();
		ping               = in.readDouble();
		metadata           = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(url);                      
		out.writeString(method);                   
		out.writeString(headers);                 
		out.writeString(body);                    
		out.writeString(response);               
		// The order of these writes defines the parcel layout that the private constructor reads.
		out.writeInt(httpCode);                
		out.writeString(error);                   
		out.writeDouble(startNetworkTime);
		out.writeDouble(endNetworkTime);  
		out.writeDouble(startInjectionTime);
		out.writeDouble(endInjectionTime);  
		out.writeString(appVersion);      
		out.writeInt(adhocVersion);            
		out.writeInt(buildNumber);  
		out.writeDouble(ping);
		out.writeString(metadata);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets Intent extras rebuild the request in the receiving component through the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<PzDeviceRequest> CREATOR
	= new Parcelable.Creator<PzDeviceRequest>() {
		public PzDeviceRequest createFromParcel(Parcel in) {
			return new PzDeviceRequest(in);
		}

		public PzDeviceRequest[] newArray(int size) {
			return new PzDeviceRequest[size];
		}
	};

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getHeaders() {
		return headers;
	}
	public void setHeaders(String headers) {
		this.headers = headers;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public int getHttpCode() {
		return httpCode;
	}
	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public double getStartNetworkTime() {
		return startNetworkTime;
	}
	/**
	 * Each time setter stores System.currentTimeMillis() / 1000.0, for example 1500 ms becomes 1.5
	 * s; calling it again overwrites the earlier stamp.
	 */
	public void setStartNetworkTime() {
		this.startNetworkTime = System.currentTimeMillis() / 1000.0;
	}
	public double getEndNetworkTime() {
		return endNetworkTime;
	}
	public void setEndNetworkTime() {
		this.endNetworkTime = System.currentTimeMillis() / 1000.0;
	}
	public double getStartInjectionTime() {
		return startInjectionTime;
	}
	public void setStartInjectionTime() {
		this.startInjectionTime = System.currentTimeMillis() / 1000.0;
	}
	public double getEndInjectionTime() {
		return endInjectionTime;
	}
	public void setEndInjectionTime() {
		this.endInjectionTime = System.currentTimeMillis() / 1000.0;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public int getAdhocVersion() {
		return adhocVersion;
	}
	public void setAdhocVersion(int adhocVersion) {
		this.adhocVersion = adhocVersion;
	}
	public int getBuildNumber() {
		return buildNumber;
	}
	public void setBuildNumber(int buildNumber) {
		this.buildNumber = buildNumber;
	}
	public double getPing() {
		return ping;
	}
	/**
	 * Converts milliseconds to seconds, for example 250 becomes 0.25, and zero stays zero. getPing
	 * returns the converted value, so passing it back into setPing divides by 1000 a second time.
	 */
	public void setPing(double ping) {
		this.ping = ping == 0 ? 0 : ping / 1000.0;
	}
	public String getMetadata() {
		return metadata;
	}
	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}



	// PARSER
	/**
	 * Generate JSON Object from current object
	 * 
	 * @return JSONObject model
	 */
	public JSONObject toJSON()
	{
		JSONObject data = new JSONObject();

		// Null strings are dropped by put, so absent fields become absent keys. A NaN time or
		// ping, which initWithJSON leaves for missing keys, makes put throw, and the swallowed
		// exception leaves every later key out of the returned object.
		try 
		{
			data.put(KEY_URL,                  url);
			data.put(KEY_METHOD,               method);
			data.put(KEY_HEADERS,              headers);
			data.put(KEY_BODY,                 body);
			data.put(KEY_RESPONSE,             response);
			data.put(KEY_HTTP_CODE,            httpCode);
			data.put(KEY_ERROR,                error);
			data.put(KEY_START_NETWORK_TIME,   startNetworkTime);
			data.put(KEY_END_NETWORK_TIME,     endNetworkTime);
			data.put(KEY_START_INJECTION_TIME, startInjectionTime);
			data.put(KEY_END_INJECTION_TIME,   endInjectionTime);
			data.put(KEY_APP_VERSION,          appVersion);
			data.put(KEY_ADHOC_VERSION,  	   adhocVersion);
			data.put(KEY_BUILD_NUMBER,         buildNumber);
			data.put(KEY_PING,                 ping);
			data.put(KEY_METADATA,             metadata);
		} 
		catch (JSONException e) 
		{

		}

		return data;
	}

	/**
	 * Generate JSON stringify data
	 * 
	 * @return JSON data
	 */
	public String toJSONString()
	{
		// Unlike PzDeviceError, no date formatting is applied here; the times stay raw numbers.
		return toJSON().toString();
	}

	/**
	 * Returns false only for null. Otherwise every field is overwritten, and missing keys give ""
	 * for strings, 0 for ints and NaN for doubles.
	 */
	public boolean initWithJSON(JSONObject jsonData)
	{
		boolean isUpdated = true;

		if(jsonData == null)
		{
			isUpdated = false;
		}
		else
		{
			url                = jsonData.optString(KEY_URL);
			method             = jsonData.optString(KEY_METHOD);
			headers            = jsonData.optString(KEY_HEADERS);
			body               = jsonData.optString(KEY_BODY);
			response           = jsonData.optString(KEY_RESPONSE);
			httpCode           = jsonData.optInt(KEY_HTTP_CODE);
			error              = jsonData.optString(KEY_ERROR);
			startNetworkTime   = jsonData.optDouble(KEY_START_NETWORK_TIME);
			endNetworkTime     = jsonData.optDouble(KEY_END_NETWORK_TIME);
			startInjectionTime = jsonData.optDouble(KEY_START_INJECTION_TIME);
			endInjectionTime   = jsonData.optDouble(KEY_END_INJECTION_TIME);
			appVersion         = jsonData.optString(KEY_APP_VERSION);
			adhocVersion       = jsonData.optInt(KEY_ADHOC_VERSION);
			buildNumber        = jsonData.optInt(KEY_BUILD_NUMBER);
			ping               = jsonData.optDouble(KEY_PING);
			metadata           = jsonData.optString(KEY_METADATA);
		}

		return isUpdated;
	}

	public boolean initWithJSONString(String json)
	{
		boolean isUpdated = false;

		// Text that this check rejects and malformed JSON both return false and leave the fields
		// as they were.
		if(!PzString.isEmptyOrNullOrStringNull(json))
		{
			try
			{
				JSONObject jsonData = new JSONObject(json);
				isUpdated = initWithJSON(jsonData);
			}
			catch(JSONException e)
			{

			}
		}

		return isUpdated;
	}

	public String toSimpleString()
	{
		// For example "404 - GET /items"; null fields print as "null".
		return httpCode + " - " + method + " " + url;
	}
}
