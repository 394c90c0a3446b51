package com.ralrilix.framework.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrilix.framework.utils.PzFile;
import com.ralrilix.framework.utils.PzLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The PzDatabase class stores a list of PzModels. A PzModel is a representation
 * of a table in the database. The Model should keep track of some parameters of
 * the association in order to define it. Re-implement this class to define all
 * the PzModel you need. Note that this class is usually accessed through the
 * DatabaseService, which is intended to provide limited access to the
 * PzDatabase.
 *
 * Re-implement the PzDatabase#initModels to define DB models.
 */
public abstract class PzDatabase {

    /**
     * Version of the database. It has to be manually incremented when the structure of
     * the database is modified, otherwise the update won't apply.
     */
    protected static int DB_VERSION = 1;
    /**
     * Path of the database. initWithLocale sets it to the databases folder of the application,
     * the SQLiteHelper then replaces it with the absolute path of the database file.
     */
    protected static String DB_PATH = null;

    /**
     * Name of the database file. When using a prepopluated DB, the file shall be stored in the
     * Assets and be named with this variable, and the future DB will inherit this name
     */
    protected static String DB_NAME = null;
    /**
     * SQLite database.
     */
    protected SQLiteDatabase mDatabase;

    /**
     * SQLiteHelper managing the DB
     */
    protected SQLiteHelper mSQLiteHelper;

    /**
     * Defines whether the Database has to be created from the prepopulated file
     *
     * By default, the value is true, but it can be overwritten
     */
    protected boolean usePrepopulatedDB = true;

    /**
     * List of the PzModel of the database
     */
    protected List<PzModel> mDataModels = new ArrayList<PzModel>();

    /**
     * When creating a PzDatabase, this initialize the models
     */
    public PzDatabase() {
        // Runs before the subclass's own field initializers and constructor body, so initModels
        // must not rely on subclass fields.
        initModels();
    }

    protected SQLiteHelper getHelper() {
        return mSQLiteHelper;
    }

    /**
     * Init method of the database, responsible for creating the PzModels handled by this database.
     */
    public abstract void initModels();

