package com.ralrilix.framework.data;

import org.json.JSONObject;

/**
 * Models that fill themselves from a web service JSON reply, given either as a parsed object or as
 * raw text.
 */
@Deprecated
public abstract class  PzBaseJSONResponse {

    /**
     * Fill the model from the json response of the Ralrilix web service
     */
    public abstract void populateFromJSONRespone(JSONObject jsonResponse);

    /**
     * Fill the model from the json response of the Ralrilix web service
     */
    public abstract void populateFromJSONRespone(String jsonResponse);
}
