/*
 * Owns one SQLite file per language, chosen through static settings, along with the list of models
 * whose tables it holds. Calls must come in order: initWithLocale sets the file name, create
 * builds the helper and sets up a new file, and open gets the connection that getBDD returns. A
 * new file is either copied from a prepopulated asset of the same name or built from each model's
 * create and trigger queries. Schema upgrades go to the subclass through onDBUpgrade.
 */
package com.ralrilix.framework.data;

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

@Deprecated
public abstract class PzDatabase {

    protected static int DB_VERSION = 1;
    /**
     * When true, a new database is copied from the asset named like the DB file instead of built
     * from the models' queries.
     */
    protected boolean usePrepopulatedDB = true;
    /**
     * Static and shared by every instance; initWithLocale sets both, and the helper constructor
     * then replaces DB_PATH with the full file path.
     */
    private static String DB_NAME = null;
    private static String DB_PATH = null;

    //Objets
    private SQLiteHelper mSQLiteHelper;
    /**
     * Null until open is called, so getBDD returns null before that.
     */
    private SQLiteDatabase mDatabase;

    //Table dataModels
    protected List<PzDataModel> mDataModels;

    /***************************************************
     					SQLITE HELPER
    ***************************************************/
    public class SQLiteHelper extends SQLiteOpenHelper {

        private final Context mContext;
        private boolean createDatabase = false;
        private boolean upgradeDatabase = false;

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            mContext = context;
            // Overwrites the directory set by initWithLocale with the DB file's full path, which
            // copyDataBase writes and deleteDatabase removes.
            DB_PATH = mContext.getDatabasePath(DB_NAME).getAbsolutePath();
        }

        /**
         * Creates the tables and triggers, or copies the prepopulated DB,
         * when the database has just been created.
         */
        public void initializeDataBase() {
            // Opening a new file triggers onCreate, which only sets createDatabase; the real setup
            // happens here after the open returns. Both flags are reset at the end so a later call
            // does not rebuild an existing database.
            SQLiteDatabase db = getWritableDatabase();
            if (createDatabase) {
                if (usePrepopulatedDB) {
                    PzLog.d("Database creation using the prepopulated DB");
                    try {
                        copyDataBase();
                    } catch (IOException io) {
                        // The tables are then made as without the prepopulated DB.
                        PzLog.e("Error while copying prepopulated DB: " + io);
                        // copyDataBase closed the helper first, so the connection is reopened
                        // before tables are created on it.
                        db = getWritableDatabase();
                        createTables(db);
                        createTriggers(db);
                    }
                } else {
                    PzLog.d("Database creation without the prepopulated DB");

                    PzLog.d("-> Creating tables");
                    createTables(db);

                    PzLog.d("-> Creating update/delete triggers");
                    createTriggers(db);
                }
            }
            createDatabase = false;
            upgradeDatabase = false;
        }

        public boolean deleteDatabase() {
            PzLog.e("DBPATH: "+DB_PATH);
            File file = new File(DB_PATH);
            return file.delete();
        }

        private void copyDataBase() throws IOException {
            // Closes the helper's connection before overwriting the file, then opens and closes it
            // once more after the copy.
            close();
            InputStream myInput = mContext.getAssets().open(DB_NAME);
            OutputStream myOutput = new FileOutputStream(DB_PATH);

            PzFile.copyFile(myInput, myOutput);

            getWritableDatabase().close();
            PzLog.d(" -> Prepopulated DB copied successfully");
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDatabase = true;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only sets the flag and passes the work to the subclass's onDBUpgrade, inside the
            // open call.
            upgradeDatabase = true;
            onDBUpgrade(mContext, db, oldVersion, newVersion);
        }

        private void createTables(SQLiteDatabase db) {
            // Each model's query runs on its own, in mDataModels order: a failure is logged and
            // the next model is still tried, so some tables may be missing afterwards.
            for (PzDataModel dm : mDataModels){
                try{
                    db.execSQL( dm.getCreateQuery());
                    PzLog.d("Executing query: " + dm.getCreateQuery());
                } catch ( Exception e ) {
                    PzLog.e("Error while creating table "+dm.getClass().getSimpleName()+": "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        private void createTriggers(SQLiteDatabase db) {
            for (PzDataModel dm : mDataModels){
                try{
                    // Models without a triggers query are skipped, though the log line still
                    // prints null for them.
                    if ( dm.getTriggersQuery() != null){
                        db.execSQL( dm.getTriggersQuery() );
                    }
                    PzLog.d("Executing query: " + dm.getTriggersQuery());
                } catch ( Exception e ) {
                    PzLog.e("Error while creating triggers for table "+dm.getClass().getSimpleName()+": "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        public void dropTables(SQLiteDatabase db) {
            for (PzDataModel dm : mDataModels){
                try{
                    db.execSQL(dm.getDropQuery());
                } catch ( Exception e ) {
                    PzLog.e("Error while dropping table "+dm.getClass().getSimpleName()+": "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The list is created before initModels runs so that initModels can fill it.
     */
    public PzDatabase() {
        //Fill the dataModels
        mDataModels = new ArrayList<PzDataModel>();

        initModels();

    }

    public abstract void initModels();
    public abstract void onDBUpgrade(Context mContext, SQLiteDatabase db, int oldVersion, int newVersion);

    protected SQLiteHelper getHelper(){
        return mSQLiteHelper;
    }

    /**
     * Must be called to initialize the database with the user's language
     * @param context
     * @param language
     */
    public static void initWithLocale(Context context, String language) {
        // For example, language "fr" gives database_fr.db; create throws if this has not run
        // first.
        DB_PATH = "/data/data/"+context.getPackageName()+"/databases/";
        DB_NAME = "database_" + language + ".db";
        PzLog.d("Database initialized in language: " + language);
    }

    /**
     * Open the connection with the database
     */
    public void open() {
        try {
            // Falls back to a read-only connection when a writable one cannot be opened; create
            // must run first or mSQLiteHelper is null.
            mDatabase = mSQLiteHelper.getWritableDatabase();
            PzLog.d("Opening DB with read/write permission");
        } catch (SQLiteException sqle) {
            mDatabase = mSQLiteHelper.getReadableDatabase();
            PzLog.d("Opening DB with read-only permission");
        }
    }

    /**
     * Close the connection with the database
     */
    public void close() {
        if ( mDatabase != null ) {
            try {
                mDatabase.close();
                PzLog.d("DB closed");
            } catch( Exception e ) {
                PzLog.e("Error while closing DB: "+e.getMessage());
            }
        }
    }

    /**
     * Create the SQLiteHelper associated to the database
     * @param context
     */
    public void create(Context context) {
        if (DB_NAME == null) {
            throw new IllegalStateException("PzDatabase: initWithLocale must be called prior to creating the DB");
        }
        // initializeDataBase opens the file and sets up tables or copies the asset only when the
        // file is new.
        mSQLiteHelper = new SQLiteHelper(context, DB_NAME, null, DB_VERSION);
        mSQLiteHelper.initializeDataBase();
    }

    /**
     * Return the database
     * @return
     */
    public SQLiteDatabase getBDD() {
        return mDatabase;
    }

    /**
     * Return all the models of the database
     * @return
     */
    public List<PzDataModel> getModels() {
        return mDataModels;
    }

    /**
     * Return the name of the database
     * @return
     */
    public String getName() {
        return DB_NAME;
    }
}
