/*
 * Single-list version of the cursor-loader fragment: one ListView, filled from one SQL query run
 * against db, with a no-data view shown when the result is empty. onCreateView asks the subclass
 * for the layout and any header or footer IDs, inflates the layout and attaches them.
 * onActivityCreated calls configure, where the subclass must supply the adapter, listener,
 * LOADER_ID, query and db, and postConfigure then binds these and starts the loader.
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

public abstract class PzSimpleListFragment extends PzBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	protected int LOADER_ID;
	protected String query;
	protected int layoutRes, headerRes,
			footerRes, noDataImageViewRes, noDataTextViewRes;
	protected AdapterView.OnItemClickListener onItemClickListener;
	protected ListView listView;
	protected View noData, headerView, footerView;
	protected CursorAdapter adapter;
	protected SQLiteDatabase db;
	protected AQuery aq;

	public PzSimpleListFragment() {
		super();
	}

	protected abstract void configure();

	protected abstract void configureLayoutResIDs();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		configureLayoutResIDs();
		View v = inflater.inflate(layoutRes, container, false);
		aq = new AQuery(getActivity());
		// The inflated layout must contain views with the platform IDs android.R.id.list and
		// android.R.id.empty; the list is cast directly.
		listView = (ListView) v.findViewById(android.R.id.list);
		noData = v.findViewById(android.R.id.empty);

		// A value of -1 skips the header; the field defaults to 0, so configureLayoutResIDs has to
		// set -1 when there is none.
		if (headerRes != -1) {
			headerView = getActivity().getLayoutInflater().inflate(headerRes,
					null);
			listView.addHeaderView(headerView, null, false);
		}
		if (footerRes != -1) {
			footerView = getActivity().getLayoutInflater().inflate(footerRes,
					null);
			listView.addFooterView(footerView, null, false);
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
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		// Calling initLoader and then restartLoader re-runs the query on every activity creation
		// instead of delivering a cursor the loader manager kept.
		getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null,
				this);
		getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null,
				this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle arg) {
		SimpleCursorLoader cursorLoader = null;
		// Any other ID yields null.
		if (loaderID == LOADER_ID)
			cursorLoader = new SimpleCursorLoader(getActivity(), db, query);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == LOADER_ID){
			adapter.swapCursor(cursor);
			// An empty cursor shows the no-data view and hides the list; any rows reverse that.
			if (cursor.getCount() == 0) {
				noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				noData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == LOADER_ID)
			adapter.swapCursor(null);
	}
}
