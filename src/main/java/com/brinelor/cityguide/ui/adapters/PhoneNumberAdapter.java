/*
 * Fills phone_item rows from SOSActivity phone entries and reuses recycled rows as given. Each
 * bind tags the row with its number, so a click handler can read the number from the view alone.
 */
package com.brinelor.cityguide.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.SOSActivity;

import java.util.List;

/**
 * Rows of phone_item (name and number); each row is tagged with its number, which the list's
 * click handler dials.
 */
public class PhoneNumberAdapter<T extends SOSActivity.PhoneNumber> extends ArrayAdapter<T> {

    private LayoutInflater mInflater;

    public PhoneNumberAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows always inflate phone_item, whatever resource id was passed to the constructor.
        View v = convertView != null ? convertView : mInflater.inflate(R.layout.phone_item, parent, false);
        T phoneNumber = getItem(position);

        ((TextView)v.findViewById(R.id.name_tv)).setText(phoneNumber.name);
        ((TextView)v.findViewById(R.id.number_tv)).setText(phoneNumber.number);
        // The tag is rewritten on every bind, so a recycled row never keeps the previous entry's
        // number.
        v.setTag(phoneNumber.number);

        return v;
    }
}
