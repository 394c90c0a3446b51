package com.ralrilix.framework.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrilix.framework.R;
import com.ralrilix.framework.utils.PzDate;
import com.ralrilix.framework.utils.PzLog;

import java.io.IOException;

/**
 * Audio player view; initialize() must be called before play, stop, seek or freeResources, or
 * mPlayer is null.
 */
public class PzAudioPlayer extends RelativeLayout {
	private final static int NOT_DEFINED = -1;
	
	private SeekBar seekbar;
	private ImageButton playButton;
	private MediaPlayer mPlayer;
	private TextView label;
	private String mTitle;
	private String mClipLength;
	private String mSourcePath = null;

	/**
	 * Refreshes the label and seek bar once a second while posted; removed in resetView and
	 * freeResources.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			int time = mPlayer.getCurrentPosition();
			label.setText(PzDate.convertMillisecToMinutesSeconds(time) + " / " + mClipLength);
			seekbar.setProgress(time);
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Created on the constructing thread, which must have a Looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler();
	public PzAudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAudioPlayerView();
		// A missing attribute falls back to the default drawables; a missing thumb gives
		// NOT_DEFINED and keeps the thumb cleared by initAudioPlayerView.
		setProgressDrawable(attrs.getAttributeResourceValue("http://www.ralrilix.com/pzframework/schema", "progressDrawable", R.drawable.audio_player_progress));
		setButtonBackground(attrs.getAttributeResourceValue("http://www.ralrilix.com/pzframework/schema", "buttonBackground", R.drawable.audio_player_button));
		setThumbDrawable(attrs.getAttributeResourceValue("http://www.ralrilix.com/pzframework/schema", "thumbDrawable", NOT_DEFINED));
	}
	
	public void setTitle(String title) {
		mTitle = title;
		resetView();
	}
	
	/**
	 * After release the player must not be used again unless initialize() is called once more.
	 */
	public void freeResources() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		mPlayer.stop();
		mPlayer.release();
	}
	
	private void resetView(){
		mHandler.removeCallbacks(mUpdateTimeTask);
		seekbar.setProgress(0);
		label.setText(mTitle);
		playButton.setImageResource(R.drawable.audio_player_button_play);
	}
	
	private void initAudioPlayerView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		addView(inflater.inflate(R.layout.audio_player, null));

		seekbar = (SeekBar) findViewById(R.id.seekBar);
		// The thumb is cleared by default; setThumbDrawable can restore it.
		seekbar.setThumb(null);
		playButton = (ImageButton) findViewById(R.id.playButton);
		label = (TextView) findViewById(R.id.label);
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {};
			public void onStartTrackingTouch(SeekBar seekBar) {};

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Progress is in milliseconds, because setMax receives the duration in
					// onPrepared.
					mPlayer.seekTo(progress);
				}
			};
		});

		// disabled until the media player is prepared
		playButton.setEnabled(false);
		// ImageView.setAlpha(int) uses 0-255, so 50 is about 20% opacity; onPrepared sets it back
		// to 255.
		playButton.setAlpha(50);
		seekbar.setEnabled(false);

	}
	
	public void setProgressDrawable(int progressDrawable) {
		if (progressDrawable != NOT_DEFINED) {
			seekbar.setProgressDrawable(getResources().getDrawable(progressDrawable));
			invalidate();
		}
	}
	
	public void setButtonBackground(int buttonBackground) {
		if (buttonBackground != NOT_DEFINED) {
			playButton.setBackgroundResource(buttonBackground);
			invalidate();
		}
	}
	
	public void setButtonIcon(int buttonIcon) {
		if (buttonIcon != NOT_DEFINED) {
			playButton.setImageResource(buttonIcon);
			invalidate();
		}
	}
	
	public void setThumbDrawable(int thumbDrawable) {
		if (thumbDrawable != NOT_DEFINED) {
			seekbar.setThumb(getResources().getDrawable(thumbDrawable));
			invalidate();
		}
	}

	public void play() {
		// Only checks that a path was set, not that preparation succeeded.
		if (mSourcePath == null) {
			throw new IllegalStateException("You have to set a sourcePath for the PzAudioPlayer");
		}
		mPlayer.start();
		playButton.setImageResource(R.drawable.audio_player_button_stop);
		PzLog.e("MediaPlay start");
		
		// Removes the task first so repeated play() calls never leave two update loops running.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 0);
	}

	public void stop() {
		try {
			mPlayer.stop();
			playButton.setImageResource(R.drawable.audio_player_button_play);
			// After stop() the player has to be prepared again before start() can work.
			mPlayer.prepare();
			PzLog.e("MediaPlay stop");
			resetView();
		} catch (IllegalStateException e) {
			PzLog.e("IllegalStateException: " + e);
		} catch (IOException e) {
			PzLog.e("IOException: " + e);
		}
	}

	/**
	 * Each call releases the previous MediaPlayer and makes a new one.
	 */
	public void initialize(String sourcePath) {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = new MediaPlayer();
		
		// set the onPreparedListener
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			// Adjust the visibility and duration (on the SeekBar) when the player is ready.
			@Override
			public void onPrepared(MediaPlayer mp) {
				playButton.setEnabled(true);
				playButton.setAlpha(255);
				seekbar.setEnabled(true);
				// Only valid after preparation, which is why this sets up the seek range here.
				seekbar.setMax(mPlayer.getDuration());
				mClipLength = PzDate.convertMillisecToMinutesSeconds(mPlayer.getDuration());
				label.setText(mTitle);
			}
		});
		
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetView();
			}
		});
		
		// Stored before setDataSource so play() passes its check even if preparation fails.
		this.mSourcePath = sourcePath;

		try {
			// For streamed audio files, you must either pass the URL to a local 
			// file or a remote file as an argument to setDataSource(). If an 
			// argument to setDataSource() specifies a network address, that 
			// address must point to either an Http stream or an RTSP server.
			// To play streaming media stored in a static file, provide 
			// setDataSource() with a URL. To play streaming media from a live 
			// HTTP stream, you must prepare your MediaPlayer object 
			// asynchronously. You use prepare() or prepareAsync() depending on 
			// how the MediaPlayer object was created.
			mPlayer.setDataSource(this.mSourcePath);
			// The next step is to prepare (prepareAsync() or prepare()) the 
			// MediaPlayer object for playback.
			mPlayer.prepare();
		} catch (IllegalArgumentException e) {
			Log.e("PzApplication", "IllegalArgumentException: " + e);
		} catch (IllegalStateException e) {
			Log.e("PzApplication", "IllegalStateException: " + e);
		} catch (IOException e) {
			Log.e("PzApplication", "IOException: " + e);
		}
	}

	public boolean isPlaying() {
		return this.mPlayer.isPlaying();
	}
}
