/*
 * Abstract fragment that shows two ListViews, each filled from its own SQL query through a cursor
 * loader, with a separate no-data view for each. onCreateView first asks the subclass for resource
 * IDs, then inflates the layout and attaches any headers and footers. onActivityCreated then calls
 * configure, where the subclass must set the adapters, listeners, loader IDs, queries and db, and
 * postConfigure binds these and starts both loaders. Each loader callback routes by ID to list 1
 * or list 2, swaps the cursor into that list's adapter and toggles between the list and its
 * no-data view.
 */
package com.ralrilix.framework.platform.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.ralrilix.framework.loader.SimpleCursorLoader;
import com.ralrilix.framework.utils.PzLog;

public abstract class PzDoubleListFragment extends PzBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	/**
	 * The two IDs must differ: every callback tests LOADER_ID1 first, so equal IDs would send both
	 * queries' results to list 1.
	 */
	protected int LOADER_ID1, LOADER_ID2;	
	protected String query1, query2;
	protected int layoutRes, listRes1, listRes2,  noDataRes1, noDataRes2, headerRes1, headerRes2, footerRes1, footerRes2, noDataImageViewRes1, noDataImageViewRes2, noDataTextViewRes1, noDataTextViewRes2;
	protected AdapterView.OnItemClickListener onItemClickListener1, onItemClickListener2;
	protected ListView listView1, listView2;
	protected View noData1, noData2, headerView1, headerView2, footerView1, footerView2;
	protected CursorAdapter adapter1, adapter2;
	protected SQLiteDatabase db;
	protected AQuery aq;
	
	public PzDoubleListFragment(){
		super();
	}
	
	protected abstract void configure();
	
	protected abstract void configureLayoutResIDs();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		configureLayoutResIDs();
		View v = inflater.inflate(layoutRes, container, false);
		aq = new AQuery(getActivity());
		listView1 = (ListView) v.findViewById(listRes1);
		listView2 = (ListView) v.findViewById(listRes2);
		noData1 = v.findViewById(noDataRes1);
		noData2 = v.findViewById(noDataRes2);

		// A value of -1 means no header; the int default is 0, not -1, so configureLayoutResIDs
		// must set -1 explicitly. A header is inflated without a parent and added as
		// non-selectable before postConfigure sets the adapter.
		if (headerRes1 != -1){
			headerView1 = getActivity().getLayoutInflater().inflate(headerRes1, null);
			listView1.addHeaderView(headerView1, null, false);
		}
		if (headerRes2 != -1) {
			headerView2 = getActivity().getLayoutInflater().inflate(headerRes2, null);
			listView2.addHeaderView(headerView2, null, false);
		}
		if (footerRes1 != -1) {
			footerView1 = getActivity().getLayoutInflater().inflate(footerRes1, null);
			listView1.addFooterView(footerView1, null, false);
		}
		if (footerRes2 != -1) {
			footerView2 = getActivity().getLayoutInflater().inflate(footerRes2, null);
			listView2.addFooterView(footerView2, null, false);
		}
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		configure();
		postConfigure();
	}
	
	protected void postConfigure() {
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView1.setOnItemClickListener(onItemClickListener1);
		listView2.setOnItemClickListener(onItemClickListener2);
		// Calling initLoader and then restartLoader forces a fresh query each time the activity is
		// created, instead of reusing a cursor the loader manager kept.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID1, null, this);
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID2, null, this);
		getActivity().getSupportLoaderManager().restartLoader(LOADER_ID1, null, this);
		getActivity().getSupportLoaderManager().restartLoader(LOADER_ID2, null, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle arg) {
		// An ID that matches neither field returns null.
		SimpleCursorLoader cursorLoader = null;
		if (loaderID == LOADER_ID1){
			cursorLoader = new SimpleCursorLoader(getActivity(), db, query1);
		} else if (loaderID == LOADER_ID2){
			PzLog.e(query1);
			cursorLoader = new SimpleCursorLoader(getActivity(), db, query2);
		}
		return cursorLoader;
		
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		if (loader.getId() == LOADER_ID1){
			adapter1.swapCursor(cursor);
			// A zero-row result hides list 1 and shows its no-data view; a result of, say, 3 rows
			// shows the list and hides the no-data view.
			if (cursor.getCount() == 0){
				noData1.setVisibility(View.VISIBLE);
				listView1.setVisibility(View.GONE);
			} else {
				noData1.setVisibility(View.GONE);
				listView1.setVisibility(View.VISIBLE);
			}
		} else if (loader.getId() == LOADER_ID2){
			adapter2.swapCursor(cursor);
			if (cursor.getCount() == 0){
				noData2.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.GONE);
			} else {
				noData2.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the adapter's cursor so it stops reading from the one being reset.
		if (loader.getId() == LOADER_ID1){
			adapter1.swapCursor(null);
		} else if (loader.getId() == LOADER_ID2){
			adapter2.swapCursor(null);
		}
	}
}
