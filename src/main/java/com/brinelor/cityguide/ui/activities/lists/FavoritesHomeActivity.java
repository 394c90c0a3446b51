/*
 * Favourites menu with two fixed rows, event favourites and place favourites. Tapping a row opens
 * the third-level list with a mode extra that selects which kind of favourite to show, plus a
 * matching title. Unlike the events menu, no category is passed.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.utils.OTCannesSecondHomeListActivity;
import com.brinelor.cityguide.ui.adapters.SimpleListAdapter;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesHomeActivity extends OTCannesSecondHomeListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_home);

		setTitle(R.string.home_item_favorites);
		setPicture(R.drawable.pic_yourcannes);

		initList();
	}

	private void initList() {

		// Each row is a map with a "text" label and an "image" drawable id as a string, which are
		// bound to the text and logo views.
		final ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		// Events Favorite
		HashMap<String, String> entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.favorites_home_item_events));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		// Places Favorite
		entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.favorites_home_item_places));
		entitiesHashMap.put("image", String.valueOf(R.drawable.picto_button));
		aList.add(entitiesHashMap);

		SimpleListAdapter simpleAdapter = new SimpleListAdapter(this, aList, R.layout.home_item, new String[] { "text", "image" }, new int[] { R.id.text, R.id.logo });
		getListView().setAdapter(simpleAdapter);
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FavoritesHomeActivity.this, ThirdLevelListActivity.class);
				// Positions follow the row order above; any other position starts the list with no
				// mode or title extras.
				switch (position) {
				case 0:// Events Favorite
					intent.putExtra("mode", UtilsOTCannes.MENU_EVENT_FAVORITES);
					intent.putExtra("title", getResources().getString(R.string.favorites_home_item_events));
					break;
				case 1:// places Favorite
					intent.putExtra("mode", UtilsOTCannes.MENU_PLACE_FAVORITES);
					intent.putExtra("title", getResources().getString(R.string.favorites_home_item_places));
					break;
				}
				startActivity(intent);
			}
		});
	}
}
