/*
 * Wraps one SQLite database whose file name depends on the locale, reached through an inner
 * SQLiteOpenHelper subclass. create() prepares the file, either copying a same-named asset or,
 * when usePrepopulatedDB is false, building the tables and triggers, so onCreate stays empty.
 * open() or openRead() then stores the helper's database in mDatabase for getBDD() and close().
 * Opening an older file runs onUpgrade, which applies each version step in turn and then calls
 * create() again.
 */
package com.brinelor.cityguide.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinelor.cityguide.data.model.Agenda;
import com.brinelor.cityguide.data.model.CityData;
import com.brinelor.cityguide.data.model.CityPage;
import com.brinelor.cityguide.data.model.Offer;
import com.brinelor.cityguide.data.model.OfferPlace;
import com.brinelor.cityguide.data.model.Place;
import com.brinelor.cityguide.data.model.PlaceCategoryTown;
import com.brinelor.cityguide.data.model.PlaceSubCategoryTown;
import com.brinelor.cityguide.data.model.Tour;
import com.brinelor.cityguide.data.model.TourPlace;
import com.ralrilix.framework.utils.PzLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class handles the SQLite database operations
 */
public class Database {
	/********************************************************************************/
	/*
 	/* Private static
	/*
 	/********************************************************************************/
	private static String DB_NAME = "";            
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; onUpgrade runs
     * each step from the installed version on: 1 to 2, then 2 to 3.
     */
    private static final int DB_VERSION = 3;
    
    /********************************************************************************/
	/*
 	/* Public static
	/*
 	/********************************************************************************/
	  // Use prepopulated database or not
	public static boolean usePrepopulatedDB = true;
	
    /********************************************************************************/
	/*
 	/* Private members
	/*
 	/********************************************************************************/
    
    private SQLiteDatabase mDatabase;
    private SQLiteHelper mSQLiteHelper;
    

	/********************************************************************************/
	/*
 	/* Constructor / Destructor
	/*
 	/********************************************************************************/
    /**
     * Constructor
     * @param context
     */
    public Database(Context context) {
    	// DB_NAME is captured here, so initWithLocale must run first; checkDataBase and
    	// copyDataBase reread DB_NAME at each call, so the name must not change while this object
    	// is used.
    	mSQLiteHelper = new SQLiteHelper(context, DB_NAME, null, DB_VERSION);
    }
    
    /**
     * Initialize the DB name according to the locale
     * @param language
     */
    public static void initWithLocale(String language) {
    	// For "fr" this gives otcannes_fr.db, used both as the database file name and as the asset
    	// name that copyDataBase reads.
    	DB_NAME = "otcannes_" + language + ".db";
    }

    /**
     * Open the database (write permission)
     */
    public void open() {
        mDatabase = mSQLiteHelper.getWritableDatabase();
    }
    
    /**
     * Open the database (read permission)
     */
    public void openRead() {
        mDatabase = mSQLiteHelper.getReadableDatabase();
    }
    
    /**
     * Close the database
     */
    public void close() {
    	// Before any open mDatabase is null and nothing happens; a failure while closing is only
    	// logged.
    	if (mDatabase != null) {
    		try {
    			this.mDatabase.close();
    		} catch (Exception e) {
    			PzLog.e("Error while closing db: " + e.getMessage());
    		}
    	}
    }
    
    /**
     * Create the database
     */
    public void create() {
    	mSQLiteHelper.createDataBase();
    }

    /**
     * Get a reference on the database
     * @return
     */
    public SQLiteDatabase getBDD() {
        // Null until open() or openRead() has run.
        return mDatabase;
    }

    /********************************************************************************/
	/*
 	/* Inner class - SQLiteHelper
	/*
 	/********************************************************************************/
    /**
     * Gives an access to the database in read and write permission
     */
    public class SQLiteHelper extends SQLiteOpenHelper {
    	Context mContext;

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            mContext = context;
        }

