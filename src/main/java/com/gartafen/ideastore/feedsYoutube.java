package com.gartafen.ideastore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Hands the YouTube video "videoID" to the app that views it (YouTube or a browser), and closes. */
public class feedsYoutube extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoID = getIntent().getStringExtra("videoID");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoID))));
        finish();
    }
}
