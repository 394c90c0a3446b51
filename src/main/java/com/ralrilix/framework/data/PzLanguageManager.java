package com.ralrilix.framework.data;

import android.content.Context;
import android.content.res.Configuration;

import com.ralrilix.framework.utils.PzLog;

import java.util.Locale;

@Deprecated
public class PzLanguageManager {

	//-------------------------------------
	// CONSTANTS
	//-------------------------------------
	public static final String LANGUAGE_FRENCH = "french";
	public static final String LANGUAGE_ENGLISH = "english";
	public static final String LANGUAGE_GERMAN = "german";
	public static final String LANGUAGE_SPANISH = "spanish";
	public static final String LANGUAGE_ITALIAN = "italian";
	
	public static String CURRENT_LANGUAGE;
	public static String CURRENT_WS_LANG;
	
	public static final int FRENCH = 1;
	public static final int ENGLISH = 2;
	public static final int GERMAN = 4;
	public static final int SPANISH = 8;
	public static final int ITALIAN = 16;

	//-------------------------------------
	// STATIC METHODS
	//-------------------------------------
	/**
	 * Update the current language based on the preferences.
	 * @param context
	 * @param prefManager
	 * @param defaultLanguage
	 */
	public static void changeLanguageFromPrefs(Context context, PzPreferencesManager prefManager, String defaultLanguage){
		
		String savedLanguage = (String) prefManager.getPreference("language", String.class, defaultLanguage);
		Locale languageToLoad = Locale.getDefault();
		// change the language based on the preference
		if (savedLanguage == null){
			// A null preference keeps the system default locale; an unknown name also keeps it,
			// since languageToLoad starts as the default.
			languageToLoad = Locale.getDefault();
		} else { 
			if (savedLanguage.equals(LANGUAGE_GERMAN)){
				languageToLoad = Locale.GERMAN;
			} else if (savedLanguage.equals(LANGUAGE_ENGLISH)){
				languageToLoad = Locale.ENGLISH;
			} else if (savedLanguage.equals(LANGUAGE_SPANISH)){
				// Locale has no Spanish constant, so "es" is built by hand; init matches "es"
				// exactly.
				languageToLoad = new Locale("es");
			} else if (savedLanguage.equals(LANGUAGE_FRENCH)){
				languageToLoad = Locale.FRENCH;
			} else if (savedLanguage.equals(LANGUAGE_ITALIAN)){
				languageToLoad = Locale.ITALIAN;
			}
		}
    	// Changes the process-wide default locale as well as this context's resources.
    	Locale.setDefault(languageToLoad);
    	Configuration config = new Configuration();
    	config.locale = languageToLoad;
    	context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    	
    	// Change the ws and database name based on the language
    	String res = init(context, languageToLoad);
    	// init can map an unmatched locale to english, so the stored preference may differ from
    	// what was read.
    	PzLog.e("Save language to preferences: " + res);
    	prefManager.addPreference("language", String.class, res);
	}
	
	/**
	 * Initialize the db name and the web service based on the language
	 * @param context : the application context
	 * @param loc : the current language
	 * @return the name of the language that has been applied
	 */
	private static String init(Context context, Locale loc){
		String CODE = "en";
		String WS = "/ws/en/";
		String DATABASE_NAME = "en";
		String returnStr = LANGUAGE_ENGLISH;
		 
		// Matches on exact toString values, e.g. "fr", "fr_FR", "fr_CA"; "fr_BE" falls back to
		// English.
		if (loc.toString().equals(Locale.FRENCH.toString()) ||
				loc.toString().equals(Locale.FRANCE.toString()) ||
				loc.toString().equals(Locale.CANADA_FRENCH.toString())){
			
			// french web service
			CODE = "fr";
			WS = "/ws/fr/";
			DATABASE_NAME = "fr";
			returnStr = LANGUAGE_FRENCH;
			PzLog.e("Application in French");
		} else if (loc.toString().equals(Locale.ENGLISH.toString()) ||
				loc.toString().equals(Locale.CANADA.toString())){
			
			// english web service
			CODE = "en";
			WS = "/ws/en/";
			DATABASE_NAME = "en";
			returnStr = LANGUAGE_ENGLISH;
			PzLog.e("Application in English");
		} else if (loc.toString().equals(Locale.GERMAN.toString()) ||
				loc.toString().equals(Locale.GERMANY.toString())){
			
			// german web service
			CODE = "de";
			WS = "/ws/de/";
			DATABASE_NAME = "de";
			returnStr = LANGUAGE_GERMAN;
			PzLog.e("Application in German");
		} else if (loc.toString().equals(Locale.ITALIAN.toString()) ||
				loc.toString().equals(Locale.ITALY.toString())){
			
			// italian web service
			CODE = "it";
			WS = "/ws/it/";
			DATABASE_NAME = "it";
			returnStr = LANGUAGE_ITALIAN;
			PzLog.e("Application in Italian");
		} else if (loc.toString().equals("es_ES") ||
				loc.toString().equals("es_US") ||
				loc.toString().equals("es")){ 
			
			// spanish web service
			CODE = "es";
			WS = "/ws/es/";
			DATABASE_NAME = "es";
			returnStr = LANGUAGE_SPANISH;
			PzLog.e("Application in Spanish");
		}else {
			
			// by default english
			PzLog.e("Application in English (Default)");
		}
		
		// Save the language information as public static
		PzLanguageManager.CURRENT_LANGUAGE = CODE;
		PzLanguageManager.CURRENT_WS_LANG = WS;
		
		// The web service and database are switched last, after the statics are set.
		PzWebService.initWithLocale(WS);
		PzDatabase.initWithLocale(context, DATABASE_NAME);
		
		return returnStr;
	}
}
