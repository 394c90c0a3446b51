/*
 * Events menu with three fixed rows: shows, festivals and exhibitions. Tapping a row opens the
 * third-level list in events mode and passes a category filter and a title chosen by the row's
 * position. The search button is made visible here and opens the search screen with its boolean
 * mode extra set to true.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.utils.OTCannesSecondHomeListActivity;
import com.brinelor.cityguide.ui.adapters.SimpleListAdapter;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.ArrayList;
import java.util.HashMap;

public class EventsHomeActivity extends OTCannesSecondHomeListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_home);

		((ImageButton) findViewById(R.id.search_bt)).setVisibility(View.VISIBLE);

		setTitle(R.string.home_item_events);
		setPicture(R.drawable.pic_events);

		initList();
	}

	private void initList() {

		// Each row is a map with a "text" label and an "image" drawable id stored as a string; the
		// adapter's from/to arrays bind these two keys to the text and logo views.
		final ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		// spectacles
		HashMap<String, String> entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.events_home_item_spectacles));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// festivals
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.events_home_item_festivals));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// expositions
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.events_home_item_exhibitions));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		SimpleListAdapter simpleAdapter = new SimpleListAdapter(this, aList, R.layout.home_item, new String[] { "text", "image" }, new int[] { R.id.text, R.id.logo });
		getListView().setAdapter(simpleAdapter);
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EventsHomeActivity.this, ThirdLevelListActivity.class);
				intent.putExtra("mode", UtilsOTCannes.MENU_EVENTS);
				// The cases follow the row order built above: 0 shows, 1 festivals, 2 exhibitions.
				// Any other position still starts the activity, but without category or title
				// extras.
				switch (position) {
				case 0:
					// categoryName is a parenthesised, quoted list of category names; the
					// exhibitions row below groups four names into one filter.
					intent.putExtra("categoryName", "(\"Spectacle\")");
					intent.putExtra("title", getResources().getString(R.string.events_home_item_spectacles));
					break;
				case 1:
					intent.putExtra("categoryName", "(\"Festival\")");
					intent.putExtra("title", getResources().getString(R.string.events_home_item_festivals));
					break;
				case 2:
					intent.putExtra("categoryName", "(\"Salon\",\"Exposition\",\"Conférence\",\"Congrès\")");
					intent.putExtra("title", getResources().getString(R.string.events_home_item_exhibitions));
					break;
				}
				startActivity(intent);
			}
		});
	}

	// Search button clicked.
	public void onSearchClick(View v) {
		final Intent i = new Intent(this, SearchActivity.class);
		// Sends true, while the guide screen sends false, which lets the search screen tell the
		// two callers apart.
		i.putExtra("mode", true);
		startActivity(i);
	}
}
