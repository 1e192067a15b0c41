/*
 * Shows a store's contact and location details. One server request returns a JSON array, and its
 * entries fill six read-only text fields in the stored language. The same entries place a marker
 * on a map, and taps on three of the fields open a chat, a phone call or an email. The map and the
 * server reply arrive asynchronously in either order, and placeStore draws the marker only once
 * both are in. The language buttons save a preference and change the app locale. A profile update
 * request, once answered with "done", sends the user back to a home screen.
 */
package com.gartafen.ideastore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the map callback and as the delegate for MyHttp results, so both asynchronous
 * paths, map readiness and the server response, end in methods of this activity.
 */
public class about_us extends AppCompatActivity implements OnMapReadyCallback, AsyncResponse {

    private BottomNavigationView bottomNavigationView;
    RelativeLayout searchOptionView;
    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_picture = "com.newthinktank.myfristapp.message";
    /**
     * Progress spinner shared by both requests; each request replaces it with a new one, and
     * processFinish dismisses whichever is current, so every response must follow a call that
     * created it.
     */
    ProgressDialog dialog;
    /**
     * Screen size in pixels, recorded in onCreate from the default display.
     */
    float width;
    float height;
    Button goButton;
    ListView list;
    TextView topic;
    ImageButton langEng;
    ImageButton langChi;
    String pass;
    String unm;
    String selectedStaffID;
    Array selectedStaff;
    /**
     * Last parsed about-us array; the touch listeners read it by index at tap time, so they see
     * whatever the latest response held, and updatebuttonclink checks its length before sending.
     */
    JSONArray jArray;
    String comeInString;
    EditText tf1;
    EditText tf2;
    EditText tf3;
    EditText tf4;
    EditText tf5;
    EditText tf6;
    ImageView headIcon;
    TextView headText1;
    TextView headText2;
    Button updatebutton;

    int joinCount = 0;
    int mCartItemCount = 0;
    int pageNum = 1;
    MenuItem searchItem;
    SearchView user_search;
    TextView textCartItemCount;
    ArrayList<News> newsList;


    private static final String TAG = "profile setting";
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap mMap;
    /**
     * Null until the about-us response is parsed; placeStore needs both this and mMap.
     */
    private LatLng storeCoordinate;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Display size is read before super.onCreate, which works because it uses only the window
        // manager and not the layout.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        langEng = (ImageButton) findViewById(R.id.imageButton5);
        langChi = (ImageButton) findViewById(R.id.imageButton6);
        tf1 = (EditText) findViewById(R.id.textfield1);
        tf2 = (EditText) findViewById(R.id.textfield2);
        tf3 = (EditText) findViewById(R.id.textfield3);
        tf4 = (EditText) findViewById(R.id.textfield4);
        tf5 = (EditText) findViewById(R.id.textfield5);
        tf6 = (EditText) findViewById(R.id.textfield6);
        headIcon = (ImageView) findViewById(R.id.headiconimage);
        updatebutton = (Button)  findViewById(R.id.updatebuton);

        // Starts hidden, and nothing in this class makes it visible again.
        updatebutton.setVisibility(View.GONE);

        // Non-focusable fields cannot take keyboard input, so they act as read-only labels whose
        // taps go only to the touch listeners set later.
        tf1.setFocusable(false);
        tf2.setFocusable(false);
        tf3.setFocusable(false);
        tf4.setFocusable(false);
        tf5.setFocusable(false);
        tf6.setFocusable(false);

