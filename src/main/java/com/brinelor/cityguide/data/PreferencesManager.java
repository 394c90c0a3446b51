/*
 * A process-wide singleton that wraps one private SharedPreferences file named by MY_PREFS.
 * initialize must be called with a Context before any other method, since the preferences object
 * is null until then. Values are stored and read by switching on a wrapper Class, and each write
 * is committed at once.
 */
package com.brinelor.cityguide.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrilix.framework.utils.PzLog;

/**
 * PreferencesManager
 * Utility class for shared preferences (SharedPreferences)
 *
 */
public class PreferencesManager {
	/********************************************************************************/
	/*
 	/* Public static members
	/*
 	/********************************************************************************/
    public static String MY_PREFS = "OTCANNES_PREF5";

    /********************************************************************************/
	/*
     * Private static members
 	/*
     *
	/********************************************************************************/
    private static PreferencesManager instance = new PreferencesManager();
    
    /********************************************************************************/
 	/*
      * Private members
 	/*
      *
 	/********************************************************************************/
    private SharedPreferences mySharedPreferences;
    
    /********************************************************************************/
	/*
 	/* Private constructor
	/*
 	/********************************************************************************/
    private PreferencesManager() {}
    
    /**
     * @return singleton access
     */
    public static PreferencesManager getInstance() {
        // The instance is created eagerly when the class loads, so this never returns null.
        return instance;
    }

    /********************************************************************************/
	/*
 	/* Public methods
	/*
 	/********************************************************************************/
    /**
     * Initialize an instance of shared preferences
     * @param context
     */
    public void initialize(Context context) {
        // Calling again replaces the reference; MY_PREFS is read now, so changing it later has no
        // effect until the next call.
        mySharedPreferences = context.getSharedPreferences(PreferencesManager.MY_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Add a preference
     * @param key
     * @param type
     * @param val
     */
	public void addPreference(String key, Class<?> type, Object val) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();

        // Only the wrapper classes match: boolean.class does not equal Boolean.class, so a
        // primitive class, like any other type, falls through and commits an unchanged editor. val
        // must be of the given type or the cast throws; a null Boolean, Float, Integer or Long
        // fails on unboxing.
        if (type.equals(Boolean.class)) {
              editor.putBoolean(key, (Boolean)val);
        }
        else if (type.equals(Float.class)) {
              editor.putFloat(key, (Float)val);
        }    
        else if (type.equals(Integer.class)) {
              editor.putInt(key, (Integer)val);
        }
        else if (type.equals(Long.class)) {
              editor.putLong(key, (Long)val);
        }
        else if (type.equals(String.class)) {
              editor.putString(key, (String)val);
        }
        
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
        PzLog.e("Saved prefs: " + key + " - " + val);
    }
    
    /**
     * Remove a preference.
     * @param key
     */
    public void removePreference(String key) {
    	// Removing a missing key is not an error; commit still runs.
    	SharedPreferences.Editor editor = mySharedPreferences.edit();    	
    	editor.remove(key);
    	editor.commit();
    }

    /**
     * Get a preference
     * @param key
     * @param type
     * @param defVal
     * @return the preference
     */
	public Object getPreference(String key, Class<?> type, Object defVal) {
        Object preference = null;
        
        // defVal must match type and be non-null for the boolean and numeric types, as it is
        // unboxed; an unmatched type, including a primitive class, returns null. A stored value of
        // another type makes SharedPreferences throw ClassCastException.
        if (type.equals(Boolean.class)) {
              preference = mySharedPreferences.getBoolean(key, (Boolean) defVal);
        }
        else if (type.equals(Float.class)) {
              preference = mySharedPreferences.getFloat(key, (Float) defVal);
        }    
        else if (type.equals(Integer.class)) {
              preference = mySharedPreferences.getInt(key, (Integer) defVal);
        }
        else if (type.equals(Long.class)) {
              preference = mySharedPreferences.getLong(key, (Long) defVal);
        }
        else if (type.equals(String.class)) {
              preference = mySharedPreferences.getString(key, (String) defVal);
        }

        PzLog.e("Get prefs: " + key + " - " + preference);
        
        return preference;
    }
}
