/*
 * Builds the tours sub-menu as three fixed rows (walking tours, guided tours, around Cannes), each
 * bound to text and an image by SimpleListAdapter. A tap opens ThirdLevelListActivity in tours
 * mode with the row's title. The guided and around-Cannes rows also pass a categoryID, and the
 * walking row passes none.
 */
package com.brinelor.cityguide.ui.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.utils.OTCannesSecondHomeListActivity;
import com.brinelor.cityguide.ui.adapters.SimpleListAdapter;
import com.brinelor.cityguide.utils.UtilsOTCannes;

import java.util.ArrayList;
import java.util.HashMap;

public class ToursHomeActivity extends OTCannesSecondHomeListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_home);
		// setTitle and setPicture look up views in the layout, so they must follow setContentView.
		setTitle(R.string.home_item_tours);
		setPicture(R.drawable.pic_tours);
		initList();
	}

	private void initList() {
		ArrayList<HashMap<String, String>> hashMapListForListView = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> entitiesHashMap = new HashMap<String, String>();
		entitiesHashMap.put("text", getString(R.string.tours_home_item_walkingtours));
		// The image value is kept as a string; the key and view arrays below bind "image" to
		// R.id.logo.
		entitiesHashMap.put("image", "2130837709");
		hashMapListForListView.add(entitiesHashMap);

		HashMap<String, String> entitiesHashMap1 = new HashMap<String, String>();
		entitiesHashMap1.put("text", getString(R.string.tours_home_item_guidedtours));
		entitiesHashMap1.put("image", "2130837709");
		hashMapListForListView.add(entitiesHashMap1);

		HashMap<String, String> entitiesHashMap2 = new HashMap<String, String>();
		entitiesHashMap2.put("text", getString(R.string.tours_home_item_aroundcannes));
		entitiesHashMap2.put("image", "2130837709");
		hashMapListForListView.add(entitiesHashMap2);

		// Instanciation of adapter
		SimpleListAdapter adapter = new SimpleListAdapter(this, hashMapListForListView, R.layout.home_item, new String[] { "text", "image" }, new int[] { R.id.text, R.id.logo });
		// The base class has already added a footer in onCreate, before this adapter is set.
		getListView().setAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Intent intent = new Intent(ToursHomeActivity.this, ThirdLevelListActivity.class);
				intent.putExtra("mode", UtilsOTCannes.MENU_TOURS);
				// The cases must match the order the rows were added in initList. The footer is
				// added as not selectable, so taps only arrive for positions 0 to 2.
				switch (position) {
				case 0:
					intent.putExtra("title", getString(R.string.tours_home_item_walkingtours));
					break;
				case 1:
					intent.putExtra("categoryID", UtilsOTCannes.CATEGORY_GUIDED_TOUR_ID);
					intent.putExtra("title", getString(R.string.tours_home_item_guidedtours));
					break;
				case 2:
					intent.putExtra("categoryID", UtilsOTCannes.CATEGORY_AROUND_CANNES_ID);
					intent.putExtra("title", getString(R.string.tours_home_item_aroundcannes));
					break;
				}
				startActivity(intent);
			}
		});
	}
}
