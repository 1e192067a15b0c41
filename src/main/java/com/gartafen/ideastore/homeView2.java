/*
 * Runs a home screen that fetches one JSON array from the server and spreads it over several
 * views. getSchedule sends the request through MyHttp, and processFinish receives the reply: index
 * 0 fills the side-menu member header, index 1 the menu entries, index 2 the booking reminders,
 * index 3 the header and contact details, and index 4 the home sections. makeHome2List and
 * makeMenu turn those arrays into adapters, and taps come back through onButtonClickListner or the
 * menu click listener to goclass, which starts the target activity. menuShow, menuBack and
 * menuHide slide the side menu in and out, using the screen width measured in onCreate and the
 * menuOpen flag they share.
 */
package com.gartafen.ideastore;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as MyHttp's delegate through processFinish and as homeView2Adapter's button listener, so
 * adapter rows report their taps back to this activity.
 */
public class homeView2 extends AppCompatActivity implements AsyncResponse, homeView2Adapter.customButtonListener, View.OnTouchListener {

    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    private static final String TAG = "home2List";
    MenuItem searchItem;
    SearchView user_search;
    RelativeLayout searchOptionView;

    String unm, pass, selectedStaffID;
    TextView topic;
    JSONArray jArrayMenu, jArrayPhoto;

    ArrayList<News> homeList, newsList;
    TextView headText1, headText2, menuheadText1,menuheadText2;
    ImageView headIcon,menuheadIcon, naviBackfround;
    ListView list, home2List;

    ConstraintLayout motherView,menuView;

    ProgressDialog dialog;
    JSONArray jArray;
    /**
     * Holds the home sections taken from index 4 of the reply. Because it is static, every
     * instance of this activity shares it. List row j shows section j-1, because row 0 is the
     * header row.
     */
    static JSONArray jArrayMidInfor;
    /**
     * Set to the first object of the array at index 0 of the reply; its memberId, memberNickName
     * and memRemPoint fill the side-menu header.
     */
    JSONObject jArrayMemberInfo;
    /**
     * Object at index 3 of the reply. It supplies the header row texts and image, and the
     * phoneNumber, emailAddress, emailTopic, emailText and whatsappNumber keys read by the last
     * row's buttons.
     */
    JSONObject jsonContact;
    Button goButton;
    ImageButton menuButton, scanQrButton;


    float height, width;


    int joinCount = 0;
    int mCartItemCount = 0;
    int pageNum = 1;

