package com.ralrilix.framework.utils;

/**
 * Helper methods for HTML content shown in WebViews.
 */
public class PzHTML {

	/**
	 * Wraps body (null gives an empty body) in a one-line html page linking the stylesheet cssUrl.
	 */
	public static String createFullHtmlPage(String cssUrl, String body) {
		// cssUrl and body are inserted unescaped, so body must already be HTML and cssUrl must
		// contain no double quote.
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + cssUrl + "\"/></head><body>"
				+ (body == null ? "" : body) + "</body></html>";
	}
}
