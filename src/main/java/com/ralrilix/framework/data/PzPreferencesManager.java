package com.ralrilix.framework.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrilix.framework.utils.PzLog;

import java.io.IOException;
import java.util.Map;

/**
 * Singleton wrapper over one private SharedPreferences file; initialize() must run before any add,
 * remove or get call, or those calls hit a null field.
 */
public class PzPreferencesManager {

	public static String MY_PREFS = "preferences";
	public static String DUMMY_FILE_NAME = "dummy";
	public static final String KEY_LANGUAGE = "language";
	
	private static PzPreferencesManager instance = new PzPreferencesManager();
	private SharedPreferences mySharedPreferences;

	public static boolean FULL_TRACE = false;

	private PzPreferencesManager()
	{

	}

	public static PzPreferencesManager getInstance()
	{
		return instance;
	}

	public void initialize(Context context)
	{
		// MODE_PRIVATE keeps the file readable only by this app; MY_PREFS is mutable, so changing
		// it before initialize() switches to a different file.
		mySharedPreferences = context.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		if (FULL_TRACE)
		{
			PzLog.d("Preferences file dump:");
			Map<String, ?> allProfs = mySharedPreferences.getAll(); 
			for (String key : allProfs.keySet()) {
				PzLog.d("  --> "+key+":"+allProfs.get(key));
			}
		}
		
		if (mySharedPreferences == null)
		{
			PzLog.e("Error while initializing SharedPreferences");
		}
		else{
			PzLog.d("PreferencesManager initialized");
		}
		
		// Runs after the preferences are loaded because the purge below removes keys from this
		// same file.
		hackCheck(context);
	}
	
	private void hackCheck(Context context)
	{
		/**
		 * On some system shared preferences live as long as the app is still installed, even if you delete its cache...
		 * 
		 * The snipped below is here to be sure that shared preferences are erased at installation time.
		 * It works knowing that a file stored within the app's private files directory is deleted at every uninstallation.
		 * 
		 * 1- Get a list of files into the private files directory
		 * 2- If a specific file is in the list, then the app has already been installed
		 * 3- Otherwise, purge all the existing preferences as we're sure that any of these is coming from an uninstalled release.
		 * 4- Finally, with or without remaining locally on the device, the specic file is always created to ensure that it will be erased at next uninstall.
		 */

		
		   String[] fileNames = context.fileList(); //列出已经存在的文件
		   // False until a file named exactly DUMMY_FILE_NAME is found among the app's private
		   // files.
		   boolean setupDone = false; 
		   PzLog.e("Private file list");

		   for (String fileName: fileNames) { 
			   PzLog.e("--> "+fileName);
		      if (fileName.equals(DUMMY_FILE_NAME )) { 
		         setupDone = true; 
		      } 
		   } 
		   
		   if (!setupDone) { 
			   PzLog.e("DUMMY FILE DO NOT EXIST");
		      // Erase all the preferences because we're sure that this installation is a new one
			  Map<String, ?> allProfs = mySharedPreferences.getAll(); 
			  // Each key is removed and committed separately, so a file with N keys costs N
			  // commits.
			  for (String key : allProfs.keySet()) {
				  removePreference(key);
			   }
		   }
		   else
		   {
			   PzLog.e("DUMMY FILE ALREADY EXISTS");
		   }
		   
		   try {
			   // Opening the stream is enough to create an empty marker file, so nothing is
			   // written to it.
			   context.openFileOutput(DUMMY_FILE_NAME , Context.MODE_PRIVATE).close();//打开要输出的文件 
		} catch (IOException e) {
			e.printStackTrace();
		} 
		   
			if (FULL_TRACE)
			{
				PzLog.d("Preferences file dump after removing:");
				Map<String, ?> allProfs = mySharedPreferences.getAll(); 
				for (String key : allProfs.keySet()) {
					PzLog.d("  --> "+key+":"+allProfs.get(key));
				}
			}
	}
	
	/**
	 * cls picks the typed put call and value must be of that type or the cast throws; any other
	 * cls commits an editor with no change.
	 */
	public void addPreference(String name, Class<?> cls, Object value)
	{
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		if (cls.equals(Boolean.class))
		{
			editor.putBoolean(name, (Boolean)value);
		}
		else if (cls.equals(Float.class))
		{
			editor.putFloat(name, (Float)value);
		}
		else if (cls.equals(Integer.class))
		{
			editor.putInt(name, (Integer)value);
		}
		else if (cls.equals(Long.class))
		{
			editor.putLong(name, (Long)value);
		}
		else if (cls.equals(String.class))
		{
			editor.putString(name, (String)value);
		}
		// commit() writes synchronously and reports success, which the log below reflects.
		boolean result = editor.commit();

		if (result)
		{
			PzLog.d("SharedPrefs: key "+name+" added successfully");
		}
		else
		{
			PzLog.d("SharedPrefs: error while removing "+name);
		}
	}
	
	public void removePreference(String key)
	{
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.remove(key);
		editor.commit();
		PzLog.d("SharedPrefs: key "+key+" removed successfully");
	}
	
	/**
	 * Returns null when cls is not one of the five supported types; a null defaultValue throws
	 * when unboxed for the Boolean, Float, Integer or Long getters.
	 */
	public Object getPreference(String name, Class<?> cls, Object defaultValue)
	{
		Object value = null;
		if (cls.equals(Boolean.class))
		{
			value = mySharedPreferences.getBoolean(name, (Boolean) defaultValue);
		}
		else if (cls.equals(Float.class))
		{
			value = mySharedPreferences.getFloat(name, (Float)defaultValue);
		}
		else if (cls.equals(Integer.class))
		{
			value = mySharedPreferences.getInt(name, (Integer) defaultValue);
		}
		else if (cls.equals(Long.class))
		{
			value = mySharedPreferences.getLong(name, (Long) defaultValue);
		}
		else if (cls.equals(String.class))
		{
			value = mySharedPreferences.getString(name, (String) defaultValue);
		}
		return value;
	}
}
