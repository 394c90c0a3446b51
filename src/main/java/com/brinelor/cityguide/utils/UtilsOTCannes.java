/*
 * Maps numeric category and menu ids to drawable, color and color-state-list resources, and adds
 * unrelated helpers: tuning a TextView marquee by reflection, building agenda date strings, laying
 * out French phone numbers and copying app databases to external storage. Every member is static
 * and keeps no state, so calls can happen in any order. The six category mappers share one id
 * table, 6 to 18, plus the negative tour-marker ids, and differ mainly in what an unknown id falls
 * back to. The menu ids declared here are the only inputs the two menu color methods recognise.
 */
package com.brinelor.cityguide.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.widget.TextView;

import com.brinelor.cityguide.R;
import com.ralrilix.framework.utils.PzFile;
import com.ralrilix.framework.utils.PzLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * provides OT Cannes applicaiton specific utils functions
 *
 */
public class UtilsOTCannes {

    //Constants
    public static final String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Output pattern for agenda dates: full weekday name, two-digit day, full month name and year.
     * It is used without a Locale, so the names follow the device's default language.
     */
    public static final String DATE_FORMAT2 = "EEEE dd MMMM yyyy";

    /**
     * Menu ids 0 to 5 read by getMenuColor and getMenuColorList; both favorites ids resolve to the
     * same color resources.
     */
    public final static int MENU_EVENTS = 0;
    public final static int MENU_GUIDE = 1;
    public final static int MENU_TOURS = 2;
    public final static int MENU_PLACE_FAVORITES = 3;
    public final static int MENU_EVENT_FAVORITES = 4;
    public final static int MENU_OFFER = 5;
    
    /**
     * Negative ids mark tour points rather than real categories. The picto mapper gives both a
     * transparent drawable, while the map-layer mapper gives only the start a dedicated pin.
     */
    public final static int CATEGORY_TOUR_START = -2;
    public final static int CATEGORY_TOUR_STEP = -3;
    /**
     * These equal case labels 9 and 10 in the category switches, so changing them here does not
     * move those mappings.
     */
    public final static int CATEGORY_GUIDED_TOUR_ID = 9;
    public final static int CATEGORY_AROUND_CANNES_ID = 10;
    
    //Categories
    public final static String EVENTS_CATEGORY_FESTIVAL = "(\"Festival\")";
    /**
     * Each value is a parenthesised, comma-separated list of double-quoted names, shaped like the
     * operand of a SQL IN clause.
     */
    public final static String EVENTS_CATEGORY_SPECTACLE = "(\"Spectacle\")";
    public final static String EVENTS_CATEGORY_OTHERS = "(\"Salon\",\"Exposition\",\"Conférence\",\"Congrès\")";    

    /**
     * Returns the plain picto for categories 6 to 18. Both tour ids and any unknown id get
     * R.drawable.transparent, so callers always receive a usable resource id rather than 0.
     */
    public static int getCategoryPicto(int idCategory){
        int result;
        switch (idCategory){
            case CATEGORY_TOUR_START : result = R.drawable.transparent;
                break;
            case CATEGORY_TOUR_STEP : result = R.drawable.transparent;
                break;
            case 6 : result = R.drawable.picto_restaurants;
                break;
            case 7 : result = R.drawable.picto_shopping;
                break;
            case 8 : result = R.drawable.picto_unmissable;
                break;
            case 9 : result = R.drawable.picto_guidedtours;
                break;
            case 10 : result = R.drawable.picto_aroundcannes;
                break;
            case 11 : result = R.drawable.picto_accomodations;
                break;
            case 12 : result = R.drawable.picto_welness;
                break;
            case 13 : result = R.drawable.picto_sports;
                break;
            case 14 : result = R.drawable.picto_games;
                break;
            case 15 : result = R.drawable.picto_beach;
                break;
            case 16 : result = R.drawable.picto_kids;
                break;
            case 17 : result = R.drawable.picto_practical;
                break;
            case 18 : result = R.drawable.picto_others;
                break;
            default:
                result = R.drawable.transparent;
                break;
        }
        return result;
    } // getCategoryPicto