    /**
     * This class is responsible for initializing the DB background. It creates or reset the
     * SQLiteDatabase on start and takes care of it for the other operations.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        /**
         * Set by onCreate and onUpgrade during getWritableDatabase and read right after in
         * initializeDataBase; both are cleared once that call has dealt with them.
         */
        private boolean upgradeDatabase = false, createDatabase = false;
        private final Context mContext;

        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            mContext = context;
            // Runs in the constructor after initWithLocale, replacing the databases folder with
            // the full path of this locale's file; deleteDatabases lists that file's folder.
            DB_PATH = mContext.getDatabasePath(DB_NAME)
                    .getAbsolutePath();
        }

        /**
         * Initialize the database if necessary. It won't do anything if it correctly exists
         */
        public void initializeDataBase() {

            // Checks the outer mDatabase, which only open() assigns, so before open() this branch
            // always runs.
            if (mDatabase == null || !mDatabase.isOpen()) {
                // Opening for writing is what fires onCreate or onUpgrade and sets the flags
                // tested below.
                SQLiteDatabase db = getWritableDatabase();

                if (createDatabase) {
                    if (usePrepopulatedDB) {
                        PzLog.d("Database creation using the prepopulated DB");
                        try {
                            // When the copy fails, the tables are made as without the
                            // prepopulated DB.
                            copyDataBase();
                        } catch (IOException e) {
                            PzLog.e("Error while copying prepopulated DB: " + e);
                            createTables(getWritableDatabase());
                        }
                    } else {
                        PzLog.d("Database creation without the prepopulated DB");
                        PzLog.d("-> Creating tables");
                        createTables(db);
                    }
                }

                // Cleared even when nothing was created, so a later call never repeats the copy.
                createDatabase = false;
                upgradeDatabase = false;
            }
        }

        /**
         * Deletes all the created DB on the device. Once deleted, they are no
         * longer accessible. Note, this method seems to be working properly,
         * but you might need to re-launch the app in order to re-creates the DB!!
         *
         * @return true when everything went successfully
         */
        public boolean deleteDatabases() {

            File dbDirectory;

            PzLog.e("DBPATH: " + DB_PATH);

            // DB_PATH is the database file once the helper is built, so its folder is listed;
            // listFiles returns null when that folder cannot be read, and false is returned.
            dbDirectory = new File(DB_PATH).getParentFile();
            if (dbDirectory.listFiles() != null) {
                for (File file : dbDirectory.listFiles()) {
                    // Only files with the "database_" prefix that initWithLocale gives are
                    // deleted; any other file is kept.
                    if (file.getName().startsWith("database_")) {
                        PzLog.e("Deleting database file: " + file.getName() + " - " + file.delete());
                    } else {
                        PzLog.e("Deleting database file: " + file.getName() + " - ignored");
                    }
                }

                return true;
            } else {
                return false;
            }

        }

        /**
         * Copy the database included in the Assets over the database file. This method is
         * applied if a prepopulated database in included in the Assets.
         *
         * @throws IOException
         */
        public void copyDataBase() throws IOException {

            InputStream myInput;
            OutputStream myOutput;

            // On creation the helper's connection is closed first so the copied file is not
            // overwritten while it is open; during an upgrade the open db is left alone.
            if (!upgradeDatabase)
                close();

            myInput = mContext.getAssets().open(DB_NAME);

            // Overwrites the database file in place at DB_PATH, the absolute path set in the
            // constructor.
            myOutput = new FileOutputStream(DB_PATH);

            PzFile.copyFile(myInput, myOutput);

            if (!upgradeDatabase) {
                // Reopening and closing after the copy lets SQLite take the copied file as the
                // current database.
                this.getWritableDatabase().close();
            }

            PzLog.d(" -> Prepopulated DB copied successfully");
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are not made here; initializeDataBase decides between copying the asset and
            // createTables once getWritableDatabase returns.
            createDatabase = true;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tells copyDataBase not to close or reopen the helper, since this runs inside
            // getWritableDatabase.
            upgradeDatabase = true;
            onDBUpgrade(mContext, db, oldVersion, newVersion);
        }

        /**
         * Creates the tables for all the PzModels managed by this Database. Called when the
         * database is created, in the case one does not use a prepopulated DB.
         * @param db
         */
        public void createTables(SQLiteDatabase db) {

            for (PzModel dm : mDataModels) {
                try {
                    // A failing query is logged and skipped, so the other tables are still
                    // created.
                    db.execSQL(dm.getCreateQuery());
                    PzLog.d("Executing query: " + dm.getCreateQuery());
                } catch (Exception e) {
                    PzLog.e("Error while creating table "
                            + dm.getClass().getSimpleName() + ": " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Drops all the tables managed by this class. This method should be called when
         * using a prepopulated db, in which case it must always be used when upgrading the
         * database.
         * @param db
         */
        public void dropTables(SQLiteDatabase db) {

            for (PzModel dm : mDataModels) {
                try {
                    db.execSQL(dm.getDropQuery());
                } catch (Exception e) {
                    PzLog.e("Error while dropping table "
                            + dm.getClass().getSimpleName() + ": " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sets the path and the name of the database file according to the given locale.
     * @param context context to use
     * @param locale locale to build the database (of the form "fr" or "en-US")
     */
    public static void initWithLocale(Context context, String locale) {

        // Builds the folder from the package name; the SQLiteHelper constructor replaces it with
        // the absolute file path.
        DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        // One file per locale, e.g. locale "en-US" gives "database_en-US.db", which keeps the
        // prefix deleteDatabases looks for.
        DB_NAME = "database_" + locale + ".db";
        PzLog.d("Database initialized in language: " + locale);
    }

    /**
     * Opens the database in read/write mode if available, otherwise opens it in read-only.
     */
    public void open() {
        try {
            // Falls back to read-only when the writable open throws SQLiteException.
            mDatabase = mSQLiteHelper.getWritableDatabase();
            PzLog.d("Opening DB with read/write permission");
        } catch (SQLiteException e) {
            mDatabase = mSQLiteHelper.getReadableDatabase();
            PzLog.d("Opening DB with read-only permission");
        }
    }

    /**
     * Closes the mDatabase if it is currently opened. Does nothing in the opposite case.
     */
    public void close() {
        if (mDatabase != null) {
            try {
                mDatabase.close();
                PzLog.d("DB closed");
            } catch (Exception e) {
                PzLog.e("Error while closing DB: " + e.getMessage());
            }
        }
    }

    /**
     * Instantiates and initializes the sqlite helper.
     * @param context context to use to create the helper
     */
    public void create(Context context) {

        if (DB_NAME == null)
            throw new IllegalStateException("PzDatabase: initWithLocale must be called prior to creating the DB");

        // Calls initializeDataBase straight away, so creation, the asset copy or the upgrade
        // happen here rather than in open().
        mSQLiteHelper = new SQLiteHelper(context, DB_NAME, null, DB_VERSION);
        mSQLiteHelper.initializeDataBase();
    }

    /**
     * Get the SQLiteDatabase, the models know how to directly submit queries to it.
     * @return the SQLiteDatabase to be read/written
     */
    public SQLiteDatabase getBDD() {
        return mDatabase;
    }

    /**
     * Get the list of DB PzModels
     * @return the PzModels of this database
     */
    public List<PzModel> getModels() {
        return mDataModels;
    }

    /**
     * Get the name of the database file
     * @return the name of the database
     */
    public String getName() {
        return DB_NAME;
    }

    /**
     * Method called from the helper's onUpgrade, usually when a new version of the database
     * is required. A simple implementation drops all the tables and creates new ones, but a
     * more elaborated migration strategy may be defined, according to the needs.
     *
     * Make sure to increment the DB_VERSION when modifying this method
     */
    public abstract void onDBUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion);

}
