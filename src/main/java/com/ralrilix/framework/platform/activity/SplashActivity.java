/*
 * Shows a splash layout, optionally fetches a JSON advert, then hands over to the app's main
 * screen. onCreate calls configure, then checkConfiguration, sets the layout and starts a
 * SHOW_MAIN_MENU_AFTER timer. When AD_ENABLED is set, it also fires an AQuery request whose reply
 * reaches jsonCallback by method name. The timer and the callback coordinate through status and
 * adTimerDone. showAd displays the advert image for its delay before showMainActivity; otherwise
 * the activity moves on directly. Subclasses supply configure and showMainActivity.
 */
package com.ralrilix.framework.platform.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralrilix.framework.R;
import com.ralrilix.framework.utils.PzDate;
import com.ralrilix.framework.utils.PzLog;

import org.json.JSONObject;

public abstract class SplashActivity extends Activity
{

	// advertisement status
	protected static final int AD_ERROR 	= 0;
	protected static final int AD_LOADING 	= 1;
	protected static final int AD_OK 		= 2;
	protected static final int AD_UNDEFINED = -1;
	/**
	 * Static, so it is shared by every instance. When false, status stays AD_UNDEFINED, which is
	 * neither OK nor LOADING, so the timer goes straight to showMainActivity.
	 */
	public static boolean AD_ENABLED = false;

	protected int status = AD_UNDEFINED;
	protected boolean adTimerDone = false;


	/**
	 * Milliseconds, since it is handed to postDelayed: 3000 keeps the splash up for at least three
	 * seconds.
	 */
	protected int SHOW_MAIN_MENU_AFTER = 3000; 

	// define these in configure()
	protected String  baseUrl = null;
	protected String urlSplashAd = null;
	/**
	 * -1 is the "not set" marker that checkConfiguration rejects.
	 */
	protected int layoutRes = -1;
	protected int advertRes = -1;


	protected Advertisement ad;
	protected AQuery aq;

	Handler handler = new Handler();
	Runnable adTimerTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Whichever of the timer or the ad callback finishes last decides what happens: this
			// branch covers a response already received; while loading, the callback decides.
			adTimerDone = true;
			PzLog.e("Ad: timer done");
			if (status == AD_OK)
				showAd();
			else if (status != AD_LOADING)
				showMainActivity();
		}
	};

	Runnable showMainMenuTask = new Runnable()
	{
		@Override
		public void run()
		{
			showMainActivity();

		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		configure();

		checkConfiguration();

		setContentView(layoutRes);

		aq = new AQuery(this);

		// The timer is posted before the request, so the splash lasts at least the minimum time
		// however fast the ad arrives.
		handler.postDelayed(adTimerTask, SHOW_MAIN_MENU_AFTER);

		if (AD_ENABLED)
		{
			// call ad
			status = AD_LOADING;

			// AQuery finds the callback by this name, so renaming jsonCallback or changing its
			// parameters breaks delivery.
			aq.ajax(urlSplashAd, JSONObject.class, this, "jsonCallback"); 
		}

	}

	/**
	 * The parameter status shadows the field, hence this.status. If the reply beats the timer, it
	 * only records the result and the timer acts later; if the timer already fired, it shows the
	 * ad or the main screen at once.
	 */
	public void jsonCallback(String url, JSONObject json, AjaxStatus status)
	{
		if (json != null)
		{
			// ads found
			parseAdvert(json);
			this.status = AD_OK;
			if (adTimerDone)
				showAd();
		}
		else
		{
			this.status = AD_ERROR;
			PzLog.e("Ad: error");
			if (adTimerDone)
				showMainActivity();
		}
	}

	private void parseAdvert(JSONObject response)
	{   
		// Expected shape: data holding delay, start_date, end_date, image, and a Translation
		// object keyed by language code, each entry with its own image. Without data, ad stays
		// null and showAd falls through to the main screen.
		JSONObject data = response.optJSONObject("data");

		if (data != null)
		{
			ad = new Advertisement();
			// An absent or unreadable "delay" counts as no delay.
			ad.setDelay((float) data.optDouble("delay", 0));
			ad.setStartDate(data.optString("start_date"));
			ad.setEndDate(data.optString("end_date"));
			// A null default lets getBestImage fall back to this field only when a translation is
			// present.
			ad.setDefaultImage(data.optString("image", null)); 
			JSONObject translationObject = data.optJSONObject("Translation"); 
			if (translationObject != null)
			{
				JSONObject adObject = translationObject.optJSONObject(getString(R.string.lang));
				if (adObject != null)
					ad.setTranslatedImage(adObject.optString("image"));
			}
		}
	}


	private void showAd()
	{
		// The advert shows only when today lies between its start and end dates; a missing or
		// expired ad goes directly to the main screen.
		if (ad != null && PzDate.isTodayBetweenDates(ad.getStartDate(), ad.getEndDate()))
		{
			PzLog.e("Ad: showing image");
			// The image URL is baseUrl followed by the chosen image path.
			aq.id(advertRes).image(baseUrl + ad.getBestImage(), false, true, 0, -1, null, -1);
			// The delay is in seconds, so 2.5 posts the main-menu task after 2500 ms.
			handler.postDelayed(showMainMenuTask, (long)(ad.getDelay()*1000));
		}
		else
		{
			showMainActivity();
		}


	}

	protected abstract void configure();


	/**
	 * Runs right after configure(), so a subclass that forgets a required value fails in onCreate
	 * before any layout or request.
	 */
	private void checkConfiguration()
	{
		if (urlSplashAd == null )
			throw new IllegalStateException("url_splash_ad should be set in SplashActivity.configure()");
		if (layoutRes == -1 )
			throw new IllegalStateException("layoutRes should be set in SplashActivity.configure()");
		if (advertRes == -1 )
			throw new IllegalStateException("advertRes should be set in SplashActivity.configure()");
	}


	/**
	 * Reached from the timer, the ad callback or showMainMenuTask, depending on which finishes
	 * last and whether an ad is shown.
	 */
	protected abstract void showMainActivity();


	/*----- Advertisement class -----*/
	public class Advertisement
	{
		/**
		 * Seconds the advert stays on screen, converted to milliseconds in showAd.
		 */
		private float delay;
		private String startDate;
		private String endDate;
		private String defaultImage;
		private String translatedImage;

		private Bitmap bitmap;

		public float getDelay()
		{
			return delay;
		}

		public void setDelay(float delay)
		{
			this.delay = delay;
		}

		public String getStartDate()
		{
			return startDate;
		}

		public void setStartDate(String startDate)
		{
			this.startDate = startDate;
		}

		public String getEndDate()
		{
			return endDate;
		}

		public void setEndDate(String endDate)
		{
			this.endDate = endDate;
		}

		public String getDefaultImage()
		{
			return defaultImage;
		}


		public void setDefaultImage(String defaultImage)
		{
			this.defaultImage = defaultImage;
		}


		public String getTranslatedImage()
		{
			return translatedImage;
		}


		public void setTranslatedImage(String translatedImage)
		{
			this.translatedImage = translatedImage;
		}
		
		public String getBestImage()
		{
			// Prefers the language-specific image and falls back to the default one.
			return translatedImage != null ? translatedImage : defaultImage ;
		}

		public Bitmap getBitmap()
		{
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}


	}

}
