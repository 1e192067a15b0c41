/*
 * Lists coupons fetched from a server, two to a row, and lets the member open one in a panel that
 * slides up from below the screen and claim or exchange it there. onCreate wires the toolbar,
 * swipe-to-refresh and views, then loadTableView sends a list request tagged "1". processFinish
 * turns that reply into News rows for couponListAdapter and, when the activity was started with a
 * coupon ID, opens that coupon's panel at once. A row tap reaches onButtonClickListner, which
 * fills the panel and slides it up; getThisCouponAction sends a claim request tagged "3", whose
 * reply shows a result dialog. The detailshowIndex flag records whether the panel is up and gates
 * taps, the back key and the my-coupons button.
 */
package com.gartafen.ideastore;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server replies through AsyncResponse.processFinish and row taps through the adapter's
 * button listener; the SearchView callbacks are implemented but return false.
 */
public class couponList extends AppCompatActivity implements AsyncResponse,SearchView.OnQueryTextListener,couponListAdapter.customButtonListener ,searchOptionAdapter.customButtonListener{
    /**
     * Replaced by each request, so processFinish dismisses the dialog of the most recent request.
     */
    ProgressDialog dialog;
    /**
     * Rows built from the latest list reply; loadTableView swaps in a new empty list before each
     * request and processFinish appends to it.
     */
    ArrayList<News> newsList;
    ArrayList<News> newsListSearchOption1;
    ArrayList<News> newsListSearchOption2;
    ArrayList<News> filteredNewsList = new ArrayList<>();
    int joinCount = 0;
    SearchView user_search;
    private static final String TAG = "marketList";
    ListView list;
    ListView seachOptionlist1;
    ListView seachOptionlist2;
    RelativeLayout searchOptionView;
    searchOptionAdapter  adapterSearch;
    /**
     * Inner array of the latest list reply: one element per row, each an array of one or two
     * coupon objects; also scanned to find comeInCouponID.
     */
    JSONArray jArray = new JSONArray();
    JSONArray jArrayOrg;
    JSONArray jArraySearchOption1;
    JSONArray jArraySearchOption2;
    JSONArray jArraySearchOptionTempHoldOption2;
    String comeInString;
    private BottomNavigationView bottomNavigationView;
    int mCartItemCount = 0;
    /**
     * Sent as searchWord2 in every list request, as searchIndexClick2 is sent as searchWord3, both
     * without URI encoding.
     */
    String searchIndexClick1 = "";
    String searchIndexClick2 = "";
    MenuItem searchItem;
    MenuItem carItem;
    TextView textCartItemCount;
    int pageNum = 1;
    String unm;
    String pass;
    String shopName;
    /**
     * Row layout given to every couponListAdapter this class creates.
     */
    int shopStyle = R.layout.row_couponlist;
    TextView topic;
    View view;
    Toolbar toolbar;
    ConstraintLayout couponDetailView;
    ConstraintLayout couponParentView;
    Button couponUseThisBtn;
    TextView nocoupontextview;
    /**
     * Screen height in pixels, used by scheduleMove as the distance that puts the detail panel
     * just off the bottom of the screen.
     */
    float height;
    /**
     * True from the moment a coupon is chosen until the panel is sent back; while true, row taps
     * and couponAction are ignored and the back key closes the panel instead of leaving.
     */
    boolean detailshowIndex = false;

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    TextView coupon1TV;
    TextView coupon2TV;
    TextView coupon3TV;
    ImageView couponImage;
    Button couponGetButton;
    /**
     * ID of the coupon shown in the panel; getThisCouponAction sends it as couponID.
     */
    String selectedCouponID = "";
    /**
     * Coupon to open as soon as the list arrives; null when the intent had no such extra, and set
     * to "" once opened so later reloads do not reopen it.
     */
    String comeInCouponID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        jArraySearchOption1 = new JSONArray();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // May be null; processFinish checks for null before reading its length.
        comeInCouponID = getIntent().getStringExtra("comeInCouponID");
        SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
        unm = sharedPref.getString("Unm", "");
        pass = sharedPref.getString("Psw", "");
        // Stores the login so the class can use it; loadTableView and getThisCouponAction read
        // their own copies again from the same preferences.
        setProgressBarIndeterminateVisibility(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle(getResources().getString(R.string.coupon_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.Gray_button));
        toolbar.inflateMenu(R.menu.menu_news_list);
        searchItem = toolbar.getMenu().findItem(R.id.search_id);
        // Search and cart toolbar items start hidden; their listeners below still handle them if
        // shown.
        searchItem.setVisible(false);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search item also hides the search option panel.
                searchOptionView.setVisibility(View.GONE);
                user_search.clearFocus();
                return true;
            }
        });
        carItem = toolbar.getMenu().findItem(R.id.action_cart);
        carItem.setVisible(false);
        View sub_view = MenuItemCompat.getActionView(carItem);
        textCartItemCount = (TextView) sub_view.findViewById(R.id.cart_badge);
        sub_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cart opens only when checklogIn returns true; otherwise the tap does nothing
                // here.
                if(MainActivity.checklogIn(couponList.this)){
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    Intent intent = new Intent(couponList.this,marketCart.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                }
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toolbar.getRootView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Toggles the search option panel each time the search item is tapped.
                if(item.getItemId() == R.id.search_id) {
                    if(searchOptionView.getVisibility() == View.VISIBLE){
                        searchOptionView.setVisibility(View.GONE);
                    }else{
                        searchOptionView.setVisibility(View.VISIBLE);
                    }
                }  else if(item.getItemId() == R.id.action_cart) {

                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });
        // The toolbar is used on its own with its own inflated menu, so the theme's action bar is
        // hidden.
        getSupportActionBar().hide();
        // The toolbar listeners above read searchOptionView only when fired, so assigning it after
        // them works.
        searchOptionView = (RelativeLayout) findViewById(R.id.searchOptionView);
        searchOptionView.setVisibility(View.GONE);
        list = (ListView) findViewById(R.id.marketListView);
        seachOptionlist1 = (ListView) findViewById(R.id.searchOptionListView1);
        seachOptionlist2 = (ListView) findViewById(R.id.searchOptionListView2);
        // Must come after list is found, because loadTableView sets an adapter on it right away.
        loadTableView("");
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout. setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                loadTableView("");
                // The spinner is stopped at once; the progress dialog from loadTableView shows the
                // loading state instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        couponParentView = (ConstraintLayout)findViewById(R.id.goMyCoupon);
        couponUseThisBtn = (Button) findViewById(R.id.couponUseThisBtn);
        couponDetailView = (ConstraintLayout)findViewById(R.id.couponDetailView);
        nocoupontextview = (TextView)findViewById(R.id.nocoupontextview);
        nocoupontextview.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Full display height in pixels, e.g. 1920 on a 1080x1920 screen; every later panel move
        // uses this value.
        height = metrics.heightPixels ;
        // Start with the detail panel moved below the screen
        scheduleMove("hide",couponDetailView,0,height);
        // These views are filled by onButtonClickListner and by processFinish when a coupon is
        // opened.
        couponImage = (ImageView)findViewById(R.id.imageView8);
        coupon1TV = (TextView) findViewById(R.id.couponTopic1);
        coupon2TV = (TextView) findViewById(R.id.couponTopic2);
        coupon3TV = (TextView) findViewById(R.id.couponTopic3);
        couponGetButton = (Button)findViewById(R.id.couponGetButton);

    }

    /**
     * Handles taps from couponListAdapter; only the "godetail" action is acted on, and value is
     * the coupon's full JSON text that processFinish stored with setItemDetail12 or
     * setItemDetail22.
     */
    @Override
    public void onButtonClickListner(int position, String value, String action, View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if(Objects.equals(action, "godetail")){
            // Flag is set before parsing so repeated taps during the slide do not refill the
            // panel.
            if(!detailshowIndex) {
                detailshowIndex = true;
                try {
                    JSONObject mJson = new JSONObject(value);
                    selectedCouponID = (mJson.getString("cpID"));

                    // Image URL is link + "image/" + appID + "_cp_" + cpID + ".png"; cpID 42 gives
                    // a name ending in "_cp_42.png".
                    String url = String.format(getString(R.string.link) + "image/" + getString(R.string.appID) + "_cp_" + selectedCouponID + ".png");
                    new LoadPhoto(couponImage).execute(new String[]{url});

                    coupon1TV.setText((mJson.getString("cpTopic")));
                    coupon2TV.setText((mJson.getString("cpDetail")));
                    coupon3TV.setText((mJson.getString("cpUseExpTimeFinal")));
                    // cpCost stays 0 when cpCost is not a whole number, so a value such as "abc"
                    // makes the coupon count as free.
                    int cpCost = 0;
                    try {
                        cpCost = Integer.parseInt(mJson.getString("cpCost"));
                    } catch (final NumberFormatException e) {

                    }
                    // Four button states: free and usable gives "get" in green, free and not
                    // usable gives "got" in gray, paid and usable gives "exchange" in green, paid
                    // and not usable gives "exchanged" in gray; cpCost "50" with cpMemCanUse "No"
                    // gives "exchanged" in gray.
                    if(cpCost==0){
                        if(Objects.equals(mJson.getString("cpMemCanUse"), "Yes")){
                            couponGetButton.setText(getResources().getString(R.string.coupon_get));
                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.greenFun));
                        }else{
                            couponGetButton.setText(getResources().getString(R.string.coupon_got));
                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.Gray50));
                        }
                    }else {
                        if(Objects.equals(mJson.getString("cpMemCanUse"), "Yes")){
                            couponGetButton.setText(getResources().getString(R.string.coupon_exchange));
                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.greenFun));
                        }else{
                            couponGetButton.setText(getResources().getString(R.string.coupon_exchanged));
                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.Gray50));
                        }
                    }

                    // Slides the panel up from height to its place over 300 ms.
                    scheduleMove("show",couponDetailView,300,height);

                } catch (JSONException e) {
                    // Clears the flag so a failed parse does not block later taps.
                    detailshowIndex = false;
                    e.printStackTrace();
                }
            }
        }
    }

    public void processFinish(StringBuilder output, String outputType) {
        // Dismissed before any branch, including the no-network case.
        dialog.dismiss();
        if(output ==null){
            nonetwork();
        }else {
            // List reply: an outer array whose first element holds the rows; [[[{A},{B}],[{C}]]]
            // gives two rows, A beside B and C alone.
            if (outputType.equals("1")) {
                try {
                    jArrayOrg = new JSONArray(output.toString());
                    jArray = new JSONArray();
                    // Replaces the new empty array just created, so only the first element of the
                    // reply is used.
                    jArray = jArrayOrg.getJSONArray(0);
                    if(jArray.length()==0){
                        nocoupontextview.setVisibility(View.VISIBLE);
                    }else{
                        nocoupontextview.setVisibility(View.GONE);
                    }
                    for (int ii = 0; ii < jArray.length(); ii++) {
                        News news1 = new News();

                        // First coupon of the row always fills slot 1.
                        JSONObject mJson = jArray.getJSONArray(ii).getJSONObject(0);
                        news1.setItemID1((mJson.getString("cpID")));
                        news1.setItemDetail1((mJson.getString("cpTopic")));
                        // The whole coupon JSON is kept so a later tap can rebuild the panel
                        // without another request.
                        news1.setItemDetail12((mJson.toString()));//need to transfer the whole text to Detail
                        int cpCost = 0;
                        try {
                            cpCost = Integer.parseInt(mJson.getString("cpCost"));
                        } catch (final NumberFormatException e) {

                        }
                        // A cost of 50 shows as "50" plus the short point unit; 0, negative or
                        // unparsable costs show the free label.
                        if (cpCost>0) {
                            news1.setItemPrice1(mJson.getString("cpCost") + " " + getResources().getString(R.string.profile_mem_point_unit_short));
                        } else {
                            news1.setItemPrice1(getResources().getString(R.string.coupon_get_free));
                        }
                        String s= String.format(getString(R.string.link) + "image/" + getString(R.string.appID) + "_cp_" + mJson.getString("cpID") + ".png");
                        news1.setItemImage1(s);
                        // A row with one coupon gets empty strings for every slot 2 field.
                        if(jArray.getJSONArray(ii).length()>1) {
                            mJson = jArray.getJSONArray(ii).getJSONObject(1);
                            news1.setItemID2((mJson.getString("cpID")));
                            news1.setItemDetail2((mJson.getString("cpTopic")));
                            news1.setItemDetail22((mJson.toString()));//need to transfer the whole text to Detail
                            cpCost = 0;
                            try {
                                cpCost = Integer.parseInt(mJson.getString("cpCost"));
                            } catch (final NumberFormatException e) {

                            }
                            if (cpCost>0) {
                                news1.setItemPrice2(mJson.getString("cpCost") + " " + getResources().getString(R.string.profile_mem_point_unit_short));
                            } else {
                                news1.setItemPrice2(getResources().getString(R.string.coupon_get_free));
                            }
                            s = String.format(getString(R.string.link) + "image/" + getString(R.string.appID) + "_cp_" + mJson.getString("cpID") + ".png");
                            news1.setItemImage2(s);
                        }else{
                            news1.setItemID2(("" ));
                            news1.setItemDetail2(("" ));
                            news1.setItemDetail22((""));
                            news1.setItemPrice2(("" ));
                            news1.setItemImage2(("" ));
                        }
                        newsList.add(news1);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // This local refers to newsList itself, not the field of the same name, so the
                // adapter shows exactly the rows built above.
                ArrayList<News> filteredNewsList = newsList;
                couponListAdapter customAdapter = new couponListAdapter(getApplicationContext(), shopStyle, filteredNewsList);
                // Only this adapter gets the tap listener; the placeholder adapter set in
                // loadTableView has none.
                customAdapter.setCustomButtonListner(this);
                list.setAdapter(customAdapter);
                // Opens the panel for the coupon named in the intent by checking both slots of
                // every row.
                if(comeInCouponID!=null){
                    if(comeInCouponID.length()>0){
                        try{
                            for(int int_option=0;int_option<jArray.length();int_option++) {
                                // Starts empty each row, so mJson.length() is above 0 only when
                                // one of this row's slots matched.
                                JSONObject mJson = new JSONObject();
                                if(Objects.equals(comeInCouponID, jArray.getJSONArray(int_option).getJSONObject(0).getString("cpID"))){
                                    mJson = jArray.getJSONArray(int_option).getJSONObject(0);
                                }
                                if(jArray.getJSONArray(int_option).length()>1){
                                    if(Objects.equals(comeInCouponID, jArray.getJSONArray(int_option).getJSONObject(1).getString("cpID"))){
                                        mJson = jArray.getJSONArray(int_option).getJSONObject(1);
                                    }
                                }
                                if(mJson.length()>0){
                                    detailshowIndex = true;
                                    selectedCouponID = (mJson.getString("cpID"));

                                    String url = String.format(getString(R.string.link) + "image/" + getString(R.string.appID) + "_cp_" + selectedCouponID + ".png");
                                    new LoadPhoto(couponImage).execute(new String[]{url});

                                    coupon1TV.setText((mJson.getString("cpTopic")));
                                    coupon2TV.setText((mJson.getString("cpDetail")));
                                    coupon3TV.setText((mJson.getString("cpUseExpTimeFinal")));
                                    int cpCost = 0;
                                    try {
                                        cpCost = Integer.parseInt(mJson.getString("cpCost"));
                                    } catch (final NumberFormatException e) {

                                    }
                                    if(cpCost==0){
                                        if(Objects.equals(mJson.getString("cpMemCanUse"), "Yes")){
                                            couponGetButton.setText(getResources().getString(R.string.coupon_get));
                                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.greenFun));
                                        }else{
                                            couponGetButton.setText(getResources().getString(R.string.coupon_got));
                                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.Gray50));
                                        }
                                    }else {
                                        if(Objects.equals(mJson.getString("cpMemCanUse"), "Yes")){
                                            couponGetButton.setText(getResources().getString(R.string.coupon_exchange));
                                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.greenFun));
                                        }else{
                                            couponGetButton.setText(getResources().getString(R.string.coupon_exchanged));
                                            couponGetButton.setBackgroundColor(getResources().getColor(R.color.Gray50));
                                        }
                                    }

                                    // Same fill and slide as onButtonClickListner, without the
                                    // detailshowIndex guard.
                                    scheduleMove("show",couponDetailView,300,height);
                                    // Cleared so the refresh and post-claim reloads do not open
                                    // the panel again.
                                    comeInCouponID = "";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if (outputType.equals("3")) {
                try {
                    JSONObject mJson = new JSONObject(output.toString());
                    // This local holds the result word and hides the pass field only inside this
                    // block.
                    String pass = mJson.getString("result");

                    // "done" reloads the list so costs and button states change, and closing the
                    // dialog slides the panel away; "fail" shows the server message and leaves the
                    // panel up.
                    if(Objects.equals(pass, "done")){
                        loadTableView("");
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setMessage(mJson.getString("msg"))
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        detailshowIndex = false;
                                        scheduleMove("back",couponDetailView,300,height);
                                        dialog.dismiss();
                                    }
                                }).setTitle(mJson.getString("topic")).create();
                        alert.show();
                    }else if(Objects.equals(pass, "fail")){
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setMessage(mJson.getString("msg"))
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).setTitle(mJson.getString("topic")).create();
                        alert.show();
                    }else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setMessage(getResources().getString(R.string.fail_submit_order_unknown))
                                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).setTitle(getResources().getString(R.string.fail_submit_order)).create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage(getResources().getString(R.string.fail_submit_order_unknown))
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).setTitle(getResources().getString(R.string.fail_submit_order)).create();
                    alert.show();
                }
            }
        }
    }



    /**
     * Returning false leaves query handling to the SearchView's default behaviour.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }
    public boolean onClose() {
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Starts a list request and clears the list on screen; in_str is sent URI-encoded as
     * searchWord, and every call here passes "".
     */
    public void loadTableView(String in_str) {
        // A new dialog for each request; processFinish dismisses it when the reply arrives.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp myHttp = new MyHttp();
        myHttp.delegate=this;
        SharedPreferences sharedPref = getSharedPreferences("Login",MODE_PRIVATE);
        String unm = sharedPref.getString("Unm", "");
        String pass = sharedPref.getString("Psw", "");
        String lang = "stringEng";
        SharedPreferences check_lang = getSharedPreferences("Login", MODE_PRIVATE);
        String check_lang_string = check_lang.getString("lang", "");
        // Language parameter is "stringChi" only when the stored lang is exactly "zh"; any other
        // value, including an unset one, gives "stringEng".
        if(check_lang_string.equals("zh")){lang = "stringChi";}
        // Member name and password are URI-encoded into the query; the second array element, "1",
        // is the tag processFinish branches on.
        myHttp.execute(new String[]{getString(R.string.link) + "couponList.php?languge=" + lang + "&searchWord=" +Uri.encode(in_str)+"&searchWord2="+searchIndexClick1+"&searchWord3="+searchIndexClick2+"&memberName="+Uri.encode(unm)+"&loginPW="+Uri.encode(pass),"1"});

        // Fresh lists drop the old rows, so a reload does not append to the previous result.
        newsList = new ArrayList<>();
        newsListSearchOption1= new ArrayList<>();
        newsListSearchOption2= new ArrayList<>();

        // Empty placeholder adapter so stale rows vanish while waiting; processFinish replaces it.
        couponListAdapter customAdapter = new couponListAdapter(getApplicationContext(), shopStyle, newsList);
        list.setAdapter(customAdapter);
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }
    @Override
    public void onBackPressed() {
        if(searchOptionView.getVisibility()==View.VISIBLE) {
            searchOptionView.setVisibility(View.GONE);
            user_search.clearFocus();
            searchItem.collapseActionView();
        }else if(detailshowIndex){
            detailshowIndex = false;
            scheduleMove("back",couponDetailView,300,height);
        } else{
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
    /**
     * Shown by processFinish when a request returns null output.
     */
    public void nonetwork(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.nonetwork_title).create();
        alert.show();
    }
    public void couponAction(View view){
         // Opens the member's coupons only when logged in and no coupon panel is up.
         if(MainActivity.checklogIn(this) && !detailshowIndex){
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            Intent intent = new Intent(this, couponMy.class);
            intent.putExtra("info1", "view");
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.enter,R.anim.exit);
        }
    }

    /**
     * Moves the detail panel by option: "show" slides it up from height to 0 over time ms, "back"
     * slides it down to height over time ms, "hide" puts it at height at once; other strings do
     * nothing.
     */
    private void scheduleMove(String option,final ConstraintLayout linearLayout, int time,float height) {
        if(Objects.equals(option, "show")) {
            // The update listener clears all four paddings, removing the offset that "back" and
            // "hide" leave on the layout before the slide up.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(linearLayout.getPaddingRight(), 0);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    linearLayout.setPadding(0, 0, 0, 0);
                }
            });
            valueAnimator.setDuration(time);
            valueAnimator.start();
            // Starts the view height pixels below its place and moves it to 0, e.g. 1920 down to
            // 0.
            TranslateAnimation slide = new TranslateAnimation(0, 0, height, 0);
            slide.setDuration(time);
            slide.setAnimationListener(new Animation.AnimationListener() {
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
            linearLayout.startAnimation(slide);
        }
        if(Objects.equals(option, "back") ){
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, height);
            slide.setDuration(time);
            // fillAfter keeps the view drawn at the end position after the animation ends.
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The padding shifts the content down by height, e.g. top 1920 and bottom
                    // -1920, so it stays off screen once the animation's transform is gone.
                    linearLayout.setPadding(0, Math.round(height), 0, Math.round(-height));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            linearLayout.startAnimation(slide);

        }

        if(Objects.equals(option, "hide") ){

            // Zero-length move from height to height that only places the panel off screen, used
            // once in onCreate.
            TranslateAnimation slide = new TranslateAnimation(0, 0, height,height);
            slide.setDuration(0);
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same padding offset as "back", so a later "show" can start from the same
                    // state.
                    linearLayout.setPadding(0, Math.round(height), 0, Math.round(-height));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            linearLayout.startAnimation(slide);
        }
    }
    /**
     * Sends a claim request for selectedCouponID tagged "3" when the member is logged in;
     * otherwise nothing is sent.
     */
    public void getThisCouponAction(View view) {
        if(MainActivity.checklogIn(this)){
            // Replaces the dialog field, so processFinish dismisses this dialog when the claim
            // reply arrives.
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            MyHttp myHttp;
            myHttp = new MyHttp();
            myHttp.delegate=this;

            SharedPreferences sharedPref = getSharedPreferences("Login",MODE_PRIVATE);
            String unm = sharedPref.getString("Unm", "");
            String pass = sharedPref.getString("Psw", "");
            String lang = "stringEng";
            SharedPreferences check_lang = getSharedPreferences("Login", MODE_PRIVATE);
            String check_lang_string = check_lang.getString("lang", "");
            if(check_lang_string.equals("zh")){lang = "stringChi";}
            // The reply goes to processFinish's "3" branch, which shows the result and reloads the
            // list on "done".
            myHttp.execute(new String[]{getString(R.string.link) + "couponGetAction.php?couponID="+selectedCouponID+"&memberName="  + Uri.encode(unm) +"&loginPW="+Uri.encode(pass)+"&languge="+lang,"3"});
        }
    }
}
