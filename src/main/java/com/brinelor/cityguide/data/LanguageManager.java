/*
 * Picks the webservice path and the database language from the default locale and passes them to
 * WebService and Database; it must run before a Database is constructed, since the database name
 * is captured there.
 */
package com.brinelor.cityguide.data;

import com.ralrilix.framework.utils.PzLog;

import java.util.Locale;

/**
 * LanguageManager
 */
public class LanguageManager {
	/********************************************************************************/
	/*
 	/* Public static members
	/*
 	/********************************************************************************/
    public static String WS = "";
    public static String DB = "";
    
    /********************************************************************************/
	/*
 	/* Public methods
	/*
 	/*********************************************************************************/
    /**
     * Define the webservice language and database name according to the locale.
     */
    public static void setupApplicationWithLocale() {
	    // toString gives forms like fr or fr_FR, so only fr, fr_FR and fr_CA select French; fr_BE,
	    // for example, falls to the English default.
	    String locale = Locale.getDefault().toString();
	    
	    WS = "";
	    DB = "";

	    if (locale.equals(Locale.FRENCH.toString())
	    		|| locale.equals(Locale.FRANCE.toString())
	    		|| locale.equals(Locale.CANADA_FRENCH.toString())) {
	    	WS = "/ws/fr/";
	    	DB = "fr";
	    	PzLog.e("Application in French");
	    	
	    } else if (locale.equals(Locale.ENGLISH.toString())
	    		|| locale.equals(Locale.CANADA.toString())) {
	    	WS = "/ws/en/";
	    	DB = "en";
	    	PzLog.e("Application in English");
	    	
	    } else {
	    	WS = "/ws/en/";
	    	DB = "en";
	    	PzLog.e("Application in English (Default)");
	    }
	    
	    WebService.initWithLocale(WS);
	    Database.initWithLocale(DB);
    }
}