    String comeInString;
    TextView textCartItemCount;
    /**
     * True from the moment menuShow starts until menuBack runs; callers check it so an open menu
     * is not slid in a second time.
     */
    boolean menuOpen = false;
    /**
     * Records whether the scroll listener has faded the navigation background in, so each fade
     * runs once per change rather than on every scroll callback.
     */
    boolean naviOpen = false;
    Boolean openWhatsapp;
    /**
     * Handles taps from homeView2Adapter. An empty type means an item inside a section was tapped:
     * position is the list row and subPostion the index in that section's "array". For example,
     * position 2 with subPostion 0 reads jArrayMidInfor[1].array[0]. A non-empty type means a
     * section-level button. The type "end" belongs to the last row, and its value picks the
     * action.
     */
    public void onButtonClickListner(int position, String value, String type, final View v,int subPostion) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if(type.length() == 0) {
            try {
                // Subtracts one because makeHome2List puts the header at row 0, so section k sits
                // at row k+1.
                String typeStr = jArrayMidInfor.getJSONObject(position-1).getString("type");
                if (Objects.equals(typeStr, "shop")) {
                    // The item's ID opens the product detail page; when the ID is empty the tap
                    // does nothing.
                    String itemID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("itemID");
                    if(itemID.length()>0){
                        goclass("shopproductview", itemID);
                    }
                }
                if (Objects.equals(typeStr, "book")) {
                    String booktoindexid = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("bkIndexID");
                    if(booktoindexid.length()>0) {
                        Intent intent = new Intent(this, staffList.class);
                        intent.putExtra("comeInToIndex2ID", booktoindexid);
                        startActivity(intent);
                    }

                }
                if (Objects.equals(typeStr, "blog")) {
                    String comeInID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("blogID");
                    String youTubeID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("blogVideoLink");
                    // A blog entry that has both an ID and a video link plays the video; one with
                    // only an ID opens the feed at that blog; one with an empty ID does nothing.
                    if(comeInID.length()>0 && youTubeID.length()>0) {
                        Intent intent = new Intent(this, feedsYoutube.class);
                        intent.putExtra("videoID", youTubeID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }else if(comeInID.length()>0){
                        goclass("newfeedview", comeInID);
                    }

                }
                if (Objects.equals(typeStr, "coupon")) {
                    String comeInCouponID = jArrayMidInfor.getJSONObject(position-1).getJSONArray("array").getJSONObject(subPostion).getString("cpID");
                    if(comeInCouponID.length()>0) {
                        goclass("couponview", comeInCouponID);
                    }
                }
            } catch (JSONException e) {
                // A missing key makes getString throw, so the tap only logs a trace and opens
                // nothing.
                e.printStackTrace();

            }

        }else {
            if (Objects.equals(type, "shop")) {
                try {
                    // Stores the section's var1 as the shop subtype before opening the shop list,
                    // so the next getSchedule request sends it as subShop.
                    saveSubSHop(jArrayMidInfor.getJSONObject(position-1).getString("var1"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goclass("shopview", "");
            }
            if (Objects.equals(type, "book")) {
                goclass("bookingview", "");
            }
            if (Objects.equals(type, "blog")) {
                goclass("newfeedview", "");
            }
            if (Objects.equals(type, "coupon")) {
                goclass("couponview", "");
            }
            if (Objects.equals(type, "end")) {
                //only for last cell button.
                if (Objects.equals(value, "goqr")) {
                    goclass("showqrview", "");
                }
                if (Objects.equals(value, "morefunction")) {
                    // Skips the slide-in when the menu is already open.
                    if (!menuOpen) {
                        menuShow(menuView, 500);
                    }
                }
                if (Objects.equals(value, "phone")) {
                    try {
                        // Uses the contact object from the last reply; if the key is absent the
                        // exception is logged and no call is placed.
                        phonecall(jsonContact.getString("phoneNumber"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Objects.equals(value, "email")) {
                    try {
                        sendEmail(jsonContact.getString("emailAddress"),jsonContact.getString("emailTopic"),jsonContact.getString("emailText"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (Objects.equals(value, "whatsapp")) {
                    try {
                        sendWhatapp(jsonContact.getString("whatsappNumber"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Parses the subtype and saves it under "Login". A parse failure gives 0, which clears the
     * stored value; a positive number is stored as given; a negative one leaves the earlier value
     * in place. When the appID resource equals "018", nothing is stored at all. For example, "3"
     * stores "3", "abc" stores "", and "-2" changes nothing.
     */
    public void saveSubSHop(String toStoreSubType){
        int subTypeNum = 0;
        try {
            subTypeNum = Integer.parseInt(toStoreSubType);
        } catch (NumberFormatException nfe) {
        }
        if (!getString(R.string.appID).equals("018")) {
            if (subTypeNum == 0 ) {
                SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
                editor.putString("shopSubType", "");
                // commit writes the value synchronously, so it is on disk before the caller goes
                // on to navigate.
                editor.commit();
            } else if(subTypeNum>0){
                SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
                editor.putString("shopSubType", toStoreSubType);
                editor.commit();
            }
        }
    }

    public void goScenQrCodeAction(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        goclass("scanqrview", "");
    }

    /**
     * Measures the screen before super.onCreate; the width is the distance the side menu travels.
     * The JSON fields start out empty so the reads in later methods find a container until
     * processFinish replaces them.
     */
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        jArrayPhoto = new JSONArray();
        jArrayMemberInfo = new JSONObject();
        jArrayMidInfor = new JSONArray();
        jsonContact = new JSONObject();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width  = outMetrics.widthPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2_view);


        menuheadIcon = (ImageView)findViewById(R.id.headiconimage);
        menuheadText1 = (TextView) findViewById(R.id.tvmenu1);
        menuheadText2 = (TextView) findViewById(R.id.tvmenu2);
        menuView = (ConstraintLayout) findViewById(R.id.menuView);
        menuButton= (ImageButton) findViewById(R.id.imageButton2);
        scanQrButton= (ImageButton) findViewById(R.id.imageButton13);
        naviBackfround = (ImageView) findViewById(R.id.imageView58);
        motherView = (ConstraintLayout)findViewById(R.id.motherView);

        // When the home2TextColoe resource is "1", the menu and scan icons are gray, otherwise
        // white. The scroll listener applies the same choice again when the list returns to the
        // top.
        if (Objects.equals(getResources().getString(R.string.home2TextColoe), "1")) {
            menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_gray));
            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_gray));
        }else {
            menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_white));
            scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_white));
        }
        home2List = (ListView)findViewById(R.id.infoListView);
        home2List.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When row 1 becomes the first visible row, the header has scrolled away: the
                // navigation background fades in and the icons turn gray so they stay visible on
                // it. When row 0 is first again, the background fades out and the configured
                // colour returns.
                if(firstVisibleItem ==1 && !naviOpen){
                    naviBackfround.setAlpha(1.0f);
                    naviOpen = true;
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0 , 1);
                    alphaAnimation.setDuration(500);
                    // fillAfter keeps the final alpha once the animation ends; without it the
                    // background would jump back to its earlier look.
                    alphaAnimation.setFillAfter(true);
                    naviBackfround.startAnimation(alphaAnimation);
                    menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_gray));
                    scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_gray));
                }
                if(firstVisibleItem ==0 && naviOpen){
                    naviOpen = false;
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1 , 0);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    naviBackfround.startAnimation(alphaAnimation);
                    if (Objects.equals(getResources().getString(R.string.home2TextColoe), "1")) {
                        menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_gray));
                        scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_gray));
                    }else {
                        menuButton.setImageDrawable(getResources().getDrawable(R.drawable.home_munu_300_white));
                        scanQrButton.setImageDrawable(getResources().getDrawable(R.drawable.home_scanicon_300_white));
                    }
                }
            }
        });



        // Starts the request; the views are filled later, when processFinish receives the reply.
        getSchedule(null);
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();
        list = (ListView) findViewById(R.id.menuList);
        list.setClickable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Ignores rows beyond the menu array, so a tap never indexes past the data.
                if (jArrayMenu.length()>position) {
                    String menuType = "";
                    try {
                        menuType = jArrayMenu.getJSONObject(position).getString("menuType").toString();
                        if(menuType.equals("shopview")){
                            try {
                                // Shop entries carry their subtype in menuVar1, and it is saved
                                // before navigating, as a shop section tap does.
                                saveSubSHop(jArrayMenu.getJSONObject(position).getString("menuVar1"));
                            } catch (NumberFormatException nfe) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If reading menuType failed it stays empty, and goclass matches no type, so
                    // nothing opens.
                    goclass(menuType,"");
                }

            }
        });
        // Places the menu off-screen at once so it starts out hidden.
        menuHide(menuView);
    }

    /**
     * Makes one News row per menu entry, holding only its menuName. A new list is created only
     * when the array is non-empty, and an entry without menuName still adds an empty row.
     */
    private void makeMenu(){
        if (jArrayMenu.length() > 0) {
            newsList = new ArrayList<News>();
        }
        for( int j = 0;j < jArrayMenu.length();j++){
            News news = new News();
            try {
                news.setItemDetail1(jArrayMenu.getJSONObject(j).getString("menuName").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            newsList.add(news);
        }
        menuAdapter adapter = new menuAdapter(this.getApplicationContext(), R.layout.row_homemenu, newsList);
        list.setAdapter(adapter);

    }
    /**
     * Builds sections+2 rows. Row 0 is the header from jsonContact (typeNum 0). Rows 1..n map each
     * section's type to typeNum: shop 1, book 2, blog 3, coupon 4, anything else 0. The last row
     * has typeNum 5 and carries the whole contact object as a string. For example, 3 sections give
     * 5 rows, and row 4 is the contact row. When there are no sections, the list is left as it
     * was.
     */
    private void makeHome2List(){
        if(jArrayMidInfor.length() > 0){
            try {
                homeList = new ArrayList<News>();
                for( int j = 0;j < jArrayMidInfor.length()+2;j++){
                    News news = new News();
                    if(j==0){
                        news.setTypeNum(0);
                        news.setItemDetail1(jsonContact.getString("home2topic"));
                        news.setItemDetail2(jsonContact.getString("home2text"));
                        news.setItemDetail13(jsonContact.getString("home2image"));
                    }else if(j==jArrayMidInfor.length()+1){
                        news.setTypeNum(5);
                        news.setItemDetail2(jsonContact.toString());
                    }else if (Objects.equals(jArrayMidInfor.getJSONObject(j-1).getString("type"), "shop")) {
                        news.setTypeNum(1);
                        news.setItemDetail1(jArrayMidInfor.getJSONObject(j-1).getJSONArray("array").toString());
                        news.setItemDetail2(jArrayMidInfor.getJSONObject(j-1).getString("title").toString());
                        // positionNum records the row index; the adapter passes it back as
                        // position, which onButtonClickListner then reduces by one.
                        news.setPositionNum(j);
                    }else if (Objects.equals(jArrayMidInfor.getJSONObject(j-1).getString("type"), "book")) {
                        news.setTypeNum(2);
                        news.setItemDetail1(jArrayMidInfor.getJSONObject(j-1).getJSONArray("array").toString());
                        news.setItemDetail2(jArrayMidInfor.getJSONObject(j-1).getString("title").toString());
                        news.setPositionNum(j);
                    }else if (Objects.equals(jArrayMidInfor.getJSONObject(j-1).getString("type"), "blog")) {
                        news.setTypeNum(3);
                        news.setItemDetail1(jArrayMidInfor.getJSONObject(j-1).getJSONArray("array").toString());
                        news.setItemDetail2(jArrayMidInfor.getJSONObject(j-1).getString("title").toString());
                        news.setPositionNum(j);
                    }else if (Objects.equals(jArrayMidInfor.getJSONObject(j-1).getString("type"), "coupon")) {
                        news.setTypeNum(4);
                        news.setItemDetail1(jArrayMidInfor.getJSONObject(j-1).getJSONArray("array").toString());
                        news.setItemDetail2(jArrayMidInfor.getJSONObject(j-1).getString("title").toString());
                        news.setPositionNum(j);
                    }else {
                        news.setTypeNum(0);
                    }
                    homeList.add(news);
                }
            } catch (JSONException e) {
                // A JSON error stops the loop early, but the adapter below is still set with the
                // rows built so far.
                e.printStackTrace();
            }
            homeView2Adapter adapter = new homeView2Adapter(this, R.id.text, homeList);
            adapter.setCustomButtonListner(this);
            home2List.setAdapter(adapter);
        }
    }

    /**
     * An empty country makes a language-only locale. updateConfiguration applies the locale to
     * this Resources object, so strings loaded afterwards use it.
     */
    public void setLocale(String lang,String cuntry) {
        Locale myLocale;
        if (cuntry.equals("")){
            myLocale = new Locale(lang);
        }else {
            myLocale = new Locale(lang, cuntry);
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }




    /**
     * Index 2 of the reply is an object whose keys are dates in yyyyMMdd form. Each key maps to an
     * array whose first string is a time with the minutes in its last two digits: "1415" becomes
     * "14:15" and "930" becomes "9:30". Each entry schedules a broadcast to AlarmReceiver one hour
     * before that time.
     */
    private void loopToRegLocalNotic() throws JSONException {
        Intent myIntent = new Intent(this, AlarmReceiver.class);
        JSONObject copyJob = new JSONObject();
        copyJob = jArray.getJSONObject(2);
        if (copyJob.length()>0){
            for (int c = 0;c<copyJob.names().length();c++){
                String date = copyJob.names().getString(c);
                String timeString = copyJob.getJSONArray(date).getString(0);
                // The last two characters are the minutes and the rest is the hour, which matches
                // the single-digit H in the parse pattern.
                String timeMin = timeString.substring(timeString.length()-2);
                String timeTime = timeString.substring(0, timeString.length() -2);
                String dateString = date +" " +timeTime+":"+timeMin;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd H:mm");
                Date dateTime = null;
                SimpleDateFormat sdf = new SimpleDateFormat("Hmm");


                try {
                    dateTime = formatter.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateTime);
                calendar.add(Calendar.MINUTE, -60);  //remind one hour before the booking
                Calendar now = Calendar.getInstance();
                if (calendar.getTimeInMillis() > now.getTimeInMillis()) { // 時間已經過了就不用再排
                    String msg = getString(R.string.Your_booking_will_be_started) + " 1 " + getString(R.string.hour_later_Look_forward_to_serving_you);
                    myIntent.putExtra("topic", getString(R.string.Reminder));
                    myIntent.putExtra("msg",msg);
                    myIntent.putExtra("id",Integer.toString(c));
                    // The loop index c is the request code, so each date gets its own
                    // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of a pending alarm
                    // that already has the same code, as happens when the list is reloaded.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, c, myIntent,PendingIntent.FLAG_UPDATE_CURRENT );
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC_WAKEUP at an exact wall-clock time wakes the device to deliver the
                    // reminder.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }

            }
        }
        
    }

    /**
     * Maps a type string to a screen. Most types only choose a class, which is started at the end
     * with no extras. The feed, booking and coupon types with a non-empty comeInID start their
     * activity directly with the ID as an extra; the product type opens only when it has an ID.
     * "homeview" closes the side menu, and any unknown type does nothing. comeInID is read only
     * for the newfeedview, bookingview, shopproductview and couponview types.
     */
    private void goclass(String type,String comeInID){
        Class<?> goC = null;
        if(Objects.equals(type, "homeview")){
            menuBack(menuView, 500);
        }
        if(Objects.equals(type, "newfeedview")) {
            if(comeInID.length()>0){
                Intent intent = new Intent(this, feedsList.class);
                intent.putExtra("comeInBlogID",comeInID);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit );
            }else {
                goC = feedsList.class;
            }
        }
        if(Objects.equals(type, "shopview")) {
            goC = marketList.class;
        }
        if(Objects.equals(type, "bookingview")) {
            if(comeInID.length()>0){
                Intent intent = new Intent(this, scheduleList.class);
                intent.putExtra("selectedIndex2ID",comeInID);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit );
            }else {
                goC = staffList.class;
            }

        }
        if(Objects.equals(type, "showqrview")) {
            goC = qr_code_gen.class;
        }
        if(Objects.equals(type, "scanqrview")) {
            goC = qr_code_scan.class;
        }
        if(Objects.equals(type, "profileview")) {
            goC = profile_setting.class;
        }
        if(Objects.equals(type, "aboutusview")) {
            goC = about_us.class;
        }
        if(Objects.equals(type, "aboutusview")) {
            goC = about_us.class;
        }
        if(Objects.equals(type, "depositview")) {
            goC = marketPayment_customAmount.class;
        }
        if(Objects.equals(type, "paymentsub")) {
            goC = marketPayment_subList.class;
        }
        if (Objects.equals(type, "shoprecordview")) {
            goC = marketRecordList.class;
        }
        if(Objects.equals(type, "shopproductview")) {
            if(comeInID.length()>0){
                Intent intent = new Intent(this, marketItemDetail.class);
                intent.putExtra("name1",comeInID);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit );
            }
        }
        if (Objects.equals(type, "mcquestionview")) {
            goC = mcQuestionList.class;
        }
        if (Objects.equals(type, "couponview")) {
            if(comeInID.length()>0){
                Intent intent = new Intent(this, couponList.class);
                intent.putExtra("comeInCouponID",comeInID);
                // This path starts the coupon list without the enter/exit transition that the
                // other paths use.
                startActivity(intent);
            }else {
                goC = couponList.class;
            }
        }
        if(Objects.equals(type, "home2view")) {
            goC = homeView2.class;
        }
        if(Objects.equals(type, "restart")) {
            goC = member_Join.class;
        }
        if(Objects.equals(type, "referview")) {
            goC = memberReferList.class;
        }
        // The only place where the class-only types are started, so every one of them gets the
        // same transition.
        if(goC != null){
            Intent mainIntent = new Intent(this, goC);
            this.startActivity(mainIntent);
            overridePendingTransition(R.anim.enter, R.anim.exit );
        }
    }
    /**
     * Does nothing with any action and returns true, which marks each touch it receives as
     * consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        float X = event.getRawX();
        float Y = event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    private void sendWhatapp(String number)  {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");
            startActivity(sendIntent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }else{
            goclass("aboutusview",null);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that
     * exception is the "not installed" signal.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * ACTION_CALL dials at once and needs CALL_PHONE. Without that permission the about-us page
     * opens, and no permission is requested.
     */
    private void phonecall(String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            goclass("aboutusview",null);
        }else {
            startActivity(intent);
        }
    }
    /**
     * A mailto URI with the recipient limits the targets to email apps; the chooser lets the user
     * pick one.
     */
    private void sendEmail(String emailSendTo, String topic, String msg) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",emailSendTo, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, topic);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    /**
     * The hardware menu key opens the side menu and is consumed even when the menu is already
     * open; every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (!menuOpen) {
                    menuShow(menuView,500);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A zero-duration slide to -width with fillAfter hides the menu at once. At the end the
     * padding shifts the content by the screen width, the same offset that menuShow later clears.
     */
    private void menuHide(ConstraintLayout dView) {
        final ConstraintLayout view = dView;
        TranslateAnimation slide = new TranslateAnimation(-width,-width, 0, 0);
        slide.setDuration(0);
        slide.setFillAfter(true);
        slide.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                view.setPadding(Math.round(width),0, Math.round(-width),0);
            }
        });
        view.startAnimation(slide);
    }
    public void showmenubutton(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (!menuOpen) {
            menuShow(menuView,500);
        }
    }
    /**
     * The ValueAnimator sets every padding to 0 on each frame, so the offset left by menuHide or
     * menuBack is cleared from the first frame. Meanwhile the slide moves the view from -width to
     * its place over the given period, on a hardware layer.
     */
    private void menuShow(ConstraintLayout dView,int period){
        menuOpen = true;
        final ConstraintLayout view = dView;

        ValueAnimator diffYAnimator = ValueAnimator.ofInt(view.getPaddingRight(), 0);
        diffYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setPadding(0,0, 0,0 );

            }
        });

        diffYAnimator.setDuration(period);
        diffYAnimator.start();


        TranslateAnimation slide = new TranslateAnimation(-width,0, 0, 0);
        slide.setDuration(period);
        slide.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.setLayerType(View.LAYER_TYPE_NONE,null);

            }
        });
        view.startAnimation(slide);

    }
    /**
     * Marks the menu closed before the slide. Since the slide has no fillAfter, the padding set at
     * its end (-width left, width right) is what keeps the menu off-screen afterwards.
     */
    private void menuBack(ConstraintLayout dView,int backPeriod) {  //slide the menu page closed
        menuOpen = false;
        final ConstraintLayout dView1 = dView;
        TranslateAnimation slide = new TranslateAnimation(0, -width, 0, 0);
        slide.setDuration(backPeriod);
        slide.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                dView1.setPadding(((int) -width), 0, ((int) width), 0);
            }
        });
        dView.startAnimation(slide);
    }
    /**
     * Stored login and password that are both non-empty open the profile; otherwise the member
     * screen opens in login mode.
     */
    public void goProfile(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = prefs.getString("Unm","");
        String pass = prefs.getString("Psw","");
        if (unm.length()!=0 && pass.length()!=0) {
            goclass("profileview","");
        }else {
            Intent intent = new Intent(this, member_Join.class);
            intent.putExtra("loginOrOpen","login");
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit );
        }
    }

    /**
     * MyHttp calls this with the reply text and the tag given in getSchedule. A null reply shows
     * the no-network dialog. For tag "1", the contact object is set before makeHome2List because
     * the header row reads it. Reminders are scheduled last, so a JSON error in an earlier step
     * skips them.
     */
    public void processFinish(StringBuilder output,String passString){
        // Closes the spinner opened in getSchedule on every reply, including a failed one.
        dialog.dismiss();
        if (output == null) {
            nonetwork();
        } else {
            if (passString.equals("1")) {
                try {
                    jArray = new JSONArray(output.toString());
                    jArrayMidInfor = new JSONArray();

                    jsonContact = jArray.getJSONObject(3);
                    jArrayMidInfor = jArray.getJSONArray(4);
                    makeHome2List();

                    jArrayMenu  = new JSONArray();
                    jArrayMenu = jArray.getJSONArray(1);
                    makeMenu();

                    jArrayMemberInfo = jArray.getJSONArray(0).getJSONObject(0);
                    // Builds the avatar URL as link + "image/" + appID + "_memicon_" + memberId +
                    // ".png" and loads it into the menu header.
                    String urlString = String.format(getString(R.string.link) + "image/"+getString(R.string.appID)+"_memicon_"+jArrayMemberInfo.getString("memberId").toString()+".png");
                    new LoadPhoto(menuheadIcon).execute(urlString);
                    String nickname = jArrayMemberInfo.getString("memberNickName").toString();
                    if (nickname.length() > 0) {
                        menuheadText1.setText(nickname);
                    }else {
                        menuheadText1.setText(getString(R.string.profile_login));
                    }
                    String point = jArrayMemberInfo.getString("memRemPoint").toString();
                    int ponum = 0;
                    try {
                        ponum = Integer.parseInt(point);
                    } catch (NumberFormatException nfe) {
                    }
                    // A point value that is zero, negative or not a number shows the no-points
                    // text; for example, "120" shows "(120" followed by the unit and ")".
                    if (ponum<= 0) {
                        menuheadText2.setText(getString(R.string.profile_no_point));
                    }else {
                        menuheadText2.setText("("+point+ getString(R.string.profile_mem_point_unit)+")");
                    }
                    loopToRegLocalNotic();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (passString.equals("2")) {

            }
        }

    }



    /**
     * setIntent makes getIntent return the newest intent before handleIntent reads it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * For a search action, reads the query text from the SearchManager.QUERY extra.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Shows a spinner that an outside touch cannot dismiss, then requests getHomeType2.php. Stored
     * language "zh" selects stringChi and anything else stringEng; the stored login and password
     * are URI-encoded, and the saved shop subtype is sent as subShop. The tag "1" selects the
     * parsing branch in processFinish.
     */
    public  void getSchedule(String searchString){
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp myHttp = new MyHttp();
        myHttp.delegate = this;
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        String un = prefs.getString("Unm","");
        String pa = prefs.getString("Psw","");
        String lan = prefs.getString("lang","");
        String packageString = "stringEng";
        if (lan.equals("zh")) {
            packageString = "stringChi";
        }
        String subShopStr = prefs.getString("shopSubType","");
        String urlString = getString(R.string.link)+"getHomeType2.php?"+"languge="+packageString+"&memberName="+Uri.encode(un)+"&loginPW="+Uri.encode(pa)+"&subShop="+subShopStr;
        myHttp.execute(urlString,"1");
    }



    @Override
    public void onBackPressed()
    {
        // Only slides the side menu closed; super is not called, so Back never leaves this screen.
        menuBack(menuView,500);
    }
    /**
     * Shows a dialog with the no-network title and message; its Close button just dismisses it.
     */
    public  void nonetwork(){
        AlertDialog.Builder nonetwork_Nil =
                new AlertDialog.Builder(this);
        nonetwork_Nil.setMessage(R.string.nonetwork_word)
        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTitle(R.string.nonetwork_title).create();
        nonetwork_Nil.show();
    }


    // Our handler for received Intents. This will be called whenever an Intent
    // with an action named "myFunction" is broadcast.
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("value1");

            // Shows the "value1" extra as the title of a dialog with a Close button and no
            // message.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(homeView2.this);

            alertDialogBuilder
                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setTitle(message).create();
            alertDialogBuilder.show();

        }
    };

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means broadcasts arriving while the screen
        // is paused are not shown.
        super.onResume();
        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "myFunction".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("myFunction"));
    }
    @Override
    public void onPause() {
        super.onPause();

        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