    /**
     * Colored variant of the category picto. The tour ids have no case here and fall to the
     * transparent default with any other unknown id.
     */
    public static int getCategoryPictoColor(int idCategory){
        int result;
        switch (idCategory){
            case 6 : result = R.drawable.picto_guide_restaurants_color;
                break;
            case 7 : result = R.drawable.picto_guide_shopping_color;
                break;
            case 8 : result = R.drawable.picto_guide_unmissable_color;
                break;
            case 9 : result = R.drawable.picto_guide_guidedtours_color;
                break;
            case 10 : result = R.drawable.picto_guide_aroundcannes_color;
                break;
            case 11 : result = R.drawable.picto_guide_accomodations_color;
                break;
            case 12 : result = R.drawable.picto_guide_welness_color;
                break;
            case 13 : result = R.drawable.picto_guide_sports_color;
                break;
            case 14 : result = R.drawable.picto_guide_games_color;
                break;
            case 15 : result = R.drawable.picto_guide_beach_color;
                break;
            case 16 : result = R.drawable.picto_guide_kids_color;
                break;
            case 17 : result = R.drawable.picto_guide_practical_color;
                break;
            case 18 : result = R.drawable.picto_guide_others_color;
                break;
            default:
                result = R.drawable.transparent;
                break;
        }
        return result;
    } // getCategoryPictoColor

    /**
     * Selected-state list icon per category, with the same 6 to 18 table and transparent fallback
     * as the other picto mappers.
     */
    public static int getCategoryPictoSelected(int idCategory){
        int result;
        switch (idCategory){
            case 6 : result = R.drawable.icolist_restaurants_select;
                break;
            case 7 : result = R.drawable.icolist_shopping_select;
                break;
            case 8 : result = R.drawable.icolist_unmissable_select;
                break;
            case 9 : result = R.drawable.icolist_guidedtours_select;
                break;
            case 10 : result = R.drawable.icolist_aroundcannes_select;
                break;
            case 11 : result = R.drawable.icolist_accomodations_select;
                break;
            case 12 : result = R.drawable.icolist_welness_select;
                break;
            case 13 : result = R.drawable.icolist_sports_select;
                break;
            case 14 : result = R.drawable.icolist_games_select;
                break;
            case 15 : result = R.drawable.icolist_beach_select;
                break;
            case 16 : result = R.drawable.icolist_kids_select;
                break;
            case 17 : result = R.drawable.icolist_practical_select;
                break;
            case 18 : result = R.drawable.icolist_others_select;
                break;
            default:
                result = R.drawable.transparent;
                break;
        }
        return result;
    } // getCategoryPictoSelected


    /**
     * Placeholder image for a category. Id -1 falls through into the shopping case, so -1 and 7
     * both give placeholder_shopping.
     */
    public static int getCategoryPlaceHolder(int idCategory){
        int result;
        switch (idCategory){
            case 6 : result = R.drawable.placeholder_restaurant;
                break;
            case -1 :
            case 7 : result = R.drawable.placeholder_shopping;
                break;
            case 8 : result = R.drawable.placeholder_mustsee;
                break;
            case 9 : result = R.drawable.placeholder_guidedtours;
                break;
            case 10 : result = R.drawable.placeholder_aroundcannes;
                break;
            case 11 : result = R.drawable.placeholder_accomodation;
                break;
            case 12 : result = R.drawable.placeholder_wellness;
                break;
            case 13 : result = R.drawable.placeholder_sports;
                break;
            case 14 : result = R.drawable.placeholder_games;
                break;
            case 15 : result = R.drawable.placeholder_beach;
                break;
            case 16 : result = R.drawable.placeholder_kids;
                break;
            case 17 : result = R.drawable.placeholder_practical;
                break;
            case 18 : result = R.drawable.placeholder_others;
                break;
            default:
                result = R.drawable.transparent;
                break;
        }
        return result;
    }

