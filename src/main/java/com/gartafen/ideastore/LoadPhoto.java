package com.gartafen.ideastore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * new LoadPhoto(imageView).execute(url) loads the image at url in the background and sets it on
 * the view; a failed load leaves the view as it was.
 */
public class LoadPhoto extends AsyncTask<String, Void, Bitmap> {
    private final ImageView imageView;

    public LoadPhoto(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(MyHttp.encodeUrl(urls[0])).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
