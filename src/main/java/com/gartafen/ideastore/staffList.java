/*
 * Shows a list of bookable entries fetched from the server and lets the user pick one before
 * moving on to the service list screen. onCreate wires the views and calls loadTableView, which
 * shows a spinner and starts a MyHttp request tagged "1". processFinish receives the reply,
 * dismisses the spinner and builds rows for staffAdapter from the first inner array. If the
 * activity was opened with comeInToIndex2ID, processFinish also selects the matching entry and
 * opens serviceList at once. jArray holds the last reply and is shared by the row click handler,
 * the go button and the forwarded intent.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class staffList extends AppCompatActivity implements AsyncResponse,
        SearchView.OnQueryTextListener, marketAdapter.customButtonListener {

    private static final String TAG = "stafftList";
    ProgressDialog dialog;
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_picture = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    /**
     * Holds the last parsed reply; element 0 is expected to be the array of entries, and list row
     * positions index straight into it, so it must only be replaced together with the adapter
     * built from it.
     */
    JSONArray jArray = new JSONArray();
    ArrayList<News> newsList;
    int pageNum = 1;
    private BottomNavigationView bottomNavigationView;
    ListView list;
    /**
     * Stays null until an entry is chosen; the go button ignores taps while it is null, and the
     * slide-in animation runs only while it is still null, so the button slides in on the first
     * selection only.
     */
    String selectedStaffID;
    Array selectedStaff;
    TextView textCartItemCount;
    /**
     * Read by setupBadge, which hides the badge at zero and caps the shown number at 99.
     */
    int mCartItemCount = 0;
    String unm;
    String pass;
    SearchView user_search;
    TextView topic;
    RelativeLayout searchOptionView;
    MenuItem searchItem;
    String comeInString;
    String comeInToIndex2ID;
    ImageView headIcon;
    TextView headText1;
    TextView headText2;
    int joinCount = 0;

    Button goButton;
    /**
     * Screen size in pixels, filled at the start of onCreate and used as the horizontal offset for
     * the go button animations.
     */
    float height;
    float width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Metrics are read before anything else so width is known when Hidebuttom runs at the end
        // of onCreate.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int densityDpi = (int)(getResources().getDisplayMetrics().density ); //will return 0.75/1/1.5/2/3 for LDPI/MDPI/HDPI/XHDPI/XXHDPI
        height = dm.heightPixels;
        width = dm.widthPixels;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);

        //get the account info: unm /psw
        SharedPreferences getPrefs = getSharedPreferences("Login", MODE_PRIVATE);
        unm = getPrefs.getString("Unm", "");
        pass = getPrefs.getString("Psw", "");

        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();

        // Optional extra naming an entry id; when non-empty, processFinish selects that entry and
        // opens serviceList without waiting for a tap.
        comeInToIndex2ID = getIntent().getStringExtra("comeInToIndex2ID");

        headIcon = (ImageView) findViewById(R.id.blogheadicon);
        headText1 = (TextView) findViewById(R.id.headText1);
        headText2 = (TextView) findViewById(R.id.headText2);

        goButton = (Button) findViewById(R.id.goButton);
        goButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Nothing happens until a row has been picked, because serviceList needs a staff
                // id.
                if (selectedStaffID != null) {
                Intent intent = new Intent(staffList.this, serviceList.class);
                //keep value for calendar screen.
                //to support selection changes.
                intent.putExtra("staffID", selectedStaffID);
                // The header texts are sent as shown, so the next screen gets the name and detail
                // of the current selection.
                intent.putExtra("name1", headText1.getText());
                intent.putExtra("name2", headText2.getText());
                // The whole reply is forwarded as text so the next screen can reuse it without a
                // new request.
                intent.putExtra("wholeJson", String.valueOf(jArray));
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                }

            }
        });


        //get listview
        list = (ListView) findViewById(R.id.staffList);
        list.setClickable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Only the first selection slides the button in; later taps just update the
                // header.
                if (selectedStaffID == null) {
                    buttomUpAndDown();
                }

                //remember selected staffID.

                ImageView itemImage = (ImageView) view.findViewById(R.id.ivImage);
                // Reuses the drawable the row has already loaded instead of fetching the image
                // again.
                headIcon.setImageDrawable(itemImage.getDrawable());

                try {
                    // The row position maps directly to the inner array index because the adapter
                    // rows were built from that array in the same order. If a key is missing, the
                    // JSONException leaves the header partly updated and still hidden.
                    JSONObject j = jArray.getJSONArray(0).getJSONObject(position);
                    headText1.setText(j.getString("bkIndexName"));
                    headText2.setText(j.getString("bkIndexDetail"));
                    selectedStaffID = j.getString("bkIndexID");

                    headIcon.setVisibility(View.VISIBLE);
                    headText1.setVisibility(View.VISIBLE);
                    headText2.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The request runs asynchronously, so the hiding calls below run before any reply arrives.
        loadTableView("");

        // Button and header stay out of sight until an entry is selected.
        Hidebuttom();
        headIcon.setVisibility(View.INVISIBLE);
        headText1.setVisibility(View.INVISIBLE);
        headText2.setVisibility(View.INVISIBLE);
    }


    //move the bottom button out of sight
    private void Hidebuttom() {
        // A zero-length translation with fillAfter parks the button half a screen width to the
        // right; for example, on a 1080 px wide screen it is shifted 540 px.
        TranslateAnimation animation1 = new TranslateAnimation(0 + width/2, 0+ width/2, 0, 0);
        animation1.setDuration(0);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {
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
        goButton.startAnimation(animation1);
    }

    //move in bottom button
    private void buttomUpAndDown() {
        // Slides the button from the half-width offset back to its layout position over 500 ms,
        // and fillAfter keeps it there.
        TranslateAnimation animation1 = new TranslateAnimation(0 + width/2, 0, 0, 0);
        animation1.setDuration(500);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {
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
        goButton.startAnimation(animation1);
    }














    @Override
    public void onButtonClickListner(int position, String name,String value,View view) {
        Toast.makeText(staffList.this,"Button click "+name ,Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no items of its own to
        // the options menu.
        return true;
    }

    //set catItemCount
    private void setupBadge() {
        // Does nothing when no badge view is set; a count of 150, for example, is shown as 99.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    //for menu of top right
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search case takes the item's action view into user_search before setupSearchView
        // uses it; unmatched ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_cart:
                Toast.makeText(getApplicationContext(), "Settings option selected", Toast.LENGTH_LONG).show();
                return true;
            case R.id.search_id:
                Toast.makeText(getApplicationContext(), "Search option selected", Toast.LENGTH_LONG).show();
                user_search = (SearchView) item.getActionView();
                setupSearchView(item);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupSearchView(MenuItem searchItem) {
        // In this class isAlwaysExpanded returns false, so the else branch runs: the search view
        // collapses into the action bar and searchOptionView is shown.
        if (isAlwaysExpanded()) {
            user_search.setIconifiedByDefault(false);
        } else {
            searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchOptionView.setVisibility(View.VISIBLE);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // The searchable configuration of this activity is attached only when the search
            // service is available.
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            user_search.setSearchableInfo(info);
        }

        // Only the submit callback reloads the list; text changes are ignored.
        user_search.setOnQueryTextListener(this);
    }

    /**
     * Hook that a subclass can override to keep the search view expanded.
     */
    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        afterSearchPicked(s);
        // Returning false lets the SearchView also run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    public boolean onClose() {
        return false;
    }





    @Override
    public void processFinish(StringBuilder output, String tag) {
        // The spinner is dismissed for every reply, failed or not; loadTableView must have created
        // it before the request started.
        dialog.dismiss();
        // A null reply means the request failed; only the alert is shown and the list keeps its
        // old content.
        if (output == null) {
            nonetwork();
        } else if (tag.equals("1")) {
            //review for input
            try {
                //now output is jArray
                newsList = new ArrayList<News>();
                // newsList is rebuilt on every reply, so a reload replaces the rows rather than
                // appending to them.
                jArray = new JSONArray(output.toString());

                JSONArray jArray2 = new JSONArray();
                jArray2 = jArray.getJSONArray(0);
                for (int i = 0; i < jArray2.length(); i++) {
                    News news = new News();
                    JSONObject j = jArray2.getJSONObject(i);
                    news.setItemDetail1(j.getString("bkIndexName"));
                    news.setItemDetail2(j.getString("bookedCountInIndex1"));
                    // The image URL is built from the link and appID resources and the entry id;
                    // for example, id "7" gives link + "image/" + appID + "_bk_index_7.png".
                    String itemImage = String.format(getString(R.string.link) + "image/"+getString(R.string.appID)+"_bk_index_" + j.getString("bkIndexID") + ".png");
                    news.setItemImage1(itemImage);

                    newsList.add(news);
                }
            } catch (JSONException e) {
                // On a parse error, the rows parsed so far stay in newsList and are still shown.
                e.printStackTrace();
            }


            //SECTION 2 : Create an ArrayAdapter from List
            staffAdapter arrayadapter = new staffAdapter(getApplicationContext(), R.layout.rowstaff, newsList);

            //SECTION 3 : Create ListView and add ArrayAdapter to ListView
            list.setAdapter(arrayadapter);

            //if comeInToIndex2ID has string, call jArray, and fill staffID
            if (comeInToIndex2ID != null && comeInToIndex2ID.length()>0) {
                JSONArray jArray2 = new JSONArray();
                try {
                    jArray2 = jArray.getJSONArray(0);
                    for (int i = 0; i < jArray2.length(); i++) {
                        // Ids are compared as strings, and a matching entry immediately opens
                        // serviceList.
                        if (Objects.equals(comeInToIndex2ID, jArray2.getJSONObject(i).getString("bkIndexID"))){
                            if (selectedStaffID == null) {
                                buttomUpAndDown();
                            }

                            //display image head, loaded only when enough memory is available
                            long maxMemory = Runtime.getRuntime().maxMemory() / 1048576L;
                            headIcon.setImageDrawable(getResources().getDrawable(R.drawable.placeholderimage));
                            String headIconPath = String.format(getResources().getString( R.string.link) + "image/"+getResources().getString( R.string.appID)+"_bk_index_"+comeInToIndex2ID+".png");
                            if (maxMemory > 30) {
                                new LoadPhoto( headIcon).execute(headIconPath);
                            }

                            //get info for that item, describe by user choice.
                            JSONObject j = jArray.getJSONArray(0).getJSONObject(i);
                            //display text1 and text 2
                            headText1.setText(j.getString("bkIndexName"));
                            headText2.setText(j.getString("bkIndexDetail"));
                            selectedStaffID = j.getString("bkIndexID");
                            headIcon.setVisibility(View.VISIBLE);
                            headText1.setVisibility(View.VISIBLE);
                            headText2.setVisibility(View.VISIBLE);
                            selectedStaffID = comeInToIndex2ID;
                            //clear first
                            comeInToIndex2ID = "";
                            // Sends the same extras as the go button.
                            Intent intent = new Intent(staffList.this, serviceList.class);
                            intent.putExtra("staffID", selectedStaffID);
                            intent.putExtra("name1", headText1.getText());
                            intent.putExtra("name2", headText2.getText());
                            intent.putExtra("wholeJson", String.valueOf(jArray));
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jArray.length()==0) {
            }
        } else if (tag.equals("2")){
            //first do nothing
        }
    }

    /**
     * Reloads the list with the search key.
     */
    private void afterSearchPicked(String key) {
        // The title becomes a fixed label with the search key in parentheses; then the search UI
        // is closed and the list is reloaded.
        getSupportActionBar().setTitle(String.format("貨架(" + key + ")"));
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(key);
    }

    /**
     * Requests the schedule JSON from the server.
     */
    public void loadTableView(String searchLabel) {
        // A new dialog is made for each request and stored in the field, so processFinish
        // dismisses the one from the latest request; touches outside it do not close it.
        dialog = new ProgressDialog(staffList.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        MyHttp asyncTask = new MyHttp();
        // With the delegate set, MyHttp reports back through processFinish, passing the second
        // execute argument as the tag.
        asyncTask.delegate = this;

        SharedPreferences getPrefs = getSharedPreferences("Login", MODE_PRIVATE);
        String uName = getPrefs.getString("Unm", "");
        String uPW = getPrefs.getString("Psw", "");

        // A stored "lang" of "zh" selects stringChi; any other value, including none, selects
        // stringEng.
        String lang = "stringEng";
        if (getSharedPreferences("Login", MODE_PRIVATE).getString("lang", "").equals("zh")) {
            lang = "stringChi";
        }else{
            lang = "stringEng";
        }
        // Credentials are URL-encoded so spaces or "&" do not break the query; for example, "a
        // b&c" becomes "a+b%26c".
        asyncTask.execute(getString(R.string.link) + "getSchedule2.php?languge=" + lang + "&memberName=" + encodeParam(uName) + "&loginPW=" + encodeParam(uPW), "1");

    }

    //url-encode a query parameter value
    private static String encodeParam(String value) {
        try {
            // UTF-8 is always supported by Java, so the fallback to the raw value is not expected
            // to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }








    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse transition when going back.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Shows an alert when the network request failed.
     */
    public void nonetwork(){
        // Builds an alert whose only button closes it; no retry is made.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })

                .setTitle(R.string.nonetwork_title);
        AlertDialog dialog = builder1.create();
        dialog.show();
        return ;
    }
}
