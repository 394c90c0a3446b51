/*
 * Shows places from the database as markers on a Google MapView, picking the query from the mode
 * in the launching intent. onCreate reads the mode, id and title, then managePoints runs a query
 * into the shared mCursor and hands it to addPlacesFromCursor or addTourPlacesFromCursor, which
 * rebuild the overlay list. Each rebuild starts from clearPlacesOnMap, so the location overlay
 * stays first in the list. In the all-places mode a strip of category check boxes can be shown.
 * Each toggle rebuilds an id list in mFilterIds and requeries without moving the map.
 */
package com.brinelor.cityguide.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.map.FixedMyLocationOverlay;
import com.brinelor.cityguide.map.MyOverlayItem;
import com.brinelor.cityguide.map.MyPathOverlay;
import com.brinelor.cityguide.map.PlaceItemizedOverlay;
import com.brinelor.cityguide.map.PlaceNumberedItemizedOverlay;
import com.brinelor.cityguide.ui.activities.utils.OTCannesMapActivity;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.List;

/**
 * The activity is the listener for all eleven filter check boxes, so onCheckedChanged gets toggles
 * from every box wired in buildFilters.
 */
public class SimpleMapActivity extends OTCannesMapActivity 
	implements CheckBox.OnCheckedChangeListener {
	
	/**
	 * onCreate reads this extra and passes it to setTitle. If the extra is absent, getStringExtra
	 * gives null.
	 */
	public static final String KEY_TITLE = "title";
	
	/** MAP **/
	private MapView mMapView;

	/**
	 * Used for zoom levels and for animateTo in centerMapOnPoint.
	 */
	private MapController myMapController;
	/**
	 * clearPlacesOnMap adds this back after each clear, so it stays on the map across reloads.
	 */
	private MyLocationOverlay myLocationOverlay;
	
	/** FILTER **/
	private HorizontalScrollView mFilterView;
	/**
	 * These stay null until buildFilters runs on the first filter button press, so buildSQLFilter
	 * must not run before that.
	 */
	private CheckBox unmissableCB, shoppingCB, restaurantCB, accomodationsCB, 
		welnessCB, sportsCB, gamesCB, beachCB, kidsCB, practicalCB, othersCB;
	/**
	 * Both animations are loaded on the first toggle and then reused.
	 */
	private Animation mFilterAnimationIn;
	private Animation mFilterAnimationOut;
	/**
	 * Null means no filter and all places. Otherwise it holds a list such as "(8,6)" from
	 * buildSQLFilter, which goes to getPlacesFromCategories.
	 */
	private String mFilterIds;
	
	/** MODE **/
	public static final int MODE_FEATURE_LOCATE = 0;
	public static final int MODE_FEATURES_CATEGORY_LOCATE = 1;
	public static final int MODE_FEATURES_LOCATE = 2;
	public static final int MODE_FEATURES_TOUR_LOCATE = 3;
	/**
	 * Selects one of the four MODE_ constants. When the extra is missing, onCreate falls back to
	 * MODE_FEATURES_LOCATE.
	 */
	public static final String KEY_MODE = "mode";
	public static final String KEY_DEST_LATITUDE = "destLatitude";
	public static final String KEY_DEST_LONGITUDE = "destLongitude";
	public static final String KEY_DEST_TITLE = "destTitle";
	/**
	 * What the id means depends on the mode: a place for getPlaceInfo, a category for
	 * getPlacesFromCategory, a tour for getPlacesForTour.
	 */
	public static final String KEY_ID = "poiID";
	private int mMode;
	private int mPoiID;
	
	/** Initial position of the Map View **/
	public final static double INIT_LATITUDE = 43.554520;
	/**
	 * managePoints builds its start point from the literals 43554520 and 7008591, which are these
	 * two values times 1E6.
	 */
	public final static double INIT_LONGITUDE = 7.008591;
		
	/** DATA  **/
	private Cursor mCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		// Setup MapView
		mMapView = (MapView) findViewById(R.id.mapview);
		myMapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);

		// Setup my location overlay
		myLocationOverlay = new FixedMyLocationOverlay(this, mMapView);

		// Get some parameters
		Intent intent = getIntent();
		mMode = intent.getIntExtra(KEY_MODE, MODE_FEATURES_LOCATE);
		// -1 when the intent carries no id.
		mPoiID = intent.getIntExtra(KEY_ID, -1);
		setTitle(intent.getStringExtra(KEY_TITLE));
		
		// Filters are only allowed in "MODE_FEATURES_LOCATE"
		if (mMode == MODE_FEATURES_LOCATE) {
			findViewById(R.id.filter_bt).setVisibility(View.VISIBLE);
		}

		// Manage overlays in the map view
		managePoints(true);
	}

	/******************************************
	 * MAPLIFECYCLE
	 ******************************************/

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates run only while the activity is in the foreground; onPause turns them
		// off again.
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myLocationOverlay.disableMyLocation();
	}


	/** managePoints: add overlays in the mapview depends on the mode **/
	private void managePoints(boolean centerLocation) {
		
		// centerLocation is read only in MODE_FEATURES_LOCATE. It is true for the first load from
		// onCreate and false for filter reloads, so the user's pan and zoom are kept.
		switch (mMode) {
		case MODE_FEATURES_LOCATE :
			// A filter change re-runs the query, so the previous cursor is released first.
			if (mCursor != null) {
				// The cursor is released from activity management before it is closed, so the
				// activity does not touch a closed cursor later.
				stopManagingCursor(mCursor);
				mCursor.close();
			}
			// mFilterIds stays null until the first check box change, so the first load shows
			// every place.
			if (mFilterIds == null) {
				mCursor = QueryManager.getInstance().getAllPlacesWithoutCityAndVisit();
			} else {
				mCursor = QueryManager.getInstance().getPlacesFromCategories(mFilterIds);
			}
			startManagingCursor(mCursor);
			// Move to the initial position
			if (centerLocation) {
				myMapController.setZoom(13);
				GeoPoint initGeoPoint = new GeoPoint(43554520, 7008591);
				// Passing false keeps the zoom at 13 set just above; true would raise it to 17.
				centerMapOnPoint(initGeoPoint, false);
			}
			// update the mapview
			addPlacesFromCursor(mCursor, false);
			break;
		case MODE_FEATURES_CATEGORY_LOCATE :
			// The places in the category are fetched sorted by the NAME column.
			mCursor = QueryManager.getInstance().getPlacesFromCategory(mPoiID, "NAME");
			startManagingCursor(mCursor);
			// Move to the initial position
			myMapController.setZoom(13);
			GeoPoint initGeoPoint = new GeoPoint(43554520, 7008591);
			centerMapOnPoint(initGeoPoint, false);
			// update the mapview
			addPlacesFromCursor(mCursor, false);
			break;
		case MODE_FEATURE_LOCATE :
			mCursor = QueryManager.getInstance().getPlaceInfo(mPoiID);
			startManagingCursor(mCursor);
			// With zoomOnPoint true, each valid row animates to its place at zoom 17, so the map
			// ends on the last valid row. For a single place that is the place itself.
			addPlacesFromCursor(mCursor, true);
			break;
		case MODE_FEATURES_TOUR_LOCATE :
			mCursor = QueryManager.getInstance().getPlacesForTour(mPoiID);
			startManagingCursor(mCursor);
			// Centering works as in the single-place mode, so the map ends on the last valid tour
			// stop.
			addTourPlacesFromCursor(mCursor, true);
			break;
		}
	}

	private void clearPlacesOnMap() {
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(myLocationOverlay);
		// postInvalidate schedules a redraw, so the removed markers vanish even before new ones
		// are added.
		mMapView.postInvalidate();
	}

	/**
	 * Add places with path
	 */
	private void addTourPlacesFromCursor(Cursor pCursor, boolean zoomOnPoint) {
		// Init Path
		MyPathOverlay pathOverlay = new MyPathOverlay();
		
		// Reset MapView
		clearPlacesOnMap();
		
		// Init overlays
		Resources res = getResources();
		List<Overlay> mapOverlays = mMapView.getOverlays();
		// The path is added before any marker, so it comes under them in the overlay list order.
		mapOverlays.add(pathOverlay);
		
		Drawable marker;
		
		// Iterates mCursor, not pCursor. Both callers pass mCursor, so they are the same cursor.
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				//Init vars
				int longitude,latitude;
				int idGeoLocation
				= mCursor.getInt(mCursor.getColumnIndex("_id"));
				// Degrees are scaled to integer microdegrees, e.g. 43.554520 * 1E6 = 43554520. The
				// int cast truncates toward zero.
				latitude = (int) (mCursor.getFloat(mCursor
						.getColumnIndex("LATITUDE")) * 1E6);
				longitude = (int) (mCursor.getFloat(mCursor
						.getColumnIndex("LONGITUDE")) * 1E6);
				String placeName = mCursor.getString(mCursor.getColumnIndex("NAME"));
				String placeAddress = mCursor.getString(mCursor.getColumnIndex("ADDRESS"));
				// The tour order: position 1 gets the start marker, the others the step marker,
				// and the number is drawn by the numbered overlay.
				int position = mCursor.getInt(mCursor.getColumnIndex("POSITION"));
				
				// Null names fall back to "Place", so the balloon always has a title.
				if(placeName == null) placeName = "Place";
				
				// Make sure we have a valid geoPoint
				if (latitude != -1 && longitude != -1) {
					// Only rows that pass the -1 check get a marker and a path point, so the path
					// joins valid stops in cursor order.
					GeoPoint geoP = new GeoPoint(latitude, longitude);
					
					// Move to the initial position of inserted place
					if(zoomOnPoint) centerMapOnPoint(geoP, true);
					
					MyOverlayItem overlayItem = new MyOverlayItem(geoP,
							placeName, placeAddress, idGeoLocation);
	
					// Add Marker (with a number)
					if(position==1) {
						marker = res.getDrawable(UtilsOTCannes.getCategoryMapLayer(UtilsOTCannes.CATEGORY_TOUR_START));
					} else {
						marker = res.getDrawable(UtilsOTCannes.getCategoryMapLayer(UtilsOTCannes.CATEGORY_TOUR_STEP));
					}
					// Each place gets its own overlay, because both the drawable and the number
					// differ from place to place.
					PlaceNumberedItemizedOverlay placeItemizedOverlay = new PlaceNumberedItemizedOverlay(
							marker, mMapView, position);
					placeItemizedOverlay.setBalloonBottomOffset(52);
					placeItemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(placeItemizedOverlay);
					
					// Add point to the path
					pathOverlay.addPoint(latitude,longitude);
				}

			} while (mCursor.moveToNext());
		}
	}

	/**
	 * Add places
	 */
	private void addPlacesFromCursor(Cursor pCursor, boolean zoomOnPoint) {		
		// Reset MapView
		clearPlacesOnMap();
		
		// Init
		Resources res = getResources();
		// A live list: adding to it puts the overlay on the map.
		List<Overlay> mapOverlays = mMapView.getOverlays();
		
		//Init vars
		int longitude,latitude;
		PlaceItemizedOverlay placeItemizedOverlay;
		
		// Get Data and put it on the Map
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				int idGeoLocation
					= mCursor.getInt(mCursor.getColumnIndex("_id"));
				latitude = (int) (mCursor.getFloat(mCursor
						.getColumnIndex("LATITUDE")) * 1E6);
				longitude = (int) (mCursor.getFloat(mCursor
						.getColumnIndex("LONGITUDE")) * 1E6);
				// Picks the marker drawable through getCategoryMapLayer.
				int iconCategoryID = 
						mCursor.getInt(mCursor.getColumnIndex("CATEGORY_ID"));
				String placeName = 
						mCursor.getString(mCursor.getColumnIndex("NAME"));
				String placeAddress = 
						mCursor.getString(mCursor.getColumnIndex("ADDRESS"));
				
				if(placeName == null) placeName = "Place";

				// Make sure we have a valid geoPoint
				if (latitude != -1 && longitude != -1) {
					GeoPoint geoP = new GeoPoint(latitude, longitude);
					
					// Move to the initial position of inserted place
					if(zoomOnPoint) centerMapOnPoint(geoP, true);
					
					MyOverlayItem overlayItem = new MyOverlayItem(geoP,
							placeName, placeAddress, idGeoLocation);
	
					// Add Marker
					Drawable marker = res.getDrawable(UtilsOTCannes.getCategoryMapLayer(iconCategoryID));
					// One overlay per place, because each place's category decides its marker.
					placeItemizedOverlay = new PlaceItemizedOverlay(
							marker, mMapView);
					placeItemizedOverlay.setBalloonBottomOffset(52);
					placeItemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(placeItemizedOverlay);
				}

			} while (mCursor.moveToNext());
		}
	}

	/*******************************
				 ACTION
	 *******************************/

	/** MAPVIEW **/

	private void centerMapOnPoint(GeoPoint centerGeoPoint, boolean reInitZoom) {
		// getMyLocation returns null before the first fix, and in that case a center click does
		// nothing.
		if(centerGeoPoint !=null) {
			myMapController.animateTo(centerGeoPoint);
			// The map animates to the point first, then zooms to 17 when asked.
			if (reInitZoom) myMapController.setZoom(17);
		}
	}

	public void onCenterClick(View v) {
		GeoPoint myGeoP = myLocationOverlay.getMyLocation();
		centerMapOnPoint(myGeoP, true);
	}

	/** FILTER **/

	private void toggleFilterView() {
		// Both animations are built lazily on the first toggle.
		if (mFilterAnimationIn == null) { // prepare the animations
	           // creates the incoming animation
	           mFilterAnimationIn = AnimationUtils.loadAnimation(this,R.anim.slide_left_in);
	           mFilterAnimationIn.setDuration(1000);
	           mFilterAnimationIn.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.overshoot_interpolator));
	           mFilterAnimationIn.setAnimationListener(new Animation.AnimationListener() {  
	        	   
	               @Override
	               public void onAnimationStart(Animation animation) {}
	               @Override
	               public void onAnimationRepeat(Animation animation) {}
	               @Override
	               public void onAnimationEnd(Animation animation) {
	                   // Visibility changes only when an animation ends. A second tap during the
	                   // slide therefore picks its direction from the state before the slide.
	                   mFilterView.setVisibility(View.VISIBLE);
	               }
	           });

	           // creates the outgoing animation
	           mFilterAnimationOut = AnimationUtils.loadAnimation(this,R.anim.slide_right_out);
	           mFilterAnimationOut.setDuration(1000);
	           mFilterAnimationOut.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.anticipate_interpolator));
	           mFilterAnimationOut.setAnimationListener(new Animation.AnimationListener() {
	               @Override
	               public void onAnimationStart(Animation animation) {}
	               @Override
	               public void onAnimationRepeat(Animation animation) {}
	               @Override
	               public void onAnimationEnd(Animation animation) {
	                   mFilterView.setVisibility(View.INVISIBLE);
	               }
	           });
	       }

	       // check the current visibility status and start the proper animation
	       if(mFilterView.getVisibility() == View.INVISIBLE) {
	           // An invisible strip slides in; any other state slides out.
	           mFilterView.startAnimation(mFilterAnimationIn);
	       } else {
	           mFilterView.startAnimation(mFilterAnimationOut);
	       }
	}
	
	private void buildFilters() {
		// The mFilterView check makes repeat calls from onFilterClick do nothing after the first.
		if(mFilterView==null) {
			mFilterView = (HorizontalScrollView)findViewById(R.id.filterScrollView);
			
			unmissableCB = (CheckBox)mFilterView.findViewById(R.id.unmissableCB);
			shoppingCB = (CheckBox)mFilterView.findViewById(R.id.shoppingCB);
			restaurantCB = (CheckBox)mFilterView.findViewById(R.id.restaurantCB);
			accomodationsCB = (CheckBox)mFilterView.findViewById(R.id.accomodationsCB);
			welnessCB = (CheckBox)mFilterView.findViewById(R.id.welnessCB);
			sportsCB = (CheckBox)mFilterView.findViewById(R.id.sportsCB);
			gamesCB = (CheckBox)mFilterView.findViewById(R.id.gamesCB);
			beachCB = (CheckBox)mFilterView.findViewById(R.id.beachCB);
			kidsCB = (CheckBox)mFilterView.findViewById(R.id.kidsCB);
			practicalCB = (CheckBox)mFilterView.findViewById(R.id.practicalCB);
			othersCB = (CheckBox)mFilterView.findViewById(R.id.othersCB);
			
			// All boxes share this activity as listener, so any toggle rebuilds the whole filter
			// from every box's state.
			unmissableCB.setOnCheckedChangeListener(this);
			shoppingCB.setOnCheckedChangeListener(this);
			restaurantCB.setOnCheckedChangeListener(this);
			accomodationsCB.setOnCheckedChangeListener(this);
			welnessCB.setOnCheckedChangeListener(this);
			sportsCB.setOnCheckedChangeListener(this);
			gamesCB.setOnCheckedChangeListener(this);
			beachCB.setOnCheckedChangeListener(this);
			kidsCB.setOnCheckedChangeListener(this);
			practicalCB.setOnCheckedChangeListener(this);
			othersCB.setOnCheckedChangeListener(this);
		}
	}
	
	/** Category id matching a filter check box **/
	private int getCategoryIdFromCB(CheckBox cb) {
		// Maps a box to its category id by reference. An unknown box gets -1, which buildSQLFilter
		// never passes, since it only hands over the eleven boxes.
		if (cb==unmissableCB) {
			return 8;
		} else if (cb==shoppingCB) {
			return 7;
		} else if (cb==restaurantCB) {
			return 6;
		} else if (cb==accomodationsCB) {
			return 11;
		} else if (cb==welnessCB) {
			return 12;
		} else if (cb==sportsCB) {
			return 13;
		} else if (cb==gamesCB) {
			return 14;
		} else if (cb==beachCB) {
			return 15;
		} else if (cb==kidsCB) {
			return 16;
		} else if (cb==practicalCB) {
			return 17;
		} else if (cb==othersCB) {
			return 18;
		}
		return -1;
	}
	
	private String buildSQLFilter() {
		// Each checked box appends its id and a comma. With shopping and restaurant checked, "("
		// becomes "(7,6," and then "(7,6)".
		String result = "(";
		
		if (unmissableCB.isChecked()) {
			result+=getCategoryIdFromCB(unmissableCB)+",";
		} if (shoppingCB.isChecked()) {
			result+=getCategoryIdFromCB(shoppingCB)+",";
		} if (restaurantCB.isChecked()) {
			result+=getCategoryIdFromCB(restaurantCB)+",";
		} if (accomodationsCB.isChecked()) {
			result+=getCategoryIdFromCB(accomodationsCB)+",";
		} if (welnessCB.isChecked()) {
			result+=getCategoryIdFromCB(welnessCB)+",";
		} if (sportsCB.isChecked()) {
			result+=getCategoryIdFromCB(sportsCB)+",";
		} if (gamesCB.isChecked()) {
			result+=getCategoryIdFromCB(gamesCB)+",";
		} if (beachCB.isChecked()) {
			result+=getCategoryIdFromCB(beachCB)+",";
		} if (kidsCB.isChecked()) {
			result+=getCategoryIdFromCB(kidsCB)+",";
		} if (practicalCB.isChecked()) {
			result+=getCategoryIdFromCB(practicalCB)+",";
		} if (othersCB.isChecked()) {
			result+=getCategoryIdFromCB(othersCB)+",";
		} if (result.length()==1) {
			// With nothing checked the result is "()", which still goes to getPlacesFromCategories
			// instead of the unfiltered query.
			result+=")";
		} else if (result.length()>1) {
			// Drops the trailing comma before closing the list.
			result=result.substring(0, result.length()-1);
			result+=")";
		}
		
		// Once set, mFilterIds is never null again, so later managePoints calls always use the
		// category query.
		mFilterIds = result;
		
		return mFilterIds;
	}
	
	/***************************
	* Listeners
	****************************/
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The filter is rebuilt from the current check state before requerying. Passing false
		// keeps the map where the user left it.
		buildSQLFilter();
		managePoints(false);
	}

	public void onFilterClick(View view) {
		// Builds the boxes on the first call so that mFilterView exists before toggleFilterView
		// reads its visibility.
		buildFilters();
		toggleFilterView();
	}

}