    /**
     * Detail-screen placeholder. Unlike getCategoryPlaceHolder, id -1 has no case here, so it gets
     * the transparent default.
     */
    public static int getCategoryPlaceHolderDetail(int idCategory){
        int result;
        switch (idCategory){
            case 6 : result = R.drawable.placeholder_restaurant_detail;
                break;
            case 7 : result = R.drawable.placeholder_shopping_detail;
                break;
            case 8 : result = R.drawable.placeholder_unmissable_detail;
                break;
            case 9 : result = R.drawable.placeholder_guidedtours_detail;
                break;
            case 10 : result = R.drawable.placeholder_aroundcannes_detail;
                break;
            case 11 : result = R.drawable.placeholder_accomodation_detail;
                break;
            case 12 : result = R.drawable.placeholder_wellness_detail;
                break;
            case 13 : result = R.drawable.placeholder_sports_detail;
                break;
            case 14 : result = R.drawable.placeholder_games_detail;
                break;
            case 15 : result = R.drawable.placeholder_beach_detail;
                break;
            case 16 : result = R.drawable.placeholder_kids_detail;
                break;
            case 17 : result = R.drawable.placeholder_practical_detail;
                break;
            case 18 : result = R.drawable.placeholder_others_detail;
                break;
            default:
                result = R.drawable.transparent;
                break;
        }
        return result;
    }

    
    /**
     * Map marker per category. CATEGORY_TOUR_START gets the start pin. CATEGORY_TOUR_STEP and
     * unknown ids get the generic pin_carte instead of a transparent drawable, so every point
     * still shows on the map.
     */
    public static int getCategoryMapLayer(int idCategory){
    	int result;
        switch (idCategory){
            case CATEGORY_TOUR_START : result = R.drawable.pin_carte_start;
            	break;
            case 6 : result = R.drawable.map_layer_restau;
                break;
            case 7 : result = R.drawable.map_layer_shopping;
                break;
            case 8 : result = R.drawable.map_layer_unmissable;
            	break;
            case 9 : result = R.drawable.map_layer_guidedtours;
            	break;
            case 10 : result = R.drawable.map_layer_aroundcannes;
        		break;
            case 11 : result = R.drawable.map_layer_accomodations;
    			break;
            case 12 : result = R.drawable.map_layer_welness;
				break;
            case 13 : result = R.drawable.map_layer_sports;
				break;
            case 14 : result = R.drawable.map_layer_games;
				break;
            case 15 : result = R.drawable.map_layer_beach;
				break;
            case 16 : result = R.drawable.map_layer_kids;
				break;
            case 17 : result = R.drawable.map_layer_practical;
				break;
            case 18 : result = R.drawable.map_layer_others;
				break;
            default:
            	result = R.drawable.pin_carte;
                break;
        }
        return result;
    }
    
    /**
     * Resolves the menu's color resource to an ARGB int at call time. Any id outside 0 to 5
     * returns -1 without touching resources.
     */
    public static int getMenuColor(Context context, int menuId) {
        int result;
        switch (menuId) {
            case MENU_EVENTS : result = context.getResources().getColor(R.color.menu_events);
                break;
            case MENU_GUIDE : result = context.getResources().getColor(R.color.menu_guide);
                break;
            case MENU_TOURS : result = context.getResources().getColor(R.color.menu_tours);
                break;
            case MENU_PLACE_FAVORITES : result = context.getResources().getColor(R.color.menu_favorites);
                break;
            case MENU_EVENT_FAVORITES : result = context.getResources().getColor(R.color.menu_favorites); // Same as place favorites
                break;
            case MENU_OFFER : result = context.getResources().getColor(R.color.menu_offer);
                break;
            default:
                result = -1;
                break;
        } // switch (menuId)
        return result;
    } // getMenuColor

