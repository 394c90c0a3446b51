/*
 * Static view helpers. They convert between dp and pixels from the display density, and fill text
 * or image views or hide them when the data is empty or the literal "null". They also size a
 * ListView from a fixed per-item height, add intent-backed tabs, and show or hide the soft
 * keyboard. Each method acts directly on the views and Context it receives.
 */
package com.ralrilix.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrilix.framework.network.PzImageDownloader;

public class PzUI {
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi divided by DENSITY_DEFAULT (160) gives the scale, so at 480 dpi 10 dp becomes
		// 10 * 3.0 = 30 px. The float cast keeps fractional scales such as 240 / 160 = 1.5.
		float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: at 480 dpi, 30 px gives 30 / 3.0 = 10 dp.
		float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return dp;
	}

	public static void fillOrHideTextView(TextView viewToFill, String data, View... othersToHide) {
		// The four-character string "null" is treated the same as an empty or null string.
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			viewToFill.setVisibility(View.GONE);
			// othersToHide is a varargs array, so it is empty when no extra views are passed and
			// null only when a caller passes null explicitly.
			if (othersToHide != null) {
				for (View view : othersToHide) {
					view.setVisibility(View.GONE);
				}
			}
		} else {
			// Visibility is not changed here, so a view hidden by an earlier call stays GONE after
			// real data arrives.
			viewToFill.setText(data);
		}
	}

	@Deprecated
	public static void fillOrHideImageView(Context context, PzImageDownloader imageDownloader, ImageView viewToFill, String data, int loadingPlaceholderRes,
			int nullPlaceholderRes, int errorPlaceholderRes, ImageView.ScaleType scaleType, View... othersToHide) {
		// Same empty or "null" rule as fillOrHideTextView, but it always hides with GONE. The
		// overload below lets the caller choose the visibility.
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			viewToFill.setVisibility(View.GONE);
			if (othersToHide != null) {
				for (View view : othersToHide) {
					view.setVisibility(View.GONE);
				}
			}
		} else {
			imageDownloader.download(context, data, viewToFill, loadingPlaceholderRes, nullPlaceholderRes, errorPlaceholderRes, scaleType);
		}
	}

	public static void fillOrHideImageView(Context context, int visibility, PzImageDownloader imageDownloader, ImageView viewToFill, String data, int loadingPlaceholderRes,
			int nullPlaceholderRes, int errorPlaceholderRes, ImageView.ScaleType scaleType, View... othersToHide) {
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			// visibility is applied as given. For example, View.INVISIBLE keeps the views' space
			// in the layout.
			viewToFill.setVisibility(visibility);
			if (othersToHide != null) {
				for (View view : othersToHide) {
					view.setVisibility(visibility);
				}
			}
		} else {
			// Passes data as the image source to the downloader, together with the three
			// placeholder resources and the scale type.
			imageDownloader.download(context, data, viewToFill, loadingPlaceholderRes, nullPlaceholderRes, errorPlaceholderRes, scaleType);
		}
	}
	
	/**** Method for Setting the Height of the ListView dynamically.**** 
	 * Each item counts for heightInDP, plus the dividers between items ****/ 
	    public static void setListViewHeightBasedOnChildren(ListView listView, int heightInDP) { 
		Resources r = listView.getResources();
	        ListAdapter listAdapter = listView.getAdapter(); 
	        if (listAdapter == null)  
	            return; 
	  
	        int totalHeight = 0; 
		// Uses the list's current width as an AT_MOST spec, so before the list has been laid out
		// getWidth() is 0.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
	       
	         for (int i = 0; i < listAdapter.getCount(); i++) { 
	             View listItem = listAdapter.getView(i, null, listView);  
	             listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	             // At density 2.0, a heightInDP of 48 adds 96 px for each row.
	             totalHeight += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDP, r.getDisplayMetrics());
	         } 
	  
	         ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	         // Dividers are counted only between rows. Three rows of 96 px with a 2 px divider
	         // give 288 + 2 * 2 = 292 px.
	         params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
	         listView.setLayoutParams(params); 
	         listView.requestLayout(); 
	  
	     } 
	
	/**
	 * Creates Tabs.
	 * 
	 * 
	 * @param ctx
	 * @param resources
	 * @param tabHost
	 * @param activity
	 * @param tabNameId
	 * @param tabIconId
	 */
	public static void setTab(Context ctx, Resources resources, TabHost tabHost, Class<?> activity, int tabNameId, int tabIconId) {
		// The tab's content is an intent for the given activity class. The localized tab name
		// serves as both the tab tag and the indicator label.
		Intent intent = new Intent().setClass(ctx, activity);
		String tabName = ctx.getString(tabNameId);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName).setIndicator(tabName, resources.getDrawable(tabIconId)).setContent(intent);
		tabHost.addTab(tabSpec);

	}

	public static void hideSoftKeyboard(View view) {
		// Uses the view's window token, so the view must be attached to a window for this call to
		// take effect.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftkeyboard(View view){
		// Delegates to the overload below with no ResultReceiver.
		showSoftkeyboard(view, null);
	}
	
	public static void showSoftkeyboard(View view, ResultReceiver resultReceiver) {
		Configuration config = view.getContext().getResources().getConfiguration();
		// The soft keyboard is requested only when the configuration reports the hardware keyboard
		// as hidden. Otherwise nothing happens.
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(resultReceiver != null) {
				// SHOW_IMPLICIT marks the request as not explicitly made by the user. When a
				// receiver is given, it is passed to the input method manager to receive the
				// result.
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
			} else {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
}
