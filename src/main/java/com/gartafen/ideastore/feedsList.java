/*
 * Shows blog posts fetched from blogList.php in a ListView. onCreate reads the optional post ID
 * and wires list taps, then loadTableView shows a spinner and starts MyHttp. processFinish
 * dismisses the spinner, maps each post into a News entry and hands the list to feedsAdapter. The
 * News fields are reused for posts: itemID1 holds the ID, itemDetail1 the topic, itemDetail2 the
 * text, itemID2 the video link and itemImage1 the picture URL. Taps look entries up by position in
 * newsList, which the parser fills.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The blog: each post's topic, text and picture (blogList.php). A post with a video opens
 * feedsYoutube; opened with "comeInBlogID", that post is shown first.
 */
public class feedsList extends AppCompatActivity implements AsyncResponse {

    ProgressDialog dialog;
    ListView list;
    /**
     * Set only once a response has been parsed, and kept in the same order as the adapter rows, so
     * a tap position indexes it directly.
     */
    ArrayList<News> newsList;
    /**
     * Null when the extra is absent; it then matches no post, because IDs read with getString are
     * never null.
     */
    String comeInBlogID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_list);
        getSupportActionBar().hide();
        comeInBlogID = getIntent().getStringExtra("comeInBlogID");

        list = (ListView) findViewById(R.id.feedsListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String videoID = newsList.get(position).getItemID2();
                // Posts without a video have an empty itemID2, because optString returns "" for a
                // missing key, and taps on those rows do nothing.
                if (videoID.length() > 0) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    Intent intent = new Intent(feedsList.this, feedsYoutube.class);
                    intent.putExtra("videoID", videoID);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });
        loadTableView();
    }

    public void loadTableView() {
        // Each call stores a new dialog in the field, which processFinish later dismisses.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp asyncTask = new MyHttp();
        asyncTask.delegate = this;
        asyncTask.execute(getString(R.string.link) + "blogList.php?1=1", "1");
    }

    @Override
    public void processFinish(StringBuilder output, String tag) {
        dialog.dismiss();
        if (output == null) {
            nonetwork();
        } else if (tag.equals("1")) {
            newsList = new ArrayList<News>();
            try {
                // The body is a JSON array whose first element is the array of posts.
                JSONArray jArray = new JSONArray(output.toString()).getJSONArray(0);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject j = jArray.getJSONObject(i);
                    News news = new News();
                    news.setItemID1(j.getString("blogID"));
                    news.setItemDetail1(j.getString("blogTopic"));
                    news.setItemDetail2(j.getString("blogDetail"));
                    news.setItemID2(j.optString("blogVideoLink"));
                    // The picture URL is derived from the post ID: for example, blogID 42 gives
                    // the server link followed by "image/", the appID string and "_blog_42.png".
                    news.setItemImage1(getString(R.string.link) + "image/" + getString(R.string.appID) + "_blog_" + j.getString("blogID") + ".png");
                    // The post named by comeInBlogID is inserted at index 0 so it becomes the
                    // first row; the other posts keep the server's order.
                    if (Objects.equals(comeInBlogID, news.getItemID1())) {
                        newsList.add(0, news);
                    } else {
                        newsList.add(news);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.setAdapter(new feedsAdapter(this, R.layout.row_feeds, newsList));
        }
    }

    /** A post: picture, topic, text and, for a post with a video, the word that it has one. */
    static class feedsAdapter extends ArrayAdapter<News> {
        LayoutInflater vi;
        int Resource;

        /**
         * As a static nested class, the adapter reaches resources only through the context passed
         * here.
         */
        feedsAdapter(Context context, int resource, ArrayList<News> objects) {
            super(context, resource, objects);
            Resource = resource;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is no ViewHolder here, so every bind looks its views up again.
            if (convertView == null) {
                convertView = vi.inflate(Resource, null);
            }
            News news = getItem(position);
            ((TextView) convertView.findViewById(R.id.feedTopic)).setText(news.getItemDetail1());
            ((TextView) convertView.findViewById(R.id.feedDetail)).setText(news.getItemDetail2());
            // GONE removes the space of the video label for posts without a video.
            convertView.findViewById(R.id.feedVideo).setVisibility(news.getItemID2().length() > 0 ? View.VISIBLE : View.GONE);
            ImageView image = (ImageView) convertView.findViewById(R.id.feedImage);
            // The placeholder is set before each load so a recycled row does not keep the previous
            // post's picture, which LoadPhoto leaves in place if the new load fails.
            image.setImageResource(R.drawable.placeholderimage);
            new LoadPhoto(image).execute(news.getItemImage1());
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Shows the network failure alert; processFinish calls it when MyHttp returns a null body.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        builder.create().show();
    }
}
