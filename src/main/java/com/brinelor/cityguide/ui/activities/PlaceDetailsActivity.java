/*
 * Shows the details of one place read from a database cursor, and lets the user mark it as a
 * favourite, locate it on a map, share it, and open its address, email, phone, website and booking
 * link in other apps. onCreate reads the place id and menu mode from the launching intent and
 * fetches the cursor through QueryManager. fillDetails then reads the first row and fills or hides
 * each section of the layout. The favourite flag and button that fillDetails sets are later
 * flipped by onFavoritesClick, and the same cursor is handed to the share dialog.
 */
package com.brinelor.cityguide.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.brinelor.cityguide.R;
import com.brinelor.cityguide.data.QueryManager;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;
import com.brinelor.cityguide.ui.adapters.GalleryImageAdapter;
import com.brinelor.cityguide.utils.UtilFacebook;
import com.brinelor.cityguide.utils.UtilsOTCannes;
import com.ralrilix.framework.utils.PzHTML;
import com.ralrilix.framework.utils.PzLog;
import com.ralrilix.framework.utils.PzString;

public class PlaceDetailsActivity extends OTCannesActivity
{
	/**
	 * Intent extra key for the place id; onCreate falls back to -1 when it is absent.
	 */
	public static final String			POI_ID	= "place_id";
	/**
	 * Intent extra key for the menu mode, which picks the separator colour; it defaults to the
	 * guide menu.
	 */
	public static final String			KEY_MODE	= "mode";
	private int									mPoiID;
	private int									mMode;
	/**
	 * Current favourite state, read from the FAVORITE column and flipped on each favourite click.
	 */
	private boolean						isFavorite;
	private Gallery							mGallery;
	private ImageButton					mFavoriteButton;
	/**
	 * Read only when the place has an address, and used to build the directions link.
	 */
	private float								mLatitude;
	private float								mLongitude;
	/**
	 * Result of the place query; its first row feeds every section and the share dialog.
	 */
	private Cursor							mCursor;
	/**
	 * Place name, used as the screen title and passed as the map title in onLocateClick.
	 */
	String										name;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_detail);
		aq = new AQuery(this);
		final Intent intent = getIntent();
		// When no id was passed, the -1 fallback is handed to the query unchanged.
		mPoiID = intent.getIntExtra(POI_ID, -1);
		mMode = intent.getIntExtra(KEY_MODE, UtilsOTCannes.MENU_GUIDE);
		alignTitleWithFavorite();
		setSeparatorColor();
		displayFavoriteButton(true);
		// startManagingCursor ties the cursor to the activity lifecycle, so it is not closed by
		// hand here.
		mCursor = QueryManager.getInstance().getPlaceInfo(mPoiID);
		startManagingCursor(mCursor);
		fillDetails();
	}

	private void setSeparatorColor()
	{
		final ImageView separator = (ImageView) findViewById(R.id.category_separator);
		separator.setBackgroundColor(UtilsOTCannes.getMenuColor(this, this.mMode));
	}

	private void fillDetails()
	{
		RelativeLayout relativeLayout;
		String queryResult;
		// With no cursor or no row, nothing is filled and the layout keeps its default content.
		if (mCursor != null && mCursor.moveToFirst())
		{
			
			name = mCursor.getString(mCursor.getColumnIndex("NAME"));
			setTitle(name);
			// Any value other than the text "false" or "0" counts as a favourite, so both "true"
			// and "1" mark it; a null FAVORITE value throws at the equals call.
			isFavorite = !mCursor.getString(mCursor.getColumnIndex("FAVORITE")).equals("false") && !mCursor.getString(mCursor.getColumnIndex("FAVORITE")).equals("0");
			mFavoriteButton = (ImageButton) findViewById(R.id.favorite_bt);
			if (isFavorite)
			{
				mFavoriteButton.setImageResource(R.drawable.btn_remove_favorite);
			}
			else
			{
				mFavoriteButton.setImageResource(R.drawable.btn_add_favorite);
			}

			// #Gallery
			mGallery = (Gallery) findViewById(R.id.gallery);
			final String images = mCursor.getString(mCursor.getColumnIndex("IMAGES"));
			// SQL null, the literal text "null" and blank text all count as no value; the same
			// three-way test gates every optional section below.
			if (images != null && !images.equals("null") && !images.trim().equals(""))
			{
				// Paths are separated by semicolons, so "a.jpg;b.jpg" gives two gallery items.
				final String[] imageUrls = images.split(";");
				mGallery.setAdapter(new GalleryImageAdapter(this, imageUrls));
				mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(final AdapterView parent, final View view, final int position, final long idx)
					{
						// Tapping a thumbnail swaps the main image to that path and stores the
						// path as the tag that the main image click opens.
						final ImageView imageIV = (ImageView) findViewById(R.id.image);
						if (!PzString.isEmptyOrNullOrStringNull(imageUrls[position]))
						{
							// The stored path is appended to a fixed thumbnail base URL, with the
							// transparent drawable as the fallback resource.
							aq.id(imageIV).image("http://media.example/thumbnails/iphone_place_detail_town" + imageUrls[position], false, true, 0, R.drawable.transparent, null, -1);
							imageIV.setTag(imageUrls[position]);
						}

					}
				});
			}
			else
			{
				mGallery.setVisibility(View.GONE);
			}

			// #Image Principale
			final int idPlaceHolderDetail = UtilsOTCannes.getCategoryPlaceHolderDetail(mCursor.getInt(mCursor.getColumnIndex("CATEGORY_ID")));
			final Bitmap placeholder = BitmapFactory.decodeResource(getResources(), idPlaceHolderDetail);
			final ImageView imageIV = (ImageView) findViewById(R.id.image);
			final ImageView pictoZoomIV = (ImageView) findViewById(R.id.pictoZoom);

			queryResult = mCursor.getString(mCursor.getColumnIndex("IMAGE"));
			// The main image comes from the IMAGE column first, then from the first gallery path;
			// with neither, the image and its zoom icon are hidden.
			if (queryResult != null && !queryResult.equals("null") && !queryResult.trim().equals(""))
			{

				aq.id(imageIV).image("http://media.example/thumbnails/iphone_place_detail_town" + queryResult, false, true, 0, idPlaceHolderDetail, placeholder, -1);
				imageIV.setTag(queryResult);
			}
			else if (images != null && !images.equals("null") && !images.trim().equals(""))
			{
				// Si pas d'image principale on prend la premiere de la
				// gallerie si elle existe
				aq.id(imageIV).image("http://media.example/thumbnails/iphone_place_detail_town" + images.split(";")[0], false, true, 0, idPlaceHolderDetail, null, -1);
				imageIV.setTag(images.split(";")[0]);
			}
			else
			{
				imageIV.setVisibility(View.GONE);
				pictoZoomIV.setVisibility(View.GONE);
			}
			// The click opens whatever path was loaded last; with no tag set, the click does
			// nothing.
			imageIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					final String url = (String) imageIV.getTag();
					if (url != null)
					{
						final Intent i = new Intent(PlaceDetailsActivity.this, PictureActivity.class);
						i.putExtra("picture_url", url);
						startActivity(i);
					}
				}
			});

			// #Stars
			relativeLayout = (RelativeLayout) findViewById(R.id.ratingLayout);
			final int rating = mCursor.getInt(mCursor.getColumnIndex("STARS"));
			// A rating of 0 hides the whole rating row; any other value sets the number of stars
			// drawn.
			if (rating != 0)
			{
				final RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);
				ratingbar.setNumStars(rating);
			}
			else
			{
				relativeLayout.setVisibility(View.GONE);
			}

			// #Address
			relativeLayout = (RelativeLayout) findViewById(R.id.addressLayout);
			queryResult = mCursor.getString(mCursor.getColumnIndex("ADDRESS"));
			if (queryResult != null && !queryResult.equals("null") && !queryResult.trim().equals(""))
			{
				TextView contentTV = (TextView) findViewById(R.id.streetTV);
				// Carriage returns are removed from the stored text before display.
				contentTV.setText(PzString.removeCharacterFromString(queryResult, '\r'));
				contentTV = (TextView) findViewById(R.id.zipTV);
				final String zip = mCursor.getString(mCursor.getColumnIndex("ZIP"));
				queryResult = mCursor.getString(mCursor.getColumnIndex("CITY"));
				// ZIP is not checked, so a null zip shows as "null Cannes"-style text. Only ADDRESS
				// gates this section.
				contentTV.setText(zip + " " + PzString.removeCharacterFromString(queryResult, '\r'));
				// Read only in this branch, so both stay at 0 for a place without an address.
				mLatitude = mCursor.getFloat(mCursor.getColumnIndex("LATITUDE"));
				mLongitude = mCursor.getFloat(mCursor.getColumnIndex("LONGITUDE"));
				relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						// Opens a maps directions link to the stored point; latitude 1.5 and
						// longitude 2.25 give daddr=1.5,2.25.
						final Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + mLatitude + "," + mLongitude));
						startActivity(myIntent);
					}
				});
			}
			else
			{
				relativeLayout.setVisibility(View.GONE);
			}
			// #Opening
			relativeLayout = (RelativeLayout) findViewById(R.id.openingLayout);
			queryResult = mCursor.getString(mCursor.getColumnIndex("OPENING"));
			if (queryResult != null && !queryResult.equals("null") && !queryResult.trim().equals(""))
			{
				final TextView contentTV = (TextView) findViewById(R.id.openingTV);
				contentTV.setText(PzString.removeCharacterFromString(queryResult, '\r'));
			}
			else
			{
				relativeLayout.setVisibility(View.GONE);
			}

			// #Mail
			relativeLayout = (RelativeLayout) findViewById(R.id.mailLayout);
			queryResult = mCursor.getString(mCursor.getColumnIndex("EMAIL"));
			if (queryResult != null && !queryResult.equals("null") && !queryResult.trim().equals(""))
			{
				final TextView contentTV = (TextView) findViewById(R.id.mailTV);
				contentTV.setText(queryResult);
				// The raw value is kept in the layout's tag so the click handler reads it from the
				// view rather than from the cursor.
				relativeLayout.setTag(queryResult);
				relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						final Intent i = new Intent(Intent.ACTION_SEND);
						// The address goes in as a one-element EXTRA_EMAIL array.
						i.setType("plain/text");
						i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { (String) v.getTag() });
						startActivity(i);
					}
				});
			}
			else
			{
				relativeLayout.setVisibility(View.GONE);
			}

			// #Tel
			relativeLayout = (RelativeLayout) findViewById(R.id.telLayout);
			queryResult = mCursor.getString(mCursor.getColumnIndex("PHONE"));
			if (queryResult != null && !queryResult.equals("null") && !queryResult.trim().equals(""))
			{
				final TextView contentTV = (TextView) findViewById(R.id.telTV);
				// The formatted number is only displayed; the raw value in the tag is what gets
				// dialled.
				contentTV.setText(UtilsOTCannes.formatPhoneNumber(queryResult));
				relativeLayout.setTag(queryResult);
				relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						// ACTION_DIAL opens the dialer with the number filled in without placing
						// the call; a failure to start it is logged instead of crashing.
						try
						{
							Intent intent;
							intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + (String) v.getTag()));
							startActivity(intent);
						}
						catch (final Exception e)
						{
							PzLog.e("Failed to make call " + (String) v.getTag());
						}
					}
				});
			}
			else
			{
				relativeLayout.setVisibility(View.GONE);
			}
			// #Url
			relativeLayout = (RelativeLayout) findViewById(R.id.webLayout);
			queryResult = mCursor.getString(mCursor.getColumnIndex("URL"));
			if (queryResult != null && !queryResult.equals("null") && !queryResult.trim().equals(""))
			{
				final TextView contentTV = (TextView) findViewById(R.id.webTV);
				contentTV.setText(queryResult);
				relativeLayout.setTag(queryResult);
				relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						try
						{
							String url = (String) v.getTag();
							if (!url.startsWith("http://") && !url.startsWith("https://"))
							{
								url = "http://" + url;
							}
							final Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}
						catch (final Exception e)
						{
							PzLog.e("Failed to open url " + (String) v.getTag());
						}
					}
				});
			}
			else
			{
				relativeLayout.setVisibility(View.GONE);
			}
			// #Description
			final WebView descWV = (WebView) this.findViewById(R.id.text_description);
			queryResult = mCursor.getString(mCursor.getColumnIndex("DESCRIPTION"));
			// Newlines become <br/> tags after the text is wrapped in a page that uses the asset
			// stylesheet, so line breaks in the description show in the HTML.
			final String formattedHtml = PzHTML.createFullHtmlPage("file:///android_asset/description.css", queryResult).replace("\n", "<br/>");
			descWV.loadDataWithBaseURL("&page=1", formattedHtml, "text/html", "utf-8", null);
			// A transparent background lets the activity background show through the web view.
			descWV.setBackgroundColor(0x00000000);
			descWV.setBackgroundDrawable(null);

			// #Booking_url
			queryResult = mCursor.getString(mCursor.getColumnIndex("BOOKING_URL"));
			final Button bookingBT = (Button) findViewById(R.id.bookingBT);
			// Unlike the sections above, the button is set visible explicitly here, so its layout
			// default does not matter.
			if (queryResult != null && !queryResult.equals("null") && !queryResult.trim().equals(""))
			{
				bookingBT.setVisibility(View.VISIBLE);
				bookingBT.setTag(queryResult);
				bookingBT.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(final View v)
					{

						String url = (String) v.getTag();
						if (!url.startsWith("http://") && !url.startsWith("https://"))
						{
							url = "http://" + url;
						}
						final Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);

					}
				});
			}
			else
			{
				bookingBT.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Derives the gallery offset from the screen width. When the screen is no wider than one item,
	 * width 300, item 400 and spacing 10 give 150 - 200 - 10 = -60, a left margin of +60.
	 * Otherwise width 720, item 200 and spacing 10 give 720 - 200 - 20 = 500, a left margin of
	 * -500. The width and the offset are also shown as toasts.
	 */
	private void alignGalleryToLeft(final View parentView, final Gallery gallery)
	{
		int offset;
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int galleryWidth = metrics.widthPixels;
		Toast.makeText(getApplicationContext(), "galleryWidth :" + galleryWidth, Toast.LENGTH_SHORT).show();
		final int itemWidth = getResources().getDimensionPixelSize(R.dimen.gallery_item_width);
		final int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_spacing);
		// The gallery is shifted left by this offset through a negative left margin
		if (galleryWidth <= itemWidth)
		{
			offset = (galleryWidth / 2) - (itemWidth / 2) - spacing;
		}
		else
		{
			offset = galleryWidth - itemWidth - spacing * 2;
		}
		Toast.makeText(getApplicationContext(), "offset :" + offset, Toast.LENGTH_SHORT).show();
		final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		mlp.setMargins(-offset, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	}

	/**
	 * The stored flag decides whether QueryManager removes or adds the place; then the button
	 * image and a toast are updated and the flag flips. It relies on fillDetails having set
	 * mFavoriteButton.
	 */
	public void onFavoritesClick(final View v)
	{
		if (isFavorite)
		{
			QueryManager.getInstance().removeFromFavorite(mPoiID, true);
			mFavoriteButton.setImageResource(R.drawable.btn_add_favorite);
			Toast.makeText(this, getResources().getText(R.string.place_remove_favorite), Toast.LENGTH_SHORT).show();
		}
		else
		{
			QueryManager.getInstance().addToFavorite(mPoiID, true);
			mFavoriteButton.setImageResource(R.drawable.btn_remove_favorite);
			Toast.makeText(this, getResources().getText(R.string.place_add_favorite), Toast.LENGTH_SHORT).show();
		}
		isFavorite = !isFavorite;
	}

	/**
	 * Opens the map screen in locate mode, passing this place's id and name.
	 */
	public void onLocateClick(final View v)
	{
		final Intent intent = new Intent(this, SimpleMapActivity.class);
		intent.putExtra("mode", SimpleMapActivity.MODE_FEATURE_LOCATE);
		intent.putExtra("poiID", mPoiID);
		intent.putExtra("title", name);
		startActivity(intent);
	}

	/**
	 * Hands the whole cursor to the share dialog, which reads the place data from it.
	 */
	public void onShareClick(final View view)
	{
		UtilFacebook.getInstance().showShareDialog(UtilFacebook.ShareTypes.PLACE, this, mCursor);
	}

	/**
	 * Loader that reruns the place query in the background, stores the result in the activity's
	 * cursor field and, on delivery, refills the views from that field.
	 */
	private class MyAsyncTaskLoader extends AsyncTaskLoader<Cursor>
	{
		public MyAsyncTaskLoader(final Context ctx)
		{
			super(ctx);
			// The load starts as soon as the loader is constructed.
			onForceLoad();
		}

		@Override
		public Cursor loadInBackground()
		{
			mCursor = QueryManager.getInstance().getPlaceInfo(mPoiID);
			return mCursor;
		}

		@Override
		public void deliverResult(final Cursor c)
		{
			startManagingCursor(mCursor);
			fillDetails();
		}
	}
}
