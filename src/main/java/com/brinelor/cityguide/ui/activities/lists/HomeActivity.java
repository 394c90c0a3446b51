/*
 * Top-level home menu with six fixed rows, each opening one section: city, offers, events, guide,
 * tours and favourites. It also has credits and SOS buttons. onCreate sets up the font helper
 * before the layout is set. onDestroy closes the QueryManager singleton that the city, guide and
 * offer screens query.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brinelor.cityguide.BuildConfig;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.CreditsActivity;
import com.brinelor.cityguide.ui.activities.SOSActivity;
import com.brinelor.cityguide.ui.activities.utils.OTCannesListActivity;
import com.brinelor.cityguide.ui.adapters.SimpleListAdapter;
import com.brinelor.cityguide.utils.UtilsFonts;
import com.ralrilix.framework.utils.PzDevelopment;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends OTCannesListActivity {

	public static final String SKIP_LOADING = "skip_value";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UtilsFonts.getInstance().init(this);
		setContentView(R.layout.activity_home);

		initList(); // Init displayed list
	}
	
	@Override
	public void onDestroy() {
		// In these screens, the shared query manager is closed only here, when the home screen is
		// destroyed, and not in each section screen.
		QueryManager.getInstance().close();
		super.onDestroy();
	}

	// Initialize XML Views contents and listeners
	private void initList() {
		// Each row is a map with a "text" label and an "image" drawable id as a string, bound to
		// the text and logo views by the adapter below.
		final ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		// city
		HashMap<String, String> entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.home_item_city));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// offers
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.home_item_offer));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// programs
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.home_item_events));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// directory
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.home_item_guide));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// tours
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.home_item_tours));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// favorites
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.home_item_favorites));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		SimpleListAdapter simpleAdapter = new SimpleListAdapter(this, aList, R.layout.home_item, new String[] { "text", "image" }, new int[] { R.id.text, R.id.logo });
		getListView().setAdapter(simpleAdapter);

		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;

				// Cases match the row order in initList: 0 city, 1 offers, 2 events, 3 guide, 4
				// tours, 5 favourites. Reordering the rows means updating these cases too.
				switch (position) {
				case 0: // Cannes Infos
					intent = new Intent(HomeActivity.this, CityActivity.class);
					break;

				case 1: // Offers
					intent = new Intent(HomeActivity.this, OfferListActivity.class);
					break;

				case 2: // Events List
					intent = new Intent(HomeActivity.this, EventsHomeActivity.class);
					break;

				case 3: // Guide List
					intent = new Intent(HomeActivity.this, GuideHomeActivity.class);
					break;

				case 4: // Tour List
					intent = new Intent(HomeActivity.this, ToursHomeActivity.class);
					break;

				case 5: // Favorites List
					intent = new Intent(HomeActivity.this, FavoritesHomeActivity.class);
					// Debug builds only: copies all databases to external storage, readable by other apps.
					if (BuildConfig.DEBUG)
						PzDevelopment.copyAllDatabasesToSD(getApplicationContext());
					break;
				}

				startActivity(intent);
			}
		});

	}

	// Credits button clicked.
	public void onCreditsClick(View v) {
		final Intent intent = new Intent(this, CreditsActivity.class);
		startActivity(intent);
		// Debug builds only: the database copy runs right after the credits screen is started.
		if (BuildConfig.DEBUG)
			PzDevelopment.copyAllDatabasesToSD(this);
	}

	// SOS button clicked.
	public void onSOSClick(View v) {
		final Intent intent = new Intent(this, SOSActivity.class);
		startActivity(intent);
	}
}