        /**
         * Overriden method
         */
        @Override
        public void onCreate(SQLiteDatabase db) { }
     
        /**
         * Upgrade the database schema to the new version
         * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
         */
        /************************************************************************************************************************************************/
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        		// An upgrade from 1 to 3 runs both branches below, in order.
        		PzLog.d("Database upgrade");
        		PzLog.d("Upgrading Database from version " + oldVersion + " to " + newVersion);
        	
        	/** Upgrade from verions 1 to version 2 */
        	if (oldVersion == 1 && newVersion >= 2) {
        		// Both table creations and all five updates share one try, so a failing statement
        		// skips the rest of this step; the error is only printed and setVersion below
        		// still runs.
        		try {
	        		PzLog.d("Create new tables Offer and OfferPlace");
	        		
	        		db.execSQL(Offer.GEN_CREATE);
	        		db.execSQL(OfferPlace.GEN_CREATE);     
	        		
	        		//Change section position
	        		db.execSQL(addPositionOnCityPage());
	        		
	        		// Each index is the new POSITION and picks one CITY_PAGE id: 0 to 8, 1 to 6, 2
	        		// to 7, 3 to 14, 4 to 13; for i = 3 the row with _id 14 gets POSITION 3.
	        		int position = 0;
	        		int id = 0;
	        		
	        		for (int i = 0; i < 5; i++) {
	    				switch (i) {
	    					case 0:
	    						position = i;
	    						id = 8;
	    						db.execSQL(updatePositionOnCityPage(id, position));
	    						break;
	    					case 1:
	    						position = i;
	    						id = 6;
	    						db.execSQL(updatePositionOnCityPage(id, position));
	    						break;
	    					case 2:
	    						position = i;
	    						id = 7;
	    						db.execSQL(updatePositionOnCityPage(id, position));
	    						break;
	    					case 3:
	    						position = i;
	    						id = 14;
	    						db.execSQL(updatePositionOnCityPage(id, position));
	    						break;
	    					case 4:
	    						position = i;
	    						id = 13;
	    						db.execSQL(updatePositionOnCityPage(id, position));
	    						break;
	    					default:
	    						break;
	    				}
	    			}	
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
        		
        		db.setVersion(newVersion);
        	}
        	
        	// Runs for an upgrade from 2, and also right after the step above when going from 1 to
        	// 3, since oldVersion is unchanged.
        	if (oldVersion <= 2 && newVersion >= 3) {
        		//Delete offer 172
        		db.delete("OFFER", "_id='172'", null);
        	}
        	// The helper has no create method, so this is Database.create(), running
        	// createDataBase again; a listed file of at least 30000 bytes is left as it is.
        	create();
        }
        