    /**
     * Builds a ColorStateList by parsing the color XML resource chosen by menuId. It returns null
     * for an unknown id, and also when reading or parsing throws, because result is assigned only
     * after createFromXml returns.
     */
    public static ColorStateList getMenuColorList(Context context, int menuId) {
        ColorStateList result = null;
        XmlResourceParser xpp;
        final Resources resources = context.getResources(); 
        try {
            switch (menuId) {
                case MENU_EVENTS :
                    xpp = context.getResources().getXml(R.color.text_event_color);
                    result = ColorStateList.createFromXml(resources, xpp);
                    break;
                case MENU_GUIDE :
                    xpp = context.getResources().getXml(R.color.text_guide_color);
                    result = ColorStateList.createFromXml(resources, xpp);
                    break;
                case MENU_TOURS :
                    xpp = context.getResources().getXml(R.color.text_tour_color);
                    result = ColorStateList.createFromXml(resources, xpp);
                    break;
                case MENU_PLACE_FAVORITES :
                    xpp = context.getResources().getXml(R.color.text_favorite_color);
                    result = ColorStateList.createFromXml(resources, xpp);
                    break;
                case MENU_EVENT_FAVORITES : // Same as place favorites
                    xpp = context.getResources().getXml(R.color.text_favorite_color);
                    result = ColorStateList.createFromXml(resources, xpp);
                    break;
                case MENU_OFFER :
                    xpp = context.getResources().getXml(R.color.text_offer_color);
                    result = ColorStateList.createFromXml(resources, xpp);
                    break;
                default:
                    result = null;
                    break;
            } // switch (menuId)
        } catch (Exception e) {
            // Any failure is only logged, so callers must handle the null result themselves.
            PzLog.d(e.getMessage());
        }
        return result;
    } // getMenuColorList


    /*
     * Set the Marquees speed for every textview with marquee ON 
     * try the speed with 0.25f if speedIsMultiplier = true to make it so slow otherwise set something and speedIsMultiplier = false. enjoy ;-)
     */
    public static void setMarqueeSpeed(Context context, TextView tv, float speed, boolean speedIsMultiplier) {

        // getDeclaredField looks only at the exact runtime class. On a TextView subclass that does
        // not declare mMarquee it throws NoSuchFieldException, which the catch below absorbs,
        // leaving the speed unchanged.
        try { 
            final Field f_mMarquee = tv.getClass().getDeclaredField("mMarquee");
            f_mMarquee.setAccessible(true);
            Object mMarquee = f_mMarquee.get(tv); 

            // When the marquee field holds null, nothing is written and nothing is logged.
            if (mMarquee != null) {
                final Field f_mScrollUnit = mMarquee.getClass().getDeclaredField("mScrollUnit");
                f_mScrollUnit.setAccessible(true);
                // In multiplier mode the stored scroll unit is scaled: speed 0.25 with a current
                // unit of 2.0 writes 0.5. Otherwise speed is written as the new unit directly.
                float current = speed;
                if (speedIsMultiplier) {
                    current *= f_mScrollUnit.getFloat(mMarquee);
                }
                f_mScrollUnit.setFloat(mMarquee, current);
                PzLog.d(String.format("%s marquee speed set to %f", tv , current));
            }

        } catch (Exception e) { 
            // Any reflection failure, such as a missing field or denied access, is logged here and
            // never propagated to the caller.
            PzLog.d("exception :" + e.getMessage());
        }
    }

