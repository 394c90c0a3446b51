/*
 * Shows a fixed list of emergency and help phone numbers and opens the dialer for the entry that
 * is tapped. onCreate builds the PhoneNumber list, hands it to PhoneNumberAdapter, and the item
 * click reads the number from the tapped row view's tag.
 */
package com.brinelor.cityguide.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;
import com.brinelor.cityguide.ui.adapters.PhoneNumberAdapter;
import com.ralrilix.framework.utils.PzLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SOSActivity extends OTCannesActivity
{

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos);

		// Entries appear in insertion order; each label comes from a string resource and is
		// upper-cased in the device locale.
		final List<PhoneNumber> phoneNumbers = new ArrayList<SOSActivity.PhoneNumber>();
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_appel_urgence).toUpperCase(Locale.getDefault()), "112"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_gendarmerie).toUpperCase(Locale.getDefault()), "04 93 68 01 01"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_hopital_cannes).toUpperCase(Locale.getDefault()), "04 93 69 70 00"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_objets_trouves).toUpperCase(Locale.getDefault()), "04 97 06 40 00"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_police).toUpperCase(Locale.getDefault()), "0 800 117 118"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_police_secours).toUpperCase(Locale.getDefault()), "17"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_samu).toUpperCase(Locale.getDefault()), "15"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_pompiers).toUpperCase(Locale.getDefault()), "18"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_anti_poison).toUpperCase(Locale.getDefault()), "04 91 75 25 25"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_dentaire).toUpperCase(Locale.getDefault()), "04 93 68 28 00"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_medecins).toUpperCase(Locale.getDefault()), "0825 005 004"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_medecin_garde).toUpperCase(Locale.getDefault()), "0810 850 505"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_veterinaire).toUpperCase(Locale.getDefault()), "04 93 83 46 64"));
		phoneNumbers.add(new PhoneNumber(getString(R.string.sos_polyclinique).toUpperCase(Locale.getDefault()), "0826 200 210"));

		final ListView list = (ListView) findViewById(R.id.sos_list);
		// The click handler below depends on this adapter storing each entry's number as its row
		// view's tag.
		final PhoneNumberAdapter<PhoneNumber> adapter = new PhoneNumberAdapter<SOSActivity.PhoneNumber>(this, -1, phoneNumbers);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				Intent intent;
				
				try
				{
					// ACTION_DIAL only fills in the number without placing the call; if the dialer
					// cannot be started, the failure is just logged.
					intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + (String) view.getTag()));
					startActivity(intent);
				}
				catch (final Exception e)
				{
					PzLog.e("Failed to invoke call");
				}
			}
		});
	}

	/**
	 * Holds a display label and a number to dial; as an inner class, each instance also keeps a
	 * reference to the activity.
	 */
	public class PhoneNumber
	{

		public String	name;
		public String	number;

		public PhoneNumber(final String name, final String number)
		{
			this.name = name;
			this.number = number;
		}

	}
}