        /**
         * Create the database
         */
        public void createDataBase() {
    		boolean dbExist = checkDataBase();
    		if (dbExist) {
    			PzLog.d("Database already exists");
    		} else {
    			if (usePrepopulatedDB) {
        			PzLog.d("Database creation using the prepopulated DB");
        			// Opening first makes the helper create the database file and its folder;
        			// copyDataBase then writes the asset over that file.
        			this.getReadableDatabase();
        			try {
        				copyDataBase();
        			} catch (IOException e) {
        				PzLog.e("createDataBase error: " + e);
        			} finally {
        				// Inside the helper close() resolves to SQLiteOpenHelper.close(), closing
        				// the database opened above so a later open reads the copied file.
        				close();
        			}
        		} else {
        			PzLog.d("Database creation without the prepopulated DB");
        			try {
        				// The helper has no open method, so this is Database.open(), which stores
        				// the writable database in mDatabase for the statements below.
        				open();
        				
        				mDatabase.execSQL(PlaceCategoryTown.GEN_CREATE);
        		        mDatabase.execSQL(PlaceSubCategoryTown.GEN_CREATE);
        		        mDatabase.execSQL(TourPlace.GEN_CREATE);
        		        mDatabase.execSQL(Tour.GEN_CREATE);
        		        mDatabase.execSQL(Place.GEN_CREATE);
        		        mDatabase.execSQL(Agenda.GEN_CREATE);
        		        mDatabase.execSQL(CityData.GEN_CREATE);
        		        mDatabase.execSQL(CityPage.GEN_CREATE);
        		        mDatabase.execSQL(Offer.GEN_CREATE);
        		        mDatabase.execSQL(OfferPlace.GEN_CREATE);
        		        
        		        // Triggers come only after every table exists, as SQLite needs a trigger's
        		        // table to exist.
        		        mDatabase.execSQL(Tour.GEN_CREATE_TRIGGER_DELETE_TOUR);
        		        mDatabase.execSQL(PlaceCategoryTown.GEN_CREATE_TRIGGER_DELETE_PLACE_CATEGORY);
        		        mDatabase.execSQL(Place.GEN_CREATE_TRIGGER_DELETE_PLACE);    		
        		        
        			} catch (SQLException e) {
        				// Statements that ran before the error stay applied, and close() still
        				// runs in finally.
        				PzLog.d("SQL error in onCreate: " + e);
        			} finally {
        				close();
        			}
        		}
    		}
    	}
        
        /**
         * Check if the database file already exists
         * @return true if exists
         */
        private boolean checkDataBase() {
        	// The file counts only if databaseList holds exactly DB_NAME and the file has at least
        	// 30000 bytes; a listed file of, say, 12000 bytes returns false and is replaced.
        	boolean exist = false;
        	
        	String[] dbs = mContext.databaseList();
        	
        	for (String db : dbs) {
        		PzLog.e("DB: " + db);
        		
  				if (db.equals(DB_NAME)) {
  					File f = mContext.getDatabasePath(db);	
  					if (f.exists() && f.length() >= 30000) {
  						exist = true;
        			}
  					break;
  				}
        	}
        	
        	return exist;
        }
        
        /**
    	 * Copy the database from assets
    	 * @throws IOException
    	 */
    	private void copyDataBase() throws IOException {
    		// The asset is looked up under DB_NAME itself, e.g. otcannes_en.db for English.
    		InputStream myInput = mContext.getAssets().open(DB_NAME);
    		File outFile = mContext.getDatabasePath(DB_NAME);
    		outFile.getParentFile().mkdirs();
    		OutputStream myOutput = new FileOutputStream(outFile);
    		
    		byte[] buffer = new byte[1024];
    		int length;
    		
    		// read returns -1 at end of stream, which ends the loop; each pass writes only the
    		// length bytes actually read into the 1024-byte buffer.
    		while ((length = myInput.read(buffer)) > 0) {
    			myOutput.write(buffer, 0, length);	
    		}

    		myOutput.flush();
    		myOutput.close();
    		myInput.close();

    		PzLog.d("Prepopulated database copied successfully");
    	}
        
        /**
         * Produces ALTER TABLE CITY_PAGE ADD COLUMN POSITION INTEGER, run once in the 1-to-2
         * upgrade.
         */
        private String addPositionOnCityPage() {
    		StringBuilder query = new StringBuilder();
    		query.append("ALTER TABLE ").append("CITY_PAGE").append(" ADD COLUMN ");
    		query.append("POSITION").append(" INTEGER");
    		return query.toString();
    	}
        
        /**
         * For id 14 and position 3 this gives UPDATE CITY_PAGE SET POSITION = '3' WHERE _id =
         * '14'.
         */
        private String updatePositionOnCityPage(int id, int position) {
    		StringBuilder query = new StringBuilder();
    		query.append("UPDATE ").append("CITY_PAGE").append(" SET ").append("POSITION").append(" = '").append(position);
    		query.append("' WHERE ").append("_id").append(" = '").append(id).append("'");
    		return query.toString();
    	}
    }
}
