package com.ralrilix.framework.base.properties;

import android.content.Context;

import com.ralrilix.framework.utils.PzLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implements a singleton to handle property files
 *
 */
public class PropertiesManager {

    /**
     * The lazy getInstance below has no synchronization, so two threads calling it at the same
     * time can each build their own instance.
     */
    private static PropertiesManager instance = null;
    private Map<String, Properties> files;

    private PropertiesManager() {
        files = new HashMap<String, Properties>();
    }

    public static PropertiesManager getInstance() {
        if (instance == null) {
            instance = new PropertiesManager();
        }
        return instance;
    }

    /**
     * Load a property file from the android assets
     * @param ctx: current context
     * @param filename: name of the property file to load
     */
    public void readFromAsset(Context ctx, String filename) {
        // Each filename is loaded at most once. A failed open still gets an entry, as null, so
        // later calls never try that file again.
        if (!files.containsKey(filename)) {
            Properties properties = null;
            try (InputStream inputStream = ctx.getAssets().open(filename)) {
                properties = new Properties();
                // If load throws, properties is already a fresh empty object and the put below stores
                // it; only a failed open stores null.
                properties.load(inputStream);
                PzLog.d("PropertiesManager: properties from " + filename + " loaded");
            } catch (IOException e) {
                PzLog.e("PropertiesManager: Failed to open " + filename);
                e.printStackTrace();
            }
            files.put(filename, properties);
        }
    }

    /**
     * Get the boolean value of the propertyName from the property file propertyFileName
     * @param propertyFilename
     * @param propertyName
     * @return
     */
    public boolean getBoolean(String propertyFilename, String propertyName, boolean defaultValue) {
        // The default comes back when the file was never read, failed to load, or lacks the key.
        if (files.containsKey(propertyFilename)) {
            Properties properties = files.get(propertyFilename);
            // A file that failed to open is stored as null
            String res = properties != null ? properties.getProperty(propertyName) : null;
            if (res != null) {
                try {
                    // Boolean.valueOf never throws. Any text other than "true", in any case, gives
                    // false rather than the default value.
                    defaultValue = Boolean.valueOf(res);
                } catch (Exception e) {} //Failed to parse: retrieves the default value
            }
        }
        return defaultValue;
    }

    /**
     * Get the string value of the propertyName from the property file propertyFileName
     * @param propertyFilename
     * @param propertyName
     * @return
     */
    public String getString(String propertyFilename, String propertyName, String defaultValue) {
        if (files.containsKey(propertyFilename)) {
            Properties properties = files.get(propertyFilename);
            // A file that failed to open is stored as null
            String res = properties != null ? properties.getProperty(propertyName) : null;
            if (res != null) {
                defaultValue = res;
            }
        }
        return defaultValue;
    }

}
