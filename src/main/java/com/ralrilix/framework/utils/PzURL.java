package com.ralrilix.framework.utils;

/**
 * Helper methods for URL manipulation.
 */
public class PzURL {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Ensure an URL has a full scheme in order to be recognized by
     * a client.
     */
    public static String getFullURL(String url, String domain) {
        if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            return domain + url;
        }

        return url;
    }

    /**
     * Replace the spaces by the %20 string in a supposed URL in order
     * to allow the URL to be loaded/parsed by a client.
     */
    public static String transformSpaces(String s) {
        return s == null ? null : s.replace(" ", "%20");
    }
    
    /**
     * Sanitize an URL
     * 
     * - null or empty strings will be returned as null
     * - the http scheme will be added when no scheme is available
     * - spaces will be encoded into %20
     */
    public static String sanitize(String url) {
    	String sanitizedURl = null;
    
    	// Empty input, null and the literal text "null" all give null.
    	if (!PzString.isEmptyOrNullOrStringNull(url)) {
    		if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
    			url = HTTP + url;
    		}
    		
    		// Only spaces are encoded; other unsafe characters pass through unchanged.
    		sanitizedURl = PzURL.transformSpaces(url);
    	}
    	
    	return sanitizedURl;
    }
}
