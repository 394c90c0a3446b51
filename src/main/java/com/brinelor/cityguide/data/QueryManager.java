package com.brinelor.cityguide.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.ralrilix.framework.utils.PzDate;
import com.ralrilix.framework.utils.PzLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the single shared database handle and the SQL for the city guide. Methods that return a
 * Cursor leave closing it to the caller.
 */
public class QueryManager
{
	/**
	 * singleton access
	 */
	private static QueryManager instance = new QueryManager();
	
	/**
	 * list receiving query results
	 */
	protected ListView dataReceiver;
	
	/**
	 * the activity context
	 */
	protected Context ctx;
	
	/**
	 * getter for quick access
	 * @return
	 */
	public static QueryManager getInstance()
	{
		return instance;
	}
	
	/**
	 * private constructor
	 */
	private QueryManager()
	{
		//do nothing, only use singleton
	}
	
	/**
	 * take authorisation to work on db
	 * @param ctx
	 */
	public void init(Context ctx)
	{
		this.ctx = ctx;
		// Must be called before any query method, since every query goes through mDatabase.
		// Calling it again replaces the Database with a new one built on the new context.
		mDatabase = new Database(ctx);
	}
	
	/**
	 * function to open db
	 */
	public void open()
	{
		mDatabase.open();
	}
	
	
	/**
     * Manage of needed queries for now
     */
    private Database mDatabase;
    
    /**
     * query templates
     */
    private final String allEvents = "select * from AGENDA where status=1 and end_time > '$now$' order by start_time asc",
    					 getEventsFromType = "select * from AGENDA where status=1 AND end_time > '$now$' AND type in $search$ order by start_time asc",
    					 getEventsFromTypeAndTheme = "select * from AGENDA where status=1 AND type in $search$ and theme in $search2$ order by start_time asc",
    					 getEventsFromTypeAndDate = "select * from AGENDA where status=1 AND type in $search$ AND ((start_time < ? AND end_time >= ?) OR (start_time >= ? AND start_time <= ?)) order by start_time asc",
    					 getEventsFromTypeAndThemeAndDate = "select * from AGENDA where status=1 AND type in $search$ and theme in $search2$ AND ((start_time <= ? AND end_time >= ?) OR (start_time >= ? AND start_time <= ?)) order by start_time asc",
    					 getAgendaInfo = "select * from AGENDA where _id = '$search$'",
    					 searchEvent = "select * from AGENDA where status=1 AND (NAME like ? or DESCRIPTION like ?) order by start_time asc",
    					 allTours  = "select * from TOUR WHERE status=1 order by USER_SPECIFIED desc, POSITION asc",
    					 getPlacesForTour  = "select TOUR_PLACE.*, PLACE.* from TOUR_PLACE left join PLACE on TOUR_PLACE.ID_PLACE = PLACE._id where ID_TOUR = '$search$' and PLACE._id not null and PLACE.STATUS=1 order by TOUR_PLACE.POSITION asc",
    					 getPlacesFromCategory = "select PLACE.* from PLACE where PLACE.status=1 AND CATEGORY_ID = '$search$' order by $filter$ asc",
    					 getPlacesFromSubCategories = "SELECT * FROM PLACE where place.status=1 AND SUB_CATEGORY_ID != \"null\" AND SUB_CATEGORY_ID IN $search$ order by $filter$ asc",
    					 getTourDescription = "select DESCRIPTION from TOUR where _id = '$search$'",
    					 getTourStartName = "select NAME from PLACE where _id in (select ID_PLACE from TOUR_PLACE where ID_TOUR = '$search$' and POSITION = '1')",
    					 getPlaceInfo = "select * from PLACE where _id = '$search$'",
    					 searchPlace = "select * from PLACE where status=1 AND (NAME like ? or DESCRIPTION like ?) order by NAME",
    					 getAllPlaces = "select PLACE.*, PLACE_CATEGORY_TOWN.POSITION from PLACE left join PLACE_CATEGORY_TOWN on PLACE.CATEGORY_ID = PLACE_CATEGORY_TOWN._id where place.status=1 order by PLACE_CATEGORY_TOWN.POSITION asc",
    					 getAllPlaceCategories = "select _id, position, name from PLACE_CATEGORY_TOWN order by position asc",
    					 getAllPlaceCategoriesGuide = "select _id, position, name from PLACE_CATEGORY_TOWN where _id not in (9,10) order by position asc",
    					 toursImages = "select IMAGE from TOUR",
    					 placesImages = "select IMAGE from PLACE",
    					 placesLogos = "select LOGO from PLACE",
    					 categoriesImages = "select IMAGE from PLACE_CATEGORY_TOWN",
    					 offersImages = "select IMAGE from OFFER",
    					 pageImages = "select IMAGE from CITY_PAGE",
    					 cityImages = "select URL from CITY_DATA where IS_IMAGE = '1'",
    					 getPlaceFavorites = "select PLACE.*, PLACE_CATEGORY_TOWN.POSITION from PLACE left join PLACE_CATEGORY_TOWN on PLACE.CATEGORY_ID = PLACE_CATEGORY_TOWN._id where PLACE.FAVORITE = 'true' order by PLACE_CATEGORY_TOWN.POSITION asc, PLACE.NAME asc",
    					 getEventFavorites = "select AGENDA.* from AGENDA where AGENDA.FAVORITE = 'true' order by AGENDA.POSITION asc, AGENDA.NAME asc",
    					 getMyTour = "select TOUR_PLACE.*, PLACE.* from TOUR_PLACE left join PLACE on TOUR_PLACE.ID_PLACE = PLACE._id where ID_TOUR = '0' and PLACE._id not null order by TOUR_PLACE.POSITION asc",
    					 isInMyTour = "select * from TOUR_PLACE where ID_PLACE = '$search$' and ID_TOUR ='0'",
    					 getMyTourSimple = "select ID_PLACE from TOUR_PLACE where ID_TOUR = '0'",
    					 getPageInfo = "select * from CITY_PAGE where status=1 AND _id='$search$' ORDER BY position ASC",
    					 getAllPages = "select * from CITY_PAGE where status=1 ORDER BY position ASC",
    					 getPlaceCategories = "select * from PLACE_CATEGORY_TOWN where status=1",
    					 getSubCategoryName = "select * from PLACE_SUBCATEGORY_TOWN where status=1 AND _id='$search$'",
    					 getAllSubCategories = "select * from PLACE_SUBCATEGORY_TOWN where status=1",
    					 getAllSubCategoriesFromCategory = "select * from PLACE_SUBCATEGORY_TOWN where PLACE_CATEGORY_TOWN_ID='$search$' AND status=1",
    					 getSubCategoriesInfos = "select * from PLACE_SUBCATEGORY_TOWN where _id IN $search$ AND status=1 order by NAME asc",
    					 getSubCategoriesFilter = "select distinct PLACE_SUBCATEGORY_TOWN.NAME, PLACE_SUBCATEGORY_TOWN._id from PLACE LEFT JOIN PLACE_SUBCATEGORY_TOWN on (PLACE_SUBCATEGORY_TOWN._id = PLACE.SUB_CATEGORY_ID) where PLACE_SUBCATEGORY_TOWN.STATUS = 1 and SUB_CATEGORY_ID != \"null\" and CATEGORY_ID = $search$ ORDER BY PLACE_SUBCATEGORY_TOWN.NAME ASC",
    					 getPlacesFromCategories = "select * from PLACE where CATEGORY_ID IN $search$ and status=1 order by PLACE.LATITUDE desc",
    					 getAllPlacesWithoutCityAndVisit = "select * from PLACE where CATEGORY_ID not in (9,10) and status=1 order by PLACE.LATITUDE desc";
	
