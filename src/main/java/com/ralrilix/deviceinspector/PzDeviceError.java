/*
 * Describes one captured error (a timestamp in seconds, a type, content, metadata and a line
 * number) and moves it between processes and formats. Parcelable support lets it travel inside the
 * Intents built for PzDeviceService. toJSON feeds the upload batch that the inspector assembles,
 * and initWithJSON or initWithJSONString rebuild an error from the same keys. The JSON keys and
 * the parcel field order are the contract both sides rely on.
 */
package com.ralrilix.deviceinspector;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilix.framework.utils.PzString;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PzDeviceError implements Parcelable
{
	private static final String KEY_DATE       = "date";        // double
	private static final String KEY_TYPE       = "type";        // string
	private static final String KEY_CONTENT    = "content";     // string
	private static final String KEY_METADATA   = "metadata";	// string
	private static final String KEY_LINE       = "line";		// int

	/**
	 * Shared static formatter; DecimalFormat is not thread-safe, so concurrent toJSONString calls
	 * share its state. It always writes a point as decimal separator, whatever the device locale.
	 */
	private static DecimalFormat dateFormat = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));

	private double date;
	private String type;
	private String content;
	private String metadata;
	private int line;

	public PzDeviceError() { }

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side
	 * scrambles every field after the change without raising an error.
	 */
	private PzDeviceError(Parcel in)
	{
		date     = in.readDouble();
		type     = in.readString();
		content  = in.readString();
		metadata = in.readString();
		line     = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeDouble(date);
		out.writeString(type);
		out.writeString(content);
		out.writeString(metadata);
		out.writeInt(line);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PzDeviceError> CREATOR
	= new Parcelable.Creator<PzDeviceError>() {
		public PzDeviceError createFromParcel(Parcel in) {
			return new PzDeviceError(in);
		}

		public PzDeviceError[] newArray(int size) {
			return new PzDeviceError[size];
		}
	};


	public double getDate()
	{
		return date;
	}

	/**
	 * Stamps the current time as seconds with a millisecond fraction, for example 1234567 ms
	 * becomes 1234.567.
	 */
	public void setDate()
	{
		date = System.currentTimeMillis() / 1000.0;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}


	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getMetadata()
	{
		return metadata;
	}

	public void setMetadata(String metadata)
	{
		this.metadata = metadata;
	}

	public int getLine()
	{
		return line;
	}

	public void setLine(int line)
	{
		this.line = line;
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

		try 
		{
			// A NaN date, which initWithJSON stores when the key is missing, is written as JSON
			// null because org.json refuses NaN numbers, and that exception would skip every later
			// key. A null type, content or metadata makes put drop that key.
			data.put(KEY_DATE,       Double.isNaN(date) ? JSONObject.NULL : date);
			data.put(KEY_TYPE,       type);
			data.put(KEY_CONTENT,    content);
			data.put(KEY_METADATA,   metadata);
			data.put(KEY_LINE,  	 line);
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
		JSONObject data = toJSON();

		try {
			// Overwrites the numeric date with a string of at most three decimals using the
			// US-symbol formatter, for example 12.34567 becomes "12.346"; toJSON, which the upload
			// batch uses, keeps the raw number.
			data.put(KEY_DATE, dateFormat.format(date));
		} catch (JSONException e) {
		}

		return data.toString();
	}

	/**
	 * Returns false only for null input. Missing keys still overwrite fields: strings become
	 * empty, line becomes 0 and date becomes NaN.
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
			date        = jsonData.optDouble(KEY_DATE);
			type        = jsonData.optString(KEY_TYPE);
			content     = jsonData.optString(KEY_CONTENT);
			metadata    = jsonData.optString(KEY_METADATA);
			line        = jsonData.optInt(KEY_LINE);
		}

		return isUpdated;
	}

	public boolean initWithJSONString(String json)
	{
		boolean isUpdated = false;

		// Text that this check rejects and malformed JSON both return false and leave every field
		// as it was.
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
		return type + " - " + content;
	}
}
