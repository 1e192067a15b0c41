/*
 * Shows the bookable entries of one category as a list and lets the user pick one to continue to
 * scheduleList. onCreate reads the category key, the header texts and a whole JSON array from the
 * launching intent. It builds News rows from the array stored under element 1 at that key and
 * hands them to serviceAdapter. Tapping a row records its bkItemID and slides the go button into
 * view; the go button then starts scheduleList with that ID. processFinish handles network results
 * by tag, appending rows from the response, and nonetwork reports a missing response.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class serviceList extends AppCompatActivity implements AsyncResponse,
        marketAdapter.customButtonListener {

    private static final String TAG = "servicetList";
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    String comeInString;
    int mCartItemCount;
    MenuItem searchItem;
    SearchView user_search;
    RelativeLayout searchOptionView;
    private BottomNavigationView bottomNavigationView;
    /**
     * selectedIndex2ID starts empty, which keeps the go button inert until a row has been tapped
     * and resolved.
     */
    String selectedIndex2ID="",unm,pass;
    Button goButton;
    ProgressDialog dialog;
    TextView topic,headText1,headText2,textCartItemCount;
    float width, height;
    /**
     * Holds at most one position, because each row tap clears it before adding.
     */
    ArrayList selectedStaffArray;
    ListView list;
    ImageView headIcon;
    ArrayList<News> newsList;
    JSONArray jArray,jArrayOrg;
    serviceAdapter  adapter;
    String selectedStaffID;
    int joinCount=0;
    int pageNum =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Screen size is captured in pixels because the go-button animations offset the button by
        // half the width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;

        width = outMetrics.widthPixels;
        selectedStaffArray = new ArrayList();
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_staff_list);

        Intent intent = getIntent();
        // comeInString is used both as the key into the JSON data and as part of the header image
        // name.
        comeInString = intent.getStringExtra("staffID");
        try {
            // If parsing throws JSONException, the exception is only printed and jArrayOrg keeps
            // its previous value, which is null on a fresh activity.
            jArrayOrg = new JSONArray(intent.getStringExtra("wholeJson"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        headText1 =(TextView)findViewById(R.id.headText1);
        headText1.setText(intent.getStringExtra("name1"));

        headText2 =(TextView)findViewById(R.id.headText2);
        headText2.setText(intent.getStringExtra("name2"));
        headIcon =(ImageView)findViewById(R.id.blogheadicon);
        // The header image URL is the link resource, then "image/", the appID resource,
        // "_bk_index_" and the category key, with a .png extension.
        String profile_pictureA = String.format(getString(R.string.link) + "image/" + getString(R.string.appID) + "_bk_index_" + comeInString + ".png");
        new LoadPhoto(headIcon).execute(profile_pictureA);
        if (TextUtils.isEmpty(comeInString)) {
            comeInString = "";
        }


        // The saved login name and password are read with empty-string defaults.
        final SharedPreferences login = getSharedPreferences("Login", MODE_PRIVATE);


        unm = login.getString("Unm", "");
        pass = login.getString("Psw", "");

        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();
// Get the intent, verify the action and get the query


        handleIntent(getIntent());
        goButton=(Button)findViewById(R.id.goButton);
        goButton.setOnClickListener(new
                                            Button.OnClickListener() {
                                                @Override
                                                public void onClick(View viewButton){
                                                    // Both a selected position and a non-empty item ID
                                                    // are required; otherwise the tap does nothing.
                                                    if (selectedStaffArray.size()> 0 && selectedIndex2ID.length()>0) {
                                                        viewButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);



                                                        Intent intent = new Intent(serviceList.this, scheduleList.class);
                                                        intent.putExtra("selectedIndex2ID", selectedIndex2ID);
                                                        startActivity(intent);
                                                        // Custom enter and exit animations replace the
                                                        // default transition for this activity start.
                                                        overridePendingTransition(R.anim.enter, R.anim.exit);

                                                    }
                                                }

                                            }


        );






        list = (ListView) findViewById(R.id.staffList);
        list.setClickable(true);
        list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);


                // Only the first selection plays the slide-in; later taps change the selection
                // without animating the button again.
                if (selectedStaffArray.size() == 0) {
                    buttomUpAndDown();
                }

                selectedStaffArray.clear();

                selectedStaffArray.add(position);
                adapter.mSparseBooleanArray.clear();
                adapter.mSparseBooleanArray.put(position, true);


                try {
                    // Reads the same array that built the rows (element 1, keyed by category), so
                    // the clicked position maps to the matching JSON object. A JSONException
                    // leaves the previous ID in place.
                    selectedIndex2ID= jArrayOrg.getJSONObject(1).getJSONArray(comeInString).getJSONObject(position).getString("bkItemID").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }





                if (selectedStaffArray.size() == 0) {
                    buttomOut();
                }


            }

        });

        try {
            newsList = new ArrayList<>();

            // Each entry must have bkCat2Name, bkCat3Name, remainCount, bookedCount, bkPrice,
            // bkPriceUnit and bkItemID. getString throws on a missing key, which ends the loop but
            // keeps the rows already added.
            jArray = jArrayOrg.getJSONObject(1).getJSONArray(comeInString);
            for (int i = 0; i < jArray.length(); i++) {


                News news = new News();
                JSONObject objStaff = jArray.getJSONObject(i);
                news.setItemDetail1(objStaff.getString("bkCat2Name"));
                news.setItemDetail12(objStaff.getString("bkCat3Name"));
                // remainCount and bookedCount go into itemDetail13 and itemDetail23, which
                // serviceAdapter parses as numbers for its fourth text line.
                news.setItemDetail13(objStaff.getString("remainCount"));
                news.setItemDetail23(objStaff.getString("bookedCount"));



                String priceTxt ="";
                // For example, bkPrice "120" with bkPriceUnit "/hr" gives "$120/hr"; an empty
                // bkPrice leaves the price text empty.
                if(objStaff.getString("bkPrice").length()>0){
                    priceTxt=  String.format("$"+objStaff.getString("bkPrice")+objStaff.getString("bkPriceUnit"));
                }

                news.setItemDetail2(priceTxt);
                // Each row image is named after its bkItemID, under the same image path and appID
                // prefix as the header image.
                String profile_picture = String.format(getString(R.string.link) + "image/" + getString(R.string.appID) + "_bk_" + objStaff.getString("bkItemID") + ".png");

                news.setItemImage1(profile_picture);

                newsList.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter reads string resources from this context to label the booked and remaining
        // counts.
        adapter = new serviceAdapter(getApplicationContext(), R.layout.row_service, newsList);

        list.setAdapter(adapter);



        // Runs last so the button is already pushed aside before the user can tap a row.
        Hidebuttom();

    }
    private void Hidebuttom() {
        // Start and end x are both width/2, with zero duration and fillAfter set, so the button
        // jumps half a screen right and stays there. On a 1080-pixel-wide screen, for example, it
        // sits 540 pixels right of its layout position.
        TranslateAnimation animation2 = new TranslateAnimation(width / 2, width / 2, 0, 0);


        animation2.setDuration(0);
        animation2.setFillAfter(true);

        // set animation listener

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // set animation to the go button
        goButton.startAnimation(animation2);
    }


    private void buttomUpAndDown() {
        // Slides from the hidden offset of width/2 back to 0 over 500 ms; fillAfter keeps the
        // button at its layout position afterwards.
        TranslateAnimation animation = new TranslateAnimation(width / 2, 0, 0, 0);


        animation.setDuration(500);
        animation.setFillAfter(true);

        // set animation listener

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // set animation to the go button
        goButton.startAnimation(animation);
    }
    private void buttomOut() {
        // The reverse of buttomUpAndDown: moves from 0 to width/2 over 500 ms and holds there.
        TranslateAnimation animation2 = new TranslateAnimation(0,width / 2, 0, 0);
        animation2.setDuration(500);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        goButton.startAnimation(animation2);
    }

    /**
     * This is the four-argument callback from marketAdapter.customButtonListener; it only shows a
     * short toast with the clicked value.
     */
    @Override
    public void onButtonClickListner(int position, String value,String id,View button) {


        Toast.makeText(this, "Button click " + value, Toast.LENGTH_SHORT).show();
    }



    protected boolean isAlwaysExpanded() {
        return false;
    }

    public boolean onClose() {
        return false;
    }

    @Override
    public void processFinish(StringBuilder output,String tag) {
        if (dialog != null) {
            dialog.dismiss();
        }



        // A null output means the request got no response, so only the no-network dialog is shown.
        if (output == null) {

            nonetwork();


        } else if(tag.equals("1")) {
            try {
                // For tag "1" the response replaces jArrayOrg. Element 10 supplies staffName and
                // staffDetail for the header, and element 11 supplies the service rows.
                jArrayOrg = new JSONArray(output.toString());

                JSONObject object = new JSONObject();

                JSONObject objStaff = jArrayOrg.getJSONObject(10);




                    headText1.setText(objStaff.getString("staffName"));
                    headText2.setText(objStaff.getString("staffDetail"));


                jArray = jArrayOrg.getJSONArray(11);

                for (int i = 0; i < jArray.length(); i++) {
                    News news = new News();
                    objStaff = jArray.getJSONObject(i);
                    news.setItemDetail1(objStaff.getString("serviceDetail"));
                    String priceTxt ="";
                    // Uses the same price rule as onCreate: "$" followed by serviceDetail2 and
                    // serviceDetail3, or empty text when serviceDetail2 is empty.
                    if(objStaff.getString("serviceDetail2").length()>0){
                        priceTxt=  String.format("$"+objStaff.getString("serviceDetail2")+objStaff.getString("serviceDetail3"));
                    }

                    news.setItemDetail2(priceTxt);
                    // Here the image name comes straight from serviceImage, without the appID
                    // prefix used in onCreate.
                    String profile_picture = String.format(getString(R.string.link) + "image/" + objStaff.getString("serviceImage") + ".png");

                    news.setItemImage1(profile_picture);


                    // Rows are appended, so any rows built in onCreate stay ahead of these in the
                    // list.
                    newsList.add(news);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new adapter over the same list is set so the ListView shows the added rows.
            adapter = new serviceAdapter(getApplicationContext(), R.layout.row_service, newsList);

            list.setAdapter(adapter);



        }else if(tag.equals("2")){
        }



    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);

    }

    private void handleIntent(Intent intent) {

        // Only ACTION_SEARCH intents carry a query, which is read from the SearchManager.QUERY
        // extra.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }


    }







    @Override
    public void onBackPressed() {


        super.onBackPressed();
        // Called after super.onBackPressed so the finishing transition uses the left-to-right
        // animations.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void nonetwork(){
        // Builds a titled alert with a single Close button that only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