    /**
     * Formats full date if exists (from-to), only from if not
     * @param res
     * @param begin
     * @param end
     * @return string date representation
     */
    public static String manageAgendaDateStr(Resources res, String begin, String end){
        String sDate = "";

        // begin and end must be non-null, since SimpleDateFormat.parse throws NullPointerException
        // on null, and this catch handles only ParseException. If begin fails to parse, end is
        // never parsed, because the exception skips the next line.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_TIME);
        Date dateOfEventBegin = null;
        Date dateOfEventEnd = null;
        try {
            dateOfEventBegin = formatter.parse(begin);
            dateOfEventEnd = formatter.parse(end);
        } catch (ParseException e) {
            PzLog.d(e.getMessage());
        }
        // Like DATE_FORMAT2 itself, this formatter uses the default locale, so weekday and month
        // names follow the device language.
        SimpleDateFormat formatter2 = new SimpleDateFormat(DATE_FORMAT2);
        // An unreadable begin gives the empty string; an unreadable end shows the begin alone.
        if (dateOfEventBegin == null) {
            return sDate;
        }
        String beginStr = formatter2.format(dateOfEventBegin);
        String endStr = (dateOfEventEnd == null) ? null : formatter2.format(dateOfEventEnd);
        // A range is shown only if end parsed, is not the all-zero sentinel and is a different
        // instant from begin. The sentinel must be checked as a string because the default lenient
        // parser accepts zero fields and turns them into a real Date. Identical begin and end
        // timestamps fall to the single-date branch.
        if (dateOfEventEnd != null && !end.equals("0000-00-00 00:00:00") && ((dateOfEventBegin.after(dateOfEventEnd)) || (dateOfEventBegin.before(dateOfEventEnd))) ) {
            // details_date2 takes two %s arguments, begin then end; details_date below takes only
            // the begin string.
            sDate = String.format(res.getString(R.string.details_date2), beginStr, endStr);
        }else {
            sDate = String.format(res.getString(R.string.details_date), beginStr);
        }

        return sDate;
    } // manageAgendaDateStr


    /**
     * phone must be non-null. Only strings that are exactly 12 characters after the optional '+'
     * is added get reformatted; any other length comes back unchanged.
     */
    public static String formatPhoneNumber(String phone){
        String phoneFormat = "%1$s (0) %2$s %3$s %4$s %5$s %6$s";
        String formattedPhone = phone;

        // A country code written without '+' gains one, so an 11-digit "33…" number becomes 12
        // characters and qualifies for formatting.
        if(formattedPhone.startsWith("33")){
            formattedPhone = '+' + formattedPhone;
        }

        // Example: "33123456789" becomes "+33123456789" and is split at 3, 4, 6, 8 and 10 into
        // "+33 (0) 1 23 45 67 89". A 10-digit local number such as "0123456789" does not match and
        // is returned as given.
        if(formattedPhone.length() == 12){
            formattedPhone = String.format(Locale.getDefault(), phoneFormat, formattedPhone.substring(0,3), formattedPhone.substring(3,4) ,formattedPhone.substring(4,6), formattedPhone.substring(6,8), formattedPhone.substring(8,10), formattedPhone.substring(10,12));
        }

        return formattedPhone;
    }

    /**
     * Copy specified database to SDCard (for reading or updating)
     *
     * @param context
     * @param dbName
     * @param savedDBName
     */
    public static void copyDatabaseToSD(Context context, String dbName, String savedDBName){
        // The source is the app's private database file named dbName. The copy lands in the root
        // of primary external storage under savedDBName.
        File dbFileAdr = context.getDatabasePath(dbName);
        if (dbFileAdr.exists()) {
            try {
                // An IOException from the copy is logged with its stack trace and not rethrown, so
                // callers cannot tell whether the copy succeeded.
                PzFile.copyFile(dbFileAdr, new File(Environment.getExternalStorageDirectory(), savedDBName));
                PzLog.d("Saving "+ dbName + " to "+ savedDBName+" on SD Card: successfull");
            } catch (IOException e) {
                PzLog.e("Error while saving database to SD: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // A missing source database is only logged, so the method never fails for it.
            PzLog.e("Database "+ dbName + " does not exists and therefore can not be copied to SD");
        }
    }

    /**
     * Copy all databases of current application to SDCard. Each database is copied to SD with same name
     *
     * @param context
     */
    public static void copyAllDatabasesToSD(Context context){
        // Copies every name the context reports in its database directory, keeping the same file
        // name on external storage. An empty list copies nothing, and a failure on one file does
        // not stop the rest.
        String[] databasesList = context.databaseList();
        for(String databaseName : databasesList){
            UtilsOTCannes.copyDatabaseToSD(context, databaseName, databaseName);
        }
    }
}
