/*
 * Builds request URLs for a paginated JSON web service and writes each fetched page into the local
 * database, keeping one "last update" date per resource and language. The flow runs like this.
 * getLastUpdateDate loads the stored dates into static fields, and initWithLocale fills the static
 * URL prefixes. getJsonURL joins a prefix, the page number, the device id, a filter and the stored
 * date. saveUtilNetworkJsonObject sends each response page to an insert method by resource number.
 * All state is static and shared, so getLastUpdateDate must run before getJsonURL, because calling
 * replace on a null date field throws.
 */
package com.brinelor.cityguide.data;

import android.content.Context;

import com.brinelor.cityguide.data.model.Agenda;
import com.brinelor.cityguide.data.model.CityData;
import com.brinelor.cityguide.data.model.CityPage;
import com.brinelor.cityguide.data.model.Offer;
import com.brinelor.cityguide.data.model.Place;
import com.brinelor.cityguide.data.model.PlaceCategoryTown;
import com.brinelor.cityguide.data.model.PlaceSubCategoryTown;
import com.brinelor.cityguide.data.model.Tour;
import com.ralrilix.framework.network.PzNetworkJsonObject;
import com.ralrilix.framework.utils.PzAndroidSystem;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebService {

	/**
	 * Prefixed to every exception message logged by the insert methods.
	 */
	public static final String LOG_TAG = "WebService";

// Member Types

	public static final int PLACE_NUM = 0;
	/**
	 * Resource numbers are not in declaration order (agenda is 1). They are matched against the
	 * request's resource number by the switches in saveUtilNetworkJsonObject and getJsonURL, so
	 * each value must stay unique.
	 */
	public static final int PLACE_CATEGORY_NUM = 2;
	public static final int PLACE_SUB_CATEGORY_NUM = 3;
	public static final int TOUR_NUM = 4;
	public static final int AGENDA_NUM = 1;
	public static final int CITY_NUM = 5;
	public static final int PAGE_NUM = 6;
	public static final int OFFER_NUM = 7;
	
	/**
	 * Equals the number of distinct resource numbers, 0 through 7.
	 */
	public static final int WS_COUNT = 8;
	
	public static String WS = "/ws/fr/";
	
	// Parameters
	public static final String PAGE = "&page=";

	public static final String DOMAIN = "http://events-portal.example";
	/**
	 * Query parameters all start with "&" because every URL prefix already ends in "?noenc&page="
	 * followed by the page number.
	 */
	public static final String DOMAIN_BASE_URL = "&page=1";
	public static final String ANDROID = "android/";
	public static final String JSON = ".json?";
	public static final String NOENC = "noenc";
	
	// Option : is not deleted
	public static final String DELETED = "&deleted_at=null,false";
	/**
	 * Used only for place and tour deletion requests, in place of IS_MCRUISE plus the type filter.
	 * It asks for is_town=0 rows updated after the date that follows it.
	 */
	public static final String DELETED_TOUR_PLACE = "&is_town=0&updated_at=gt,";
	/**
	 * Appended to every request except place and tour deletions.
	 */
	public static final String IS_MCRUISE = "&is_town=1";
	
// udid
	public static final String UDID = "&udid=";
	/**
	 * Filled lazily by getJsonURL from the first context it receives, then reused for every later
	 * URL.
	 */
	public static String mAndroidUDID;
// last updated date	
	public static final String UPDATE_DATE = "&updated_at=gt,";
	/**
	 * Status-change filter; it ends in "gt," so the stored update date must be appended right
	 * after it.
	 */
	public static final String STATUS_DEACTIVATED = "&status=0&updated_at=gt,";
// json name URL
	public static final String PLACE_NAME = "place";
	public static final String PLACE_CATEGORY_NAME = "placecategorytown";
	public static final String PLACE_SUB_CATEGORY_NAME = "placesubcategorytown";
	public static final String TOUR_NAME = "circuit";
	public static final String AGENDA_NAME = "agenda";
	public static final String CITY_NAME = "town";
	public static final String PAGE_NAME = "page";
	public static final String LIKE_NAME = "like";
	public static final String OFFER_NAME = "post";
// URLs
	public static String TOUR_URL;
	/**
	 * Null until initWithLocale runs; each value ends in "&page=" so getJsonURL can append the
	 * page number directly.
	 */
	public static String PLACE_URL;
	public static String PLACE_CATEGORY_URL;
	public static String PLACE_SUB_CATEGORY_URL;
	public static String AGENDA_URL;
	public static String CITY_URL;
	public static String PAGE_URL;
	public static String LIKE_URL;
	public static String OFFER_URL;

// UPDATE DATES
	public static String PLACE_UPDATE_DATE;
	/**
	 * Null until getLastUpdateDate runs. Values use the "yyyy-MM-dd HH:mm:ss" form with a space,
	 * which getJsonURL turns into %20 before putting it in a URL.
	 */
	public static String TOUR_UPDATE_DATE;
	public static String AGENDA_UPDATE_DATE;
	public static String CITY_UPDATE_DATE;
	public static String PLACE_CATEGORY_UPDATE_DATE;
	public static String PLACE_SUB_CATEGORY_UPDATE_DATE;
	public static String PAGE_UPDATE_DATE;
	public static String OFFER_UPDATE_DATE;
	
	/** <b>Thumbnails</b> */
	public static final String THUMB_PREFIX = "iphone";
	public static final String THUMB_PLACE = "/thumbnails/place";
	public static final String EVENT_LIST_TOWN = DOMAIN + "/thumbnails/" + THUMB_PREFIX + "_event_list_" + CITY_NAME;
	public static final String EVENT_DETAIL_TOWN = DOMAIN + "/thumbnails/" + THUMB_PREFIX + "_event_detail_" + CITY_NAME;
	public static final String PLACE_LIST_TOWN = DOMAIN + "/thumbnails/" + THUMB_PREFIX + "_place_list_" + CITY_NAME;
	public static final String PLACE_DETAIL_TOWN = DOMAIN + "/thumbnails/" + THUMB_PREFIX + "_place_detail_" + CITY_NAME;
	public static final String PLACE_DETAIL_PREVIEW_TOWN = DOMAIN + "/thumbnails/" + THUMB_PREFIX + "_place_detail_preview_" + CITY_NAME;
	/** Deep zoom picture */
	public static final String PICTURE_FULL_SCREEN = DOMAIN + "/thumbnails/android_fullscreen";

	public static void initWithLocale(String locale) {
		// Tour
		TOUR_URL = DOMAIN + locale + ANDROID + TOUR_NAME + JSON + NOENC + PAGE;
		// Place
		PLACE_URL = DOMAIN + locale + ANDROID + PLACE_NAME + JSON + NOENC + PAGE;
		// Place Category
		PLACE_CATEGORY_URL = DOMAIN + locale + ANDROID + PLACE_CATEGORY_NAME + JSON + NOENC + PAGE;
		// Place Sub-Category
		PLACE_SUB_CATEGORY_URL = DOMAIN + locale + ANDROID + PLACE_SUB_CATEGORY_NAME + JSON + NOENC + PAGE;
		// Agenda
		AGENDA_URL = DOMAIN + locale + ANDROID + AGENDA_NAME + JSON + NOENC + PAGE;
		// City
		CITY_URL = DOMAIN + locale + ANDROID + CITY_NAME + JSON + NOENC + PAGE;
		// Page
		PAGE_URL = DOMAIN + locale + ANDROID + PAGE_NAME + JSON + NOENC + PAGE;
		// Offer
		OFFER_URL = DOMAIN + locale + ANDROID + OFFER_NAME + JSON + NOENC + PAGE;
	}
	
	
	/**
	 * Routes one fetched page to the insert method for its resource number, passing the request
	 * type through as the status type given to each model's handleObject.
	 */
	public static void saveUtilNetworkJsonObject(Database database, PzNetworkJsonObject netObject) {
		// Builds the language suffix for preference keys; if LanguageManager.DB were "fr", the
		// place key would be "PLACE_UPDATE_DATE_fr".
		String tmpLang = "_" + LanguageManager.DB;
		String date = null;
		int fromWSNum = netObject.getType();
		int type = netObject.getRequestType();
		JSONArray datasArray = netObject.getJsonArray();
		// Either the array or the object is enough to continue. If only the object is present,
		// datasArray is null, so the insert method's length call throws inside its try. The
		// transaction then ends without success and the error is logged.
		if(datasArray != null || netObject.getJsonObject() != null) {
			// Only the last page carries the server date forward. Earlier pages pass null, and the
			// insert methods check isLastPage again before storing anything.
			if(netObject.isLastPage()) {
				date = netObject.getServerDate();
			}
			switch (fromWSNum) {
				case WebService.PLACE_CATEGORY_NUM:
					insertCategories(database, netObject, tmpLang, date, type, datasArray);
					break;
				case WebService.PLACE_SUB_CATEGORY_NUM:
					insertSubCategories(database, netObject, tmpLang, date, type, datasArray);
					break;
				case  WebService.PLACE_NUM:
					insertPlaces(database, netObject, tmpLang, date, type, datasArray);
					break;
				case  WebService.TOUR_NUM:
					insertTours(database, netObject, tmpLang, date, type, datasArray);
					break;
				case  WebService.AGENDA_NUM:
					insertAgendas(database, netObject, tmpLang, date, type, datasArray);
					break;
				case  WebService.CITY_NUM:
					insertCity(database, netObject, tmpLang, date, type, datasArray);
					break;
				case  WebService.PAGE_NUM:
					insertPages(database, netObject, tmpLang, date, type, datasArray);
					break;
				case WebService.OFFER_NUM:
					insertOffers(database, netObject, tmpLang, date, type, datasArray);
					break;
				// An unknown resource number writes nothing and logs nothing.
				default:
					break;
			}
		} else {
			PzLog.d("saveUtilNetworkJsonObject : datasArray == null");
		}
	}	
	
	/**
	 * All insert methods share one pattern. Each object on the page goes to the model's
	 * handleObject with the request type, and the update date is saved inside the same
	 * transaction. If any step throws, endTransaction runs without setTransactionSuccessful, so
	 * both the rows and the date are rolled back and the exception is logged. The preference key
	 * is the resource name plus "_" and LanguageManager.DB, matching what getLastUpdateDate reads.
	 */
	private static void insertOffers(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int statusType, JSONArray datasArray) {
		db.getBDD().beginTransaction();
		try {
			PzLog.e("Saving offer data, size: " + datasArray.length() + " objects");
			for (int idx = 0; idx < datasArray.length(); ++idx) {
				// optJSONObject returns null for an entry that is not a JSON object, and that null
				// is handed to handleObject as is.
				JSONObject object = datasArray.optJSONObject(idx);
				// The fourth argument is a fixed label that differs per resource; keep it in step
				// with the model class being called.
				Offer.getInstance().handleObject(statusType, db, object, "OFFER");
			}
			if (netObject.isLastPage()) {
				// Saved under the key that getLastUpdateDate later reads into OFFER_UPDATE_DATE,
				// so the next offer request only asks for changes after this server date.
				PreferencesManager.getInstance().addPreference("OFFER_UPDATE_DATE" + tmpLang, String.class, date);
			}
			db.getBDD().setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is rolled back
			PzLog.e(LOG_TAG + ": " + e);
		} finally {
			db.getBDD().endTransaction();
		}
	}

	private static void insertPages(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int statusType, JSONArray datasArray) {
		db.getBDD().beginTransaction();
		try {
			PzLog.e("Saving page data, size: " + datasArray.length() + " objects");
			for (int idx = 0; idx < datasArray.length(); ++idx) {
				JSONObject object = datasArray.optJSONObject(idx);
				CityPage.getInstance().handleObject(statusType, db, object, "CITY_PAGE");
			}
			if (netObject.isLastPage()) {
				// Read back into PAGE_UPDATE_DATE on the next getLastUpdateDate call.
				PreferencesManager.getInstance().addPreference("PAGE_UPDATE_DATE" + tmpLang, String.class, date);
			}
			db.getBDD().setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is rolled back
			PzLog.e(LOG_TAG + ": " + e);
		} finally {
			db.getBDD().endTransaction();
		}
	}

	private static void insertCity(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int statusType, JSONArray datasArray) {
		db.getBDD().beginTransaction();
		try {
			PzLog.e("Saving city data, size: " + datasArray.length() + " objects");
			for (int idx = 0; idx < datasArray.length(); ++idx) {
				JSONObject object = datasArray.optJSONObject(idx);
				CityData.getInstance().handleObject(statusType, db, object, "CITY_DATA");
			}
			if (netObject.isLastPage()) {
				// Read back into CITY_UPDATE_DATE on the next getLastUpdateDate call.
				PreferencesManager.getInstance().addPreference("CITY_UPDATE_DATE" + tmpLang, String.class, date);
			}
			db.getBDD().setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is rolled back
			PzLog.e(LOG_TAG + ": " + e);
		} finally {
			db.getBDD().endTransaction();
		}
	}

    private static void insertAgendas(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int type, JSONArray datasArray) {
        db.getBDD().beginTransaction();
        try {
            PzLog.e("Saving page data, size: " +
                    datasArray.length() + " objects");
            for (int idx = 0; idx < datasArray.length(); ++idx) {
                JSONObject object = datasArray.optJSONObject(idx);
                Agenda.getInstance().handleObject(type, db, object, "AGENDA");
            }
            if(netObject.isLastPage()) {
                // Read back into AGENDA_UPDATE_DATE on the next getLastUpdateDate call.
                PreferencesManager.getInstance().addPreference("AGENDA_UPDATE_DATE"+tmpLang, String.class, date);
            }
            db.getBDD().setTransactionSuccessful();
        } catch (Exception e) {
            // The transaction is rolled back
            PzLog.e(LOG_TAG + ": " + e);
        } finally {
            db.getBDD().endTransaction();
        }
    }

	private static void insertTours(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int statusType, JSONArray datasArray) {
		db.getBDD().beginTransaction();
		try {
			PzLog.e("Saving tours, size: " + datasArray.length() + " objects");

			for (int idx = 0; idx < datasArray.length(); ++idx) {
				JSONObject object = datasArray.optJSONObject(idx);
				Tour.getInstance().handleObject(statusType, db, object, "TOUR");
			}
			if (netObject.isLastPage()) {
				// Read back into TOUR_UPDATE_DATE; the tour deletion URL also uses this date.
				PreferencesManager.getInstance().addPreference("TOUR_UPDATE_DATE" + tmpLang, String.class, date);
			}

			db.getBDD().setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is rolled back
			PzLog.e(LOG_TAG + ": " + e);
		} finally {
			db.getBDD().endTransaction();
		}
	}

    private static void insertPlaces(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int statusType, JSONArray datasArray) {
		db.getBDD().beginTransaction();
		try {
			PzLog.e("Saving places, size: " + datasArray.length() + " objects");
			for (int idx = 0; idx < datasArray.length(); ++idx) {
				JSONObject object = datasArray.optJSONObject(idx);
                Place.getInstance().handleObject(statusType, db, object, "PLACE");
			}
			if (netObject.isLastPage()) {
				// Read back into PLACE_UPDATE_DATE; the place deletion URL also uses this date.
				PreferencesManager.getInstance().addPreference("PLACE_UPDATE_DATE" + tmpLang, String.class, date);
			}
			db.getBDD().setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is rolled back
			PzLog.e(LOG_TAG + ": " + e);
		} finally {
			db.getBDD().endTransaction();
		}
	}

	private static void insertSubCategories(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int statusType, JSONArray datasArray) {
		db.getBDD().beginTransaction();
		try {
			PzLog.e("Saving place sub-categories, size: " + datasArray.length() + " objects");
			for (int idx = 0; idx < datasArray.length(); ++idx) {
				JSONObject object = datasArray.optJSONObject(idx);
				PlaceSubCategoryTown.getInstance().handleObject(statusType, db, object, "PLACE_SUBCATEGORY_TOWN");
			}
			if (netObject.isLastPage()) {
				// Read back into PLACE_SUB_CATEGORY_UPDATE_DATE on the next getLastUpdateDate
				// call.
				PreferencesManager.getInstance().addPreference("PLACE_SUB_CATEGORY_UPDATE_DATE" + tmpLang, String.class, date);
			}
			db.getBDD().setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is rolled back
			PzLog.e(LOG_TAG + ": " + e);
		} finally {
			db.getBDD().endTransaction();
		}
	}

	private static void insertCategories(Database db, PzNetworkJsonObject netObject, String tmpLang, String date, int type, JSONArray datasArray) {
		db.getBDD().beginTransaction();
		try {
			PzLog.e("Saving place categories, size: " + datasArray.length() + " objects");
			for (int idx = 0; idx < datasArray.length(); ++idx) {
				JSONObject object = datasArray.optJSONObject(idx);
				PlaceCategoryTown.getInstance().handleObject(type, db, object, "PLACE_CATEGORY_TOWN");
			}
			if(netObject.isLastPage()) {
				// Read back into PLACE_CATEGORY_UPDATE_DATE on the next getLastUpdateDate call.
				PreferencesManager.getInstance().addPreference("PLACE_CATEGORY_UPDATE_DATE"+tmpLang, String.class, date);
			}
			db.getBDD().setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is rolled back
			PzLog.e(LOG_TAG + ": " + e);
		} finally {
			db.getBDD().endTransaction();
		}
	}
	
	  /**
	   * Request types that getJsonURL switches on to choose a filter; each value must stay
	   * distinct.
	   */
	  public static final int TYPE_DELETION = 0;
	  public static final int TYPE_UPDATE = 1;
	  public static final int TYPE_STATUS_CHANGE = 2;
	
	public static String getJsonURL(Context context, int fromWSNum, int type, int page) {
		String typeFilter = ""; 
		String jsonURL = null;
		// The context is only needed on the first call; after that the cached id is reused even if
		// a different context is passed.
		if(mAndroidUDID == null){
			mAndroidUDID = PzAndroidSystem.getAndroidUdid(context);
		}
		
		// An unknown type leaves typeFilter empty, so the URL carries no type filter and the date is
		// appended straight after IS_MCRUISE.
		switch (type) {
		case TYPE_DELETION:
			typeFilter = DELETED;
			break;
		case TYPE_UPDATE:
			typeFilter = UPDATE_DATE;
			break;
		case TYPE_STATUS_CHANGE:
			typeFilter = STATUS_DEACTIVATED;
			break;

		default:
			break;
		}
		
		switch (fromWSNum) {
		case  PLACE_NUM:
			// Place and tour deletions skip both IS_MCRUISE and the DELETED filter. They send
			// "&is_town=0&updated_at=gt," plus the stored date, so they ask for is_town=0 rows
			// changed after the last sync.
			jsonURL = (type == TYPE_DELETION) ? PLACE_URL+page+UDID+mAndroidUDID+DELETED_TOUR_PLACE+PLACE_UPDATE_DATE.replace(" ", "%20") :
					PLACE_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+PLACE_UPDATE_DATE.replace(" ", "%20");
			break;
		case  TOUR_NUM:
			jsonURL = (type == TYPE_DELETION) ? TOUR_URL+page+UDID+mAndroidUDID+DELETED_TOUR_PLACE+TOUR_UPDATE_DATE.replace(" ", "%20")
					: TOUR_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+TOUR_UPDATE_DATE.replace(" ", "%20");
			break;
		case WebService.PLACE_CATEGORY_NUM:
			// For the other resources, a deletion request sends "&is_town=1&deleted_at=null,false"
			// with no date, because DELETED does not end in a comparison. Update and status-change
			// requests append the date after their filter.
			jsonURL = PLACE_CATEGORY_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+((type != TYPE_DELETION) ? PLACE_CATEGORY_UPDATE_DATE.replace(" ", "%20") : "");
			break;
		case WebService.PLACE_SUB_CATEGORY_NUM:
			jsonURL = PLACE_SUB_CATEGORY_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+((type != TYPE_DELETION) ? PLACE_SUB_CATEGORY_UPDATE_DATE.replace(" ", "%20") : "");
			break;
		case WebService.AGENDA_NUM:
			jsonURL = AGENDA_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+((type != TYPE_DELETION) ? AGENDA_UPDATE_DATE.replace(" ", "%20") : "");
			break;
		case WebService.CITY_NUM:
			jsonURL = CITY_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+((type != TYPE_DELETION) ? CITY_UPDATE_DATE.replace(" ", "%20") : "");
			break;
		case WebService.PAGE_NUM:
			jsonURL = PAGE_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+((type != TYPE_DELETION) ? PAGE_UPDATE_DATE.replace(" ", "%20") : "");
			break;
		case WebService.OFFER_NUM:
			jsonURL = OFFER_URL+page+UDID+mAndroidUDID+IS_MCRUISE+typeFilter+((type != TYPE_DELETION) ? OFFER_UPDATE_DATE.replace(" ", "%20") : "");
			break;
		// Leaves jsonURL null, so the caller gets null back.
		default:
			break;
		}
		
		return jsonURL;
	}
	
	
	/** <b>API Fields</b> */
	public static String KEY_FIRST_NAME = "first_name";
	public static String KEY_LAST_NAME = "last_name";
	public static String KEY_EMAIL = "email";
	public static String KEY_COUNTRY = "country";
	public static String KEY_TRIP_COMPANY = "trip_company";
	public static String KEY_TRIP_START = "trip_start";
	public static String KEY_TRIP_END = "trip_end";
	public static String KEY_IS_FIRST_TIME = "is_first_time";
	public static String KEY_RATE = "rate";
	public static String KEY_WILL_COME_BACK = "will_come_back";
	public static String TMP_DATE = "0000-00-00 00:00:00";
	
	/**
	 * Fills every static update-date field from preferences, using the resource key plus "_" and
	 * LanguageManager.DB, so each language keeps its own sync point. Run it after the language is
	 * set and after any insert that stores a new date, so that getJsonURL sees current values.
	 */
	public static void getLastUpdateDate(Database db) {
		// Used for any resource that has never finished a last page in this language. The first
		// sync therefore asks for everything updated after this fixed point.
		String defaultDate = "2014-05-27 00:00:00";
		PreferencesManager prefManager = PreferencesManager.getInstance();
		String tmpLang = "_" + LanguageManager.DB;
		TOUR_UPDATE_DATE = (String) prefManager.getPreference("TOUR_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
		PzLog.d("Last update tours: "+TOUR_UPDATE_DATE + tmpLang);
		
		PLACE_UPDATE_DATE = (String) prefManager.getPreference("PLACE_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
		PzLog.d("Last update places: "+PLACE_UPDATE_DATE + tmpLang);
		
		PLACE_CATEGORY_UPDATE_DATE = (String) prefManager.getPreference("PLACE_CATEGORY_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
		PzLog.d("Last update categories: "+PLACE_CATEGORY_UPDATE_DATE + tmpLang);
		
		PLACE_SUB_CATEGORY_UPDATE_DATE = (String) prefManager.getPreference("PLACE_SUB_CATEGORY_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
		PzLog.d("Last update sub-categories: "+PLACE_SUB_CATEGORY_UPDATE_DATE + tmpLang);

        AGENDA_UPDATE_DATE = (String) prefManager.getPreference("AGENDA_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
        PzLog.d("Last update page: "+AGENDA_UPDATE_DATE + tmpLang);

        CITY_UPDATE_DATE = (String) prefManager.getPreference("CITY_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
        PzLog.d("Last update city: "+CITY_UPDATE_DATE + tmpLang);

        PAGE_UPDATE_DATE = (String) prefManager.getPreference("PAGE_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
        PzLog.d("Last update page: "+PAGE_UPDATE_DATE + tmpLang);

        OFFER_UPDATE_DATE = (String) prefManager.getPreference("OFFER_UPDATE_DATE"+ tmpLang, String.class, defaultDate);
        PzLog.d("Last update OFFER: "+OFFER_UPDATE_DATE + tmpLang);
	}
}
