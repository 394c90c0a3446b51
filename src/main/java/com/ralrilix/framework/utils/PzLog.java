/*
 * Logging facade whose level flags and application name are public mutable statics shared by all
 * callers. The cursor and platform helpers send every line they build through d(String).
 * logPlatformProperties gathers device and app details from PzAndroidSystem.
 */
package com.ralrilix.framework.utils;

import android.content.Context;
import android.database.Cursor;

/**
 * Logging utility class
 */
public class PzLog {
    public static boolean LOG_VERBOSE_ENABLED = true;
    public static boolean LOG_DEBUG_ENABLED = true;
    public static boolean LOG_WARNING_ENABLED = true;
    public static boolean LOG_ERROR_ENABLED = true;

    public static String APPLICATION_NAME = null;

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void d(String message) {
    }

    public static void e(String message) {
    }

    public static void w(String message) {
    }

    public static void v(String message) {
    }

    public static void v(String tag, String message) {
    }

    public static void logCursorRow(Cursor cursor) {
        // Logs the current row only and does not move the cursor, so callers must position it
        // first.
        d("Row " + cursor.getPosition() + ":");
        for (String s : cursor.getColumnNames()) {
            // The column index is looked up again by name for every column of every row.
            d("--> " + s + ":" + cursor.getString(cursor.getColumnIndex(s)));
        }
    }

    public static void logFullCursor(Cursor cursor) {
        if (cursor != null) {
            // moveToFirst returns false on an empty cursor, so nothing is logged. After the loop
            // the cursor is left past the last row.
            if (cursor.moveToFirst()) {
                do {
                    logCursorRow(cursor);
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * context is only passed on to the PzAndroidSystem calls that need it.
     */
    public static void logPlatformProperties(Context context) {
        d("Platform properties:");

        d("--> UDID: " + PzAndroidSystem.getAndroidUdid(context));
        d("--> UDID generated: " + PzAndroidSystem.getAndroidUdidGenerated(context));
        d("--> Android version: " + PzAndroidSystem.getAndroidVersionName());
        d("--> Application version: " + PzAndroidSystem.getApplicationVersion(context));
        d("--> Manufacturer: " + PzAndroidSystem.getManufacturer());
        d("--> Phone model: " + PzAndroidSystem.getPhoneModel());
        d("--> User agent: " + PzAndroidSystem.getUserAgent(context));
        d("--> Locale: " + PzAndroidSystem.getLocale());
    }
}
