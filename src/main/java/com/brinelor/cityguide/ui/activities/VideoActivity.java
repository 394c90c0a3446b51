/*
 * Shows the video layout, attaches playback controls and starts the bundled raw clip as soon as
 * the activity is created.
 */
package com.brinelor.cityguide.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brinelor.cityguide.R;
import com.brinelor.cityguide.ui.activities.utils.OTCannesActivity;

/**
 * Plays the city video, the app's own clip res/raw/video.
 */
public class VideoActivity extends OTCannesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The android.resource URI names the raw resource by package name and numeric id, so
        // VideoView reads the clip from the app's own resources.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video));
        videoView.start();
    }
}