	/**
	 * getter for poi subcategory name
	 * @param subcategoryID the subcategory id to find
	 * @return
	 */
	public String getSubCategoryName(int subcategoryID)
	{
		String res = null;
		
		testBase();
		
		// The int id is inserted into a quoted literal, which leaves no room for injection. If the
		// cursor is null, moveToFirst is skipped but close still throws.
		Cursor c = mDatabase.getBDD().rawQuery(getSubCategoryName.replace("$search$", ""+subcategoryID), null);
		
		if(c != null && c.moveToFirst())
		{
			res = c.getString(c.getColumnIndex("NAME"));
		}
		
		c.close();
		return res;
	}
	
	
	/**
	 * get all subcategory from database
	 * @return
	 */
	public Cursor getAllSubCategories()
	{
		testBase();
		
		return mDatabase.getBDD().rawQuery(getAllSubCategories, null);
	}
	
	/**
	 * get all subcategory for the given categoryID from database
	 * @param categoryID
	 * @return cursor on subcategories
	 */
	public Cursor getAllSubCategoriesFromCategory(int categoryID)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllSubCategoriesFromCategory.replace("$search$", categoryID+""), null);
	}
	
	/**
	 * get subcategory infos from db
	 * @param filterIDs the sql list of string for database request
	 * @return the cursor containing results
	 */
	public Cursor getSubCategoriesInfos(String filterIDs)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getSubCategoriesInfos.replace("$search$", filterIDs+""), null);
	}
	
	
	/**
	 * get all subcategory filter for the given category from database
	 * @param categoryID
	 * @return cursor on filters
	 */
	public Cursor getSubCategoriesFilter(int categoryID)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getSubCategoriesFilter.replace("$search$", categoryID+""), null);
	}
	
	
	/**
	 * get all events from db
	 * @return cursor of agenda table
	 */
	public Cursor getAllEvents()
	{
		testBase();
		
		Date d = new Date();
		// end_time is compared as text against this formatted string. The comparison only orders
		// correctly because zero-padded "yyyy-MM-dd HH:mm:ss" sorts the same way lexically as it
		// does chronologically.
		SimpleDateFormat currentdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // Uses the device's default time zone. Stored end_time values must be in the same local
	    // time for the cutoff to be right.
	    String now = currentdateFormat.format(d);
	    return mDatabase.getBDD().rawQuery(allEvents.replace("$now$", now), null);
	}
	
	/**
	 * get only events with the given type in the agenda
	 * @param type the list of type desired. Example: ("15","35")
	 * @return cursor containing requested events
	 */
	public Cursor getEventsFromType(String type)
	{
		testBase();
		
		Date d = new Date();
		SimpleDateFormat currentdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String now = currentdateFormat.format(d);
	    
		// The type list is spliced in raw, so the caller must pass a complete SQL list with
		// parentheses, e.g. ("15","35"). An empty string leaves "type in" with nothing after it,
		// which is invalid SQL.
		return mDatabase.getBDD().rawQuery(getEventsFromType.replace("$search$", type).replace("$now$", now), null);
	}
	
	/**
	 * get the event with wanted theme betwee the event filtered by a type
	 * @param type       the list of type desired. Example: ("15","35")
	 * @param themeFilter the list for the theme to search. Example: ("15","35")
	 * @return cursor containing requested events
	 */
	public Cursor getEventsFromTypeAndTheme(String type, String themeFilter)
	{
		testBase();
		// The "$search$" replacement runs before "$search2$". This matters because "$search2$"
		// begins with "$search", but the placeholder text is "$search$" with a closing dollar
		// sign, so the first replace leaves "$search2$" untouched. Unlike the other event queries,
		// this one has no end_time filter, so past events are returned too.
		return mDatabase.getBDD().rawQuery(getEventsFromTypeAndTheme.replace("$search$", type).replace("$search2$", themeFilter), null);
	}
	
	/**
	 * get the event with the wanted type and after or the same as the given date
	 * @param type the list of type desired. Example: ("15","35")
	 * @param startDate minimum date time to search
	 * @param endDate maximum date time to search
	 * @return cursor containing requested events
	 */
	public Cursor getEventsFromTypeAndDate(String type, String startDate, String endDate)
	{
		testBase();
		
		// The four bound values fill the four '?' of the date clause in order. A row matches if it
		// starts before startDate and ends on or after it (already running), or if it starts
		// between startDate and endDate inclusive. Both comparisons are textual, so dates must
		// share the "yyyy-MM-dd HH:mm:ss" layout.
		return mDatabase.getBDD().rawQuery(getEventsFromTypeAndDate.replace("$search$", type), new String[]{startDate, startDate, startDate, endDate});
	}
	
	/**
	 * get event with the given theme, with the desired type and after the given date
	 * @param type       the list of type desired. Example: ("15","35")
	 * @param themeFilter the list for the theme to search. Example: ("15","35")
	 * @param startDate   minimum date time to search
	 * @param endDate     maximum date time to search
	 * @return cursor containing requested events 
	 */
	public Cursor getEventsFromTypeAndThemeAndDate(String type, String themeFilter, String startDate, String endDate)
	{
		testBase();
		
		// Same four-argument binding as the type-and-date query, except the first test here is
		// start_time <= startDate rather than a strict "<". An event starting exactly at startDate
		// can therefore satisfy both branches.
		return mDatabase.getBDD().rawQuery(getEventsFromTypeAndThemeAndDate.replace("$search$", type).replace("$search2$", themeFilter), new String[]{startDate, startDate, startDate, endDate});
	}
	
	/**
	 * take the name of the first place for the histoire parcours to know the title to use for this parcours
	 * @param tourID the histoire parcours id
	 * @return the place name
	 */
	public String getTourStartName(int tourID)
	{
		String res = null;
		
		testBase();
		
		Cursor c = mDatabase.getBDD().rawQuery(getTourStartName.replace("$search$", tourID+""), null);
		
		if(c != null && c.moveToFirst())
		{
			res = c.getString(c.getColumnIndex("NAME"));
		}
		
		c.close();
		return res;
	}
	
	/**
	 * get all active tours
	 * @return
	 */
	public Cursor getAllTours()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(allTours, null);
	}
	
	/**
	 * loop on all cursor results to aggregat image names
	 * @return list of string contain image link
	 */
	public List<String> getAllImages()
	{
		testBase();
		List<String> list = new ArrayList<String>();
		Cursor c = null;
		// A single cursor variable is reused for each table. Each block closes its cursor before
		// the next query reassigns it, and the order of blocks sets the order of the returned
		// list.
		String url = "";
		
		//tour images
		c = mDatabase.getBDD().rawQuery(toursImages,null);
		if(c != null && c.moveToFirst())
		{
			do
			{		
					url = c.getString(c.getColumnIndex("IMAGE"));
					
					// Missing images are stored as the literal text "null", not SQL NULL. An
					// actual SQL NULL would come back as null here and make equals throw.
					if(!url.equals("null"))
					{
						list.add(url);
					}
			}
			while(c.moveToNext());
		}
		c.close();
		
		c = mDatabase.getBDD().rawQuery(placesImages,null);
		if(c != null && c.moveToFirst())
		{
			do
			{		
					url = c.getString(c.getColumnIndex("IMAGE"));
					
					if(!url.equals("null"))
					{
						list.add(url);
					}
			}
			while(c.moveToNext());
		}
		c.close();
		
		c = mDatabase.getBDD().rawQuery(placesLogos,null);
		if(c != null && c.moveToFirst())
		{
			do
			{		
					url = c.getString(c.getColumnIndex("LOGO"));
					
					if(!url.equals("null"))
					{
						list.add(url);
					}
			}
			while(c.moveToNext());
		}
		c.close();
		
		c = mDatabase.getBDD().rawQuery(categoriesImages,null);
		if(c != null && c.moveToFirst())
		{
			do
			{		
					url = c.getString(c.getColumnIndex("IMAGE"));
					
					if(!url.equals("null"))
					{
						list.add(url);
					}
			}
			while(c.moveToNext());
		}
		c.close();
		
		c = mDatabase.getBDD().rawQuery(offersImages,null);
		if(c != null && c.moveToFirst())
		{
			do
			{		
					url = c.getString(c.getColumnIndex("IMAGE"));
					
					if(!url.equals("null"))
					{
						list.add(url);
					}
			}
			while(c.moveToNext());
		}
		c.close();
		
		c = mDatabase.getBDD().rawQuery(pageImages,null);
		if(c != null && c.moveToFirst())
		{
			do
			{		
					url = c.getString(c.getColumnIndex("IMAGE"));
					
					if(!url.equals("null"))
					{
						list.add(url);
					}
			}
			while(c.moveToNext());
		}
		c.close();
		
		c = mDatabase.getBDD().rawQuery(cityImages,null);
		if(c != null && c.moveToFirst())
		{
			do
			{		
					url = c.getString(c.getColumnIndex("URL"));
					
					if(!url.equals("null"))
					{
						list.add(url);
					}
			}
			while(c.moveToNext());
		}
		c.close();
		
		// The total includes duplicates. The same URL is added again each time it appears in any
		// table.
		PzLog.e("nbr images: "+list.size());
		return list;
	}
	
	/**
	 * allow consumer to get the table
	 * @param tourNumber the tour to get
	 * @return cursor to works with it
	 */
	public Cursor getPlacesForTour(int tourNumber)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getPlacesForTour.replace("$search$", tourNumber+""), null);
	}
	
	/**
	 * provide the tour description to show on his landing page
	 * @param tourID the tour number to get description for
	 * @return the full description to display on consumers UI
	 */
	public String getTourDescription(int tourID)
	{
		testBase();
		
		String result = null;
		
		Cursor c = mDatabase.getBDD().rawQuery(getTourDescription.replace("$search$", tourID+""), null);
		
		if(c != null && c.moveToFirst())
		{
			// If more than one row matches, the last DESCRIPTION read is the one returned.
			do
			{
				result = c.getString(c.getColumnIndex("DESCRIPTION"));
			}
			while(c.moveToNext());
		}
		
		c.close();
		
		return result;
	}
	
	/**
	 * return agenda table info for the given id
	 * @param agendaID the id to find
	 * @return the agenda infos for this id
	 */
	public Cursor getAgendaInfo(int agendaID)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAgendaInfo.replace("$search$", agendaID+""), null);
	}
	
	/**
	 * return place table info for the given id
	 * @param placeID the id to find
	 * @return the place infos for this id
	 */
	public Cursor getPlaceInfo(int placeID)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getPlaceInfo.replace("$search$", placeID+""), null);
	}
	
	/**
	 * get allplaces in db
	 * @return cursor containing all places
	 */
	public Cursor getAllPlaces()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllPlaces,null);
	}
	
	/**
	 * get allplaces in db EXCEPTED city and viste
	 * @return cursor containing all places
	 */
	public Cursor getAllPlacesWithoutCityAndVisit()
	{
		testBase();
		
		return mDatabase.getBDD().rawQuery(getAllPlacesWithoutCityAndVisit, null);
	}
	
	/**
	 * getter for categories ID
	 * @return cursor for categories table
	 */
	public Cursor getAllPlaceCategories()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllPlaceCategories, null);
	}
	
	/**
	 * get the place category but without city and visit
	 * @return cursor
	 */
	public Cursor getAllPlaceCategoriesGuide()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllPlaceCategoriesGuide, null);
	}
	
	/**
	 * allow to get only categories which have an active offer
	 */
	public Cursor getAllPlaceCategoriesOffer()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllCategoryOfferQuery(), null);
	}
	
	/**
	 * allow consumer to ask db for all valid offers, with place names
	 * @return cursor with offers informations
	 */
	public Cursor getAllOffer()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllOfferQuery(), null);
	}
	
	/**
	 * get valid offers from a category
	 * @param categoryID the category id to get place with valid offer
	 * @return the offers
	 */
	public Cursor getAllOfferByCategoryId(int categoryID)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllOfferByCategoryIdQuery(categoryID), null);
	}
	
	public Cursor getOfferById(int id)
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getOfferByIdQuery(id), null);
	}
	
	/**
	 * function to save user's favorites
	 * @param id the place or event id to add in favorites
	 * @param isPlace 
	 */
	public void addToFavorite(int id, boolean isPlace)
	{
		testBase();
		
		ContentValues update = new ContentValues();
		// Favourite flags are stored as the text "true" or "false", and the favourites queries
		// match the exact string 'true'.
		update.put("FAVORITE", "true");
		
		if(isPlace)
		{
			mDatabase.getBDD().update("PLACE", update, "_id=?", new String[]{id+""});	
		}else{
			mDatabase.getBDD().update("AGENDA", update, "_id=?", new String[]{id+""});
		}
	}
	
	/**
	 * function to remove or reset favorites for user
	 * @param id the place or event id to remove in favorites
	 * @param isPlace
	 */
	public void removeFromFavorite(int id, boolean isPlace)
	{
		testBase();
		
		ContentValues update = new ContentValues();
		update.put("FAVORITE", "false");
		
		if(isPlace)
		{
			mDatabase.getBDD().update("PLACE", update, "_id=?", new String[]{id+""});	
		}else{
			mDatabase.getBDD().update("AGENDA", update, "_id=?", new String[]{id+""});
		}
	}
	
	/**
	 * clear all places added in consumer's my city
	 */
	public void resetMyFavorites()
	{
		testBase();
		
		ContentValues update = new ContentValues();
		update.put("FAVORITE", "false");
		
		// Only PLACE favourites are cleared here; AGENDA favourites stay set.
		mDatabase.getBDD().update("PLACE", update, "FAVORITE=?", new String[]{"true"});
	}
	
	
	/**
	 * load place marked as favorite by consumer
	 * @return cursor on place table to get them
	 */
	public Cursor getPlaceFavorites()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getPlaceFavorites, null);
	}
	
	/**
	 * return the event marked as favorite
	 * @return
	 */
	public Cursor getEventFavorites()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getEventFavorites, null);
	}
	
	/**
	 * function to create the user tour
	 * @param placeID the place id to add in the user's tour
	 * @param position position of the place in tour
	 */
	public void addToMyTour(int placeID, int position)
	{
		testBase();
		
		ContentValues insert = new ContentValues();
		
		// Tour id "0" is reserved for the user's own tour. getMyTour, isInMyTour, removeFromMyTour
		// and resetMyTour all filter on it.
		insert.put("ID_TOUR", "0");
		insert.put("ID_PLACE", placeID+"");
		insert.put("POSITION", position+"");
		
		// insert returns -1 on failure, and the outcome is only logged, not reported to the
		// caller.
		PzLog.e(mDatabase.getBDD().insert("TOUR_PLACE", null, insert) == -1 ? "Error during insert" : "Insert OK");
	}
	
	/**
	 * function to remove a place from user's tour
	 * @param placeID the place id to remove from my temporary tour
	 */
	public void removeFromMyTour(int placeID)
	{		
		testBase();		
		// delete returns a row count, never -1, so this always logs "Remove OK", even when no row
		// was removed.
		PzLog.e(mDatabase.getBDD().delete("TOUR_PLACE", "ID_TOUR = '0' and ID_PLACE=?", new String[]{placeID+""}) == -1 ? "Error during remove" : "Remove OK");
	}
	
	/**
	 * get places from database of user temporary tour
	 * @return cursor of places for my temporary tour
	 */
	public Cursor getMyTour()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getMyTour, null);
	}
	
	public Cursor getMyTourSimple()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getMyTourSimple, null);
	}
	
	/**
	 * clear user temporary tour
	 */
	public void resetMyTour()
	{
		testBase();
		mDatabase.getBDD().delete("TOUR_PLACE", "ID_TOUR=?", new String[]{"0"});
	}

	/**
	 * function to check if the place is already in my temporary tour
	 * @param placeID the id to check if present
	 * @return true if he is in
	 */
	public boolean isInMyTour(int placeID)
	{
		boolean res = false;
		
		testBase();
		Cursor c = mDatabase.getBDD().rawQuery(isInMyTour.replace("$search$", placeID+""), null);
		
		// Only the row count is read here.
		if(c != null && c.getCount() > 0)
		{
			res = true;
		}
		c.close();
		return res;
	}
	
	/**
	 * function to close db
	 */
	public void close()
	{
		if(mDatabase != null)
		{
			mDatabase.close();
		}
	}
	
	/**
	 * if bdd closed, open it (example: when return of activity, bdd closed by navigation)
	 */
	public void testBase()
	{
		// Lets every query method reopen a database that another screen has closed. It requires
		// init to have run first, otherwise mDatabase is null.
		if(!mDatabase.getBDD().isOpen())
		{
			mDatabase.open();
		}
	}
	
	/**
	 * allow to get places by category_id
	 * @param categoryID
	 * @return cursor
	 */
	public Cursor getPlacesFromCategory(int categoryID, String filter)
	{
		testBase();
		
		// The filter is spliced into ORDER BY as a column name and cannot be bound as a parameter.
		// It must be a valid PLACE column name, followed by the fixed "asc".
		return mDatabase.getBDD().rawQuery(getPlacesFromCategory.replace("$search$", categoryID+"").replace("$filter$", filter), null);
	}
	
	public Cursor getPlacesFromSubCategories(String filterIds, String filter)
	{
		testBase();
		
		// filterIds must be a complete parenthesised SQL list. The query also drops rows whose
		// SUB_CATEGORY_ID holds the text "null", which is how absent values appear to be stored.
		return mDatabase.getBDD().rawQuery(getPlacesFromSubCategories.replace("$search$", filterIds+"").replace("$filter$", filter), null);
	}
	
	/**
	 * allow to get places from categories_ids
	 * @return cursor
	 */
	public Cursor getPlacesFromCategories(String filterIds)
	{
		testBase();
		
		return mDatabase.getBDD().rawQuery(getPlacesFromCategories.replace("$search$", filterIds), null);
	}
	
	/**
	 * function to get all active place categories
	 * @return cursor containing all categories
	 */
	public Cursor getPlaceCategories()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getPlaceCategories, null);
	}
	
	/**
	 * get categories with their id and their show / hide status
	 * @return
	 */
	public Map<Integer, Boolean> getPlaceCategoryStatus()
	{
		testBase();
		
		Map<Integer, Boolean> res = new HashMap<Integer, Boolean>();
		Cursor c = mDatabase.getBDD().rawQuery(getPlaceCategories, null);
		
		if(c != null && c.moveToFirst())
		{
			do
			{
				// DISPLAYED is read as an integer where non-zero means shown.
				// updateCategoryCheckStatus stores a boolean, which SQLite keeps as 1 or 0, in the
				// same PLACE_CATEGORY_TOWN table.
				res.put(c.getInt(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("DISPLAYED")) != 0);
			}while(c.moveToNext());
		}
		
		c.close();
		return res;
	}
	
	/**
	 * function to get page information
	 * @param pageID the page id in db
	 * @return
	 */
	public Cursor getPageInfo(int pageID)
	{
		testBase();
		
		PzLog.e(getPageInfo.replace("$search$", pageID+""));
		
		return mDatabase.getBDD().rawQuery(getPageInfo.replace("$search$", pageID+""), null);
	}
	
	/**
	 * function to get all active pages
	 * @return
	 */
	public Cursor getAllPages()
	{
		testBase();
		return mDatabase.getBDD().rawQuery(getAllPages, null);
	}
	
	/**
	 * call to db to get contain of variable CITY_DATA
	 * @return list of url with image containing needes for navigation
	 */
	public List<String> getCityImages()
	{
		List<String> images = new ArrayList<String>();
		
		testBase();
		
		Cursor c = mDatabase.getBDD().rawQuery(cityImages, null);
		
		if(c != null && c.moveToFirst())
		{
			do
			{
				// Unlike getAllImages, rows holding the text "null" are kept in this list.
				images.add(c.getString(c.getColumnIndex("URL")));
			}
			while(c.moveToNext());
		}
		
		c.close();
		
		PzLog.e("City images: "+images.size());
		return images;
	}
	
	/**
	 * update the displayed state of a category
	 * @param categoryID id to find
	 * @param isChecked new state
	 */
	public void updateCategoryCheckStatus(int categoryID, boolean isChecked)
	{
		testBase();
		
		ContentValues update = new ContentValues();
		update.put("DISPLAYED", isChecked);
		
		mDatabase.getBDD().update("PLACE_CATEGORY_TOWN", update, "_id=?", new String[]{categoryID+""});
	}
	
	/**
	 * mark a place as liked
	 * @param placeID the place to add
	 */
	public void addToLike(int placeID)
	{
		testBase();
		
		ContentValues update = new ContentValues();
		update.put("IS_LIKED", "true");
		
		mDatabase.getBDD().update("PLACE", update, "_id=?", new String[]{placeID+""});
	}
	
	/**
	 * unmark a liked place
	 */
	public void removeFromLike(int placeID)
	{
		testBase();
		
		ContentValues update = new ContentValues();
		update.put("IS_LIKED", "false");
		
		mDatabase.getBDD().update("PLACE", update, "_id=?", new String[]{placeID+""});
	}
	
	public void resetLike()
	{
		testBase();
		
		ContentValues update = new ContentValues();
		update.put("IS_LIKED", "false");
		
		mDatabase.getBDD().update("PLACE", update, "IS_LIKED=?", new String[]{"true"});
	}
	
	/**
	 * take db informations about the search request in places
	 * @param search the pattern to search
	 * @return the db containing the search results
	 */
	public Cursor searchPlace(String search)
	{
		testBase();
		// match the pattern anywhere in name or description
		String pattern = "%" + search + "%";
		return mDatabase.getBDD().rawQuery(searchPlace, new String[]{pattern, pattern});
	}
	
	/**
	 * take db informations about the search request in events
	 * @param search the pattern to search
	 * @return the db containing the search results
	 */
	public Cursor searchEvent(String search)
	{
		testBase();
		// match the pattern anywhere in name or description
		String pattern = "%" + search + "%";
		return mDatabase.getBDD().rawQuery(searchEvent, new String[]{pattern, pattern});
	}

	public static final String OFFER_NAME_ALIAS = "offerName";
	public static final String PLACE_NAME_ALIAS = "placeName";
	public static final String PLACE_ID_ALIAS = "placeID";
	
	/**
	 * create query for loading all place categories realy available for offers
	 */
	public String getAllCategoryOfferQuery()
	{
		StringBuilder builder = new StringBuilder();
		
		// SELECT DISTINCT collapses the one row per offer-place pair that the implicit joins
		// produce down to one row per category.
		builder.append("SELECT DISTINCT ").append("PLACE_CATEGORY_TOWN").append(".").append("_id").append(", ");
		builder.append("PLACE_CATEGORY_TOWN").append(".").append("NAME");
		
		builder.append(" FROM ").append("PLACE_CATEGORY_TOWN").append(", ").append("PLACE").append(", ");
		builder.append("OFFER_PLACE").append(", ").append("OFFER");
		
		builder.append(" WHERE ").append("PLACE_CATEGORY_TOWN").append(".").append("_id");						//PLACE_CATEGORY_TOWN._id
		builder.append(" = ").append("PLACE").append(".").append("CATEGORY_ID");		//PLACE.CATEGORY_ID
		builder.append(" AND ").append("PLACE").append(".").append("_id");				//PLACE._id
		builder.append(" = ").append("OFFER_PLACE").append(".").append("ID_PLACE");				//OFFER_PLACE.ID_PLACE
		builder.append(" AND ").append("OFFER").append(".").append("_id");				//OFFER._id
		builder.append(" = ").append("OFFER_PLACE").append(".").append("ID_OFFER");				//OFFER_PLACE.ID_OFFER
		
		builder.append(" AND ").append("OFFER").append(".").append("START_PUBLICATION_DATE");	//OFFER
		// Each append calls getNowString again, so the start and end bounds may differ by a
		// moment. Both bounds are inclusive, so an offer is live from its start instant through
		// its end instant.
		builder.append(" <= ").append("'").append(PzDate.getNowString("yyyy-MM-dd HH:mm:ss")).append("' ");		//NOW
	
		builder.append("AND ").append("OFFER").append(".").append("END_PUBLICATION_DATE");	//OFFER
		builder.append(" >= ").append("'").append(PzDate.getNowString("yyyy-MM-dd HH:mm:ss")).append("' ");		//NOW
		
		builder.append("ORDER BY ").append("PLACE_CATEGORY_TOWN").append(".").append("POSITION");	//PLACE_CATEGORY_TOWN.POSITION
		builder.append(" ASC");
		
		PzLog.e("Query: "+builder.toString());
		
		return builder.toString();
	}
	
	public String getAllOfferQuery()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append("SELECT ").append("OFFER").append(".").append("_id");
		// OFFER.NAME and PLACE.NAME would otherwise both come back as NAME, so each gets an alias
		// for column lookup.
		builder.append(", ").append("OFFER").append(".").append("NAME").append(" AS ").append(OFFER_NAME_ALIAS);
		builder.append(", ").append("PLACE").append(".").append("NAME").append(" AS ").append(PLACE_NAME_ALIAS);
		// used to put the picture
		builder.append(", ").append("OFFER").append(".").append("IMAGE").append(" ");
		
		builder.append("FROM ").append("OFFER").append(", ").append("PLACE").append(", ").append("OFFER_PLACE").append(" ");
		
		builder.append("WHERE ").append("OFFER").append(".").append("_id");
		builder.append(" = ").append("OFFER_PLACE").append(".").append("ID_OFFER").append(" ");
		
		builder.append("AND ").append("PLACE").append(".").append("_id");
		builder.append(" = ").append("OFFER_PLACE").append(".").append("ID_PLACE").append(" ");
		
		builder.append("AND ").append("OFFER").append(".").append("START_PUBLICATION_DATE");
		builder.append(" <= ").append("'").append(PzDate.getNowString("yyyy-MM-dd HH:mm:ss")).append("' ");
		
		builder.append("AND ").append("OFFER").append(".").append("END_PUBLICATION_DATE");
		builder.append(" >= ").append("'").append(PzDate.getNowString("yyyy-MM-dd HH:mm:ss")).append("'");
		
		PzLog.d(builder.toString());
		
		return builder.toString();
	}
	
	public String getAllOfferByCategoryIdQuery(int categoryID)
	{
		// Extends the all-offers query by appending more AND terms. This only works because
		// getAllOfferQuery ends inside its WHERE clause, with no ORDER BY or other trailing
		// clause.
		StringBuilder builder = new StringBuilder(getAllOfferQuery());
		
		builder.append(" AND ").append("PLACE").append(".").append("CATEGORY_ID");
		// The category id is quoted as a string, matching how the other templates compare ids.
		builder.append(" = ").append("'").append(categoryID).append("'");
		
		//verify if the offer is actives and exists
		builder.append(" AND ").append("OFFER").append(".").append("STATUS").append(" = ").append("1");
		
		PzLog.d(builder.toString());
		
		PzLog.e("Query2: "+builder.toString());
		
		return builder.toString();
	}
	
	/**
	 * generate query to click on offer to see his details. Have temporary SQL alias for place and offer
	 * @param id the offer id in database
	 * @return
	 */
	public String getOfferByIdQuery(int id)
	{
		StringBuilder builder = new StringBuilder();
		
		// Aliases keep PLACE._id and PLACE.NAME from clashing with the OFFER columns of the same
		// names. Readers must look them up through PLACE_ID_ALIAS and PLACE_NAME_ALIAS.
		builder.append("SELECT ").append("OFFER").append(".*, ").append("PLACE").append(".").append("_id").append(" AS ").append(PLACE_ID_ALIAS).append(", ");
		builder.append("PLACE").append(".").append("NAME").append(" AS ").append(PLACE_NAME_ALIAS).append(" ");
		
		builder.append("FROM ").append("OFFER").append(", ").append("PLACE").append(", ").append("OFFER_PLACE").append(" ");
		
		// The offer id is compared as a quoted string, so the match relies on SQLite type affinity
		// on OFFER._id. Each offer row appears once per linked place, because OFFER_PLACE is
		// joined without a DISTINCT.
		builder.append("WHERE ").append("OFFER").append(".").append("_id").append(" = ").append("'").append(id).append("'").append(" ");
		builder.append("AND ").append("OFFER").append(".").append("_id").append(" = ").append("OFFER_PLACE").append(".").append("ID_OFFER").append(" ");
		builder.append("AND ").append("PLACE").append(".").append("_id").append(" = ").append("OFFER_PLACE").append(".").append("ID_PLACE").append(" ");
		
		return builder.toString();
	}
}
