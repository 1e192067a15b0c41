package com.gartafen.ideastore;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(url, tag) GETs url in the background and hands the body, exactly as the server sent it,
 * and the tag to delegate.processFinish on the main thread; the body is null when the request fails.
 */
public class MyHttp extends AsyncTask<String, Void, StringBuilder> {
    public AsyncResponse delegate;
    private String tag;

    @Override
    protected StringBuilder doInBackground(String... params) {
        tag = params.length > 1 ? params[1] : null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(params[0])).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new StringBuilder(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(StringBuilder result) {
        delegate.processFinish(result, tag);
    }

    /** Percent-encodes the characters some callers leave unencoded (spaces, non-ASCII text). */
    static String encodeUrl(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                out.append('%').append(String.format("%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }
}