        // Returning false leaves the event unconsumed, so the field's default touch handling still
        // runs.
        tf1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                return false;
            }
        });


        // getMapAsync calls onMapReady later, either before or after the network response arrives;
        // placeStore handles both orders.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map2);
        mapFragment.getMapAsync(this);

        getSupportActionBar().hide();


        // Starts the about-us request; its result arrives in processFinish with tag "1".
        loadTableView("");

    }



    @Override
    public void processFinish(StringBuilder output, String from) {

        dialog.dismiss();

        if(output == null ){

            nonetwork();

        }else{
            if (from.equals("1")) {


                try {
                    // Chinese text is chosen only when the stored lang is exactly "zh"; an empty,
                    // missing or other value falls back to the English keys.
                    String lang = "stringEng";
                    SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
                    String langMode =  sharedPref.getString("lang", "");
                    if(langMode.equals("zh")){
                        lang = "stringChi";
                    }
                    // Expected layout: entries 0 and 1 hold latitude and longitude as strings,
                    // entries 2 to 7 hold the texts for tf1 to tf6, and entries 5 to 7 also carry
                    // var1/var2 fields used by the tap actions. A shorter array throws
                    // JSONException, which stops the filling at that point.
                    jArray = new JSONArray(output.toString());
                    JSONObject json_data = new JSONObject();
                    json_data = jArray.getJSONObject(2);
                    //Get an output to the screen
                    tf1.setText(json_data.getString(lang));

                    json_data = jArray.getJSONObject(3);
                    //Get an output to the screen
                    tf2.setText(json_data.getString(lang));

                    json_data = jArray.getJSONObject(4);
                    //Get an output to the screen
                    tf3.setText(json_data.getString(lang));

                    json_data = jArray.getJSONObject(5);
                    //Get an output to the screen
                    tf4.setText(json_data.getString(lang));

                    json_data = jArray.getJSONObject(6);
                    //Get an output to the screen
                    tf5.setText(json_data.getString(lang));

                    json_data = jArray.getJSONObject(7);
                    //Get an output to the screen
                    tf6.setText(json_data.getString(lang));


                    // A coordinate that does not parse stays 0; for example "22.3" gives 22.3f,
                    // while an empty string leaves 0, so the marker would sit at 0 on that axis.
                    float x = 0, y = 0;
                    json_data = jArray.getJSONObject(0);
                    try{
                        x = Float.parseFloat(json_data.getString(lang));
                    }catch (NumberFormatException e){

                    }
                    json_data = jArray.getJSONObject(1);
                    try{
                        y = Float.parseFloat(json_data.getString(lang));
                    }catch (NumberFormatException e){

                    }

                    // tf5 shows entry 6. Tapping it opens a chat with the number in var1 when the
                    // messaging app checked by package is installed, and otherwise shows a notice.
                    tf5.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Every event before the finger lifts is consumed and ignored, so one
                            // tap fires the action once, on ACTION_UP.
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return true;
                            }
                            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            JSONObject json_data = new JSONObject();
                            try {
                            json_data = jArray.getJSONObject(6);

                                    String number = json_data.getString("var1");
                                String body = json_data.getString("var2");
                            if (whatsappInstalledOrNot("com.whatsapp")) {
                                Intent sendIntent = new Intent("android.intent.action.MAIN");
                                sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                                sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");
                                startActivity(sendIntent);
                                overridePendingTransition(R.anim.enter,R.anim.exit);

                            } else {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(about_us.this);
                                dialogBuilder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).setTitle("No App installed.").create();
                                dialogBuilder.show();

                            }
                            }catch (JSONException js) {
                                js.printStackTrace();
                            }
                            return true;
                        }
                    });




                    // tf4 shows entry 5. Tapping it dials the number in var1 directly with
                    // ACTION_CALL, which needs the call permission to be granted at runtime.
                    tf4.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return true;
                            }
                            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            JSONObject json_data = new JSONObject();
                            try {
                                json_data = jArray.getJSONObject(5);

                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + json_data.getString("var1")));

                                startActivity(callIntent);
                            } catch (JSONException js) {
                                js.printStackTrace();
                            }

                            return true;
                        }
                    });

                    // tf6 shows entry 7. Tapping it builds a mailto address from the entry's
                    // English text, uses var1 as the subject and var2 as the body, and lets the
                    // user pick a mail app through a chooser.
                    tf6.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return true;
                            }
                            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            JSONObject json_data = new JSONObject();
                            try {
                                json_data = jArray.getJSONObject(7);

                                // The address always comes from stringEng, whichever language the
                                // field displays.
                                String to = json_data.getString("stringEng");
                                String subject = json_data.getString("var1");
                                String message = json_data.getString("var2");

                                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", to, null));
                                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                                email.putExtra(Intent.EXTRA_TEXT, message);

                                startActivity(Intent.createChooser(email, "Choose an Email client :"));
                            } catch (JSONException js) {
                                js.printStackTrace();
                            }

                            return true;
                        }
                    });


                    // Stored rather than drawn directly, because the map may not be ready yet;
                    // placeStore draws only when both values are present.
                    storeCoordinate = new LatLng(x, y);
                    placeStore();








                } catch (JSONException js) {
                    js.printStackTrace();
                }
            }else if(from.equals("2")){
                // Double spaces are removed before comparing, so "done  " counts as success while
                // "done " with one trailing space does not; any other reply only closes the
                // spinner.
                String result = new String(output);
                result =  result.replaceAll("  ","");
                if(result.equals("done")){
                    //Profile  Updated
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
                            // homeViewType "2" opens homeView2; any other or missing value goes to
                            // homeView.
                            String homeType =  sharedPref.getString("homeViewType","");
                            if(Objects.equals(homeType, "2")) {
                                Intent myIntent = new Intent(about_us.this, homeView2.class);
                                about_us.this.startActivity(myIntent);
                                overridePendingTransition(R.anim.enter,R.anim.exit);
                            }else {
                                Intent myIntent = new Intent(about_us.this, homeView.class);
                                about_us.this.startActivity(myIntent);
                                overridePendingTransition(R.anim.enter,R.anim.exit);
                            }
                            dialog.dismiss();
                        }
                    }).setTitle(R.string.Profile_Updated).create();
                    dialogBuilder.show();


                }
            }


        }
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

    /**
     * Shows a spinner that an outside tap cannot dismiss, then fetches aboutUs.php with tag "1";
     * the spinner stays up until processFinish runs.
     */
    public void loadTableView(String from){
        dialog=new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        MyHttp fb = new MyHttp();
        fb.delegate = this;
        fb.execute(String.format( getString(R.string.link)+"aboutUs.php?1=1"), "1");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false;
     * otherwise the result is true.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public boolean onClose() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The transition override follows super.onBackPressed, so it applies to the exit of this
        // finishing activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    /**
     * Shown when a request returns null output; closing it leaves the screen as it was, and
     * nothing retries the request.
     */
    public void nonetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        dialog.dismiss();
                    }
                }).setTitle(R.string.nonetwork_title).create();
        builder.show();
    }

    public void englishClick(View view){

        changelang("en");

    }
    public void chineseClick(View view){

        changelang("zh");

    }

    /**
     * Any target other than "en" is treated as Chinese. The chosen button gets cirle_gray_2 and
     * the other gets cirle_gray_1, which marks the selection.
     */
    private void changelang(String target){
        if(target.equals("en")){
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_2));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_1));
            setLocale("en", "");
        }else{
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_2));
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_1));
            setLocale("zh", "");
        }
    }

    public void setLocale(String lang, String country) {

        // commit writes synchronously, so the next response parsed in processFinish already sees
        // the new lang.
        SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lang",lang);
        editor.commit();

        // An empty country gives a language-only locale such as zh; this class only calls
        // setLocale with an empty country.
        Locale locale = null;
        if (country.equals("")){
            locale = new Locale(lang);
        }else{
            locale = new Locale(lang, country); //this one is country specific.
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Updating the resources configuration changes what later resource lookups return, but
        // views already on screen keep their text, so the dialog's button opens a home screen
        // instead.
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Same home choice as after a profile update: homeViewType "2" opens homeView2,
                // and anything else opens homeView.
                SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
                String homeType =  sharedPref.getString("homeViewType","");
                if(Objects.equals(homeType, "2")) {
                    Intent myIntent = new Intent(about_us.this, homeView2.class);
                    about_us.this.startActivity(myIntent);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                }else {
                    Intent myIntent = new Intent(about_us.this, homeView.class);
                    about_us.this.startActivity(myIntent);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                }
                dialog.dismiss();
            }
        }).setTitle(R.string.Language_Updated).create();
        dialogBuilder.show();
    }


    /**
     * Sends only after an about-us response has been parsed into jArray with at least one entry.
     * The login name and password stored in the Login preferences travel as query values along
     * with the text of tf1, and the reply comes back with tag "2".
     */
    public void updatebuttonclink(View view){

        if(jArray.length() >0){

            dialog=new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            MyHttp fb = new MyHttp();
            fb.delegate = this;
            SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
            String Unm  =  sharedPref.getString("Unm","");
            String Psw  =  sharedPref.getString("Psw","");
            // Query values are encoded so that characters like '&' or '%' cannot alter the request
            fb.execute(getString(R.string.link)+"changeProfile.php?memberName="+Uri.encode(Unm)+"&loginPW="+Uri.encode(Psw)+"&var1="+Uri.encode(tf1.getText().toString()), "2");
        }
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the map requested through getMapAsync is ready.
        mMap = googleMap;



        // Move the camera to a default position until the data arrives
        LatLng coordinate = new LatLng(22.307, 114.172);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
        mMap.animateCamera( CameraUpdateFactory.zoomTo( 10.0f ) );
        // The data may have arrived before the map was ready
        placeStore();

    }

    // Marks the store and moves the camera to it once both the map and the store's position are in
    private void placeStore() {
        // Runs from both onMapReady and processFinish; the first call finds one value still null
        // and does nothing, and the second draws the marker. For example, if the response comes
        // first, storeCoordinate is set while mMap is still null, so drawing waits for onMapReady.
        if (mMap != null && storeCoordinate != null) {
            mMap.addMarker(new MarkerOptions().position(storeCoordinate).title(""));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(storeCoordinate));
            // Zoom 15 is closer than the zoom of 10 used before the store position is known.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

}
