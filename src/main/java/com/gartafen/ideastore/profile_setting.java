/*
 * Shows the signed-in member's profile and lets the user change the nickname, the app language,
 * the head icon and the login state. onCreate reads the stored username and password from the
 * "Login" preferences, sets the fields and the login button to match, and asks the server for the
 * profile. Each server call goes through a MyHttp task whose delegate is this activity, with a tag
 * of "1" (load profile), "2" (change nickname) or "3" (logout), and processFinish branches on that
 * tag. The shared dialog field holds the spinner of the latest request, and the callbacks dismiss
 * it. A picked gallery image is shown, then sent as base64 JPEG through ImageProcessClass on a
 * background task.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so that MyHttp tasks can hand their reply and tag back through
 * processFinish.
 */
public class profile_setting extends AppCompatActivity implements AsyncResponse{

    private static final String TAG = "profile setting";

    int joinCount = 0;
    /**
     * Spinner for the request in progress; every request path assigns a new one before starting,
     * and processFinish or the upload task's onPostExecute dismisses whichever one is current.
     */
    ProgressDialog dialog;

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_picture = "com.newthinktank.myfristapp.message";
    Button updatebutton;
    SearchView user_search;
    EditText tf1;
    EditText tf2;
    EditText tf3;
    EditText tf4;
    TextView headText1;
    TextView headText2;
    String unm;
    String pass;
    RelativeLayout searchOptionView;
    ListView list;
    String comeInString;
    TextView topic;
    ImageView imageView;
    ImageButton langEng;
    ImageButton langChi;
    MenuItem searchItem;
    Array selectedStaff;
    String selectedStaffID;
    /**
     * Profile reply from the server; updatebuttonclink requires it to be non-null and non-empty,
     * so a nickname change is only sent after a profile load has succeeded.
     */
    JSONArray jArray;
    /**
     * Set once in onCreate from the display metrics in raw pixels, not scaled by density.
     */
    float height;
    float width;
    /**
     * Member id taken from the profile reply; both the icon download URL and the uploaded image
     * name are built from it.
     */
    String memberID;
    ImageView headIcon;
    Button goButton;
    Button SelectImageGallery;
    Button UploadImageServer;
    Button LoginButton;
    private BottomNavigationView bottomNavigationView;

    EditText imageName;
    ArrayList<News> newsList;

    TextView textCartItemCount;
    int mCartItemCount = 0;
    ProgressDialog progressDialog;
    /**
     * Request code passed to the gallery picker in addHeadBtnClick.
     */
    public static final int GALLERY_REQUES = 101;
    /**
     * Set in onActivityResult from the picked image; ImageUploadToServerFunction compresses this
     * field, so it must be assigned before that call.
     */
    Bitmap bitmap;
    int pageNum = 1;
    /**
     * First-entry flag for bufferedWriterDataFN: while true, the next pair is written without a
     * leading "&", and writing that pair sets it false.
     */
    boolean check = true;
    String GetImageNameEditText;
    String ImageName = "";
    String ImagePath = "";
    String ServerUploadPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen size is read before super.onCreate; heightPixels and widthPixels are physical
        // pixels even though the locals are named dp.
        Display display =getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics =new DisplayMetrics();
        display.getMetrics(metrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpHeight = metrics.heightPixels;
        float dpWidth  = metrics.widthPixels;

        height = dpHeight;
        width = dpWidth;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);

        langEng = (ImageButton) findViewById(R.id.imageButton5);
        langChi = (ImageButton) findViewById(R.id.imageButton6);

        tf1 = (EditText) findViewById(R.id.textfield1);
        tf2 = (EditText) findViewById(R.id.textfield2);
        tf3 = (EditText) findViewById(R.id.textfield3);
        tf4 = (EditText) findViewById(R.id.textfield4);
        headIcon = (ImageView) findViewById(R.id.headiconimage);
        updatebutton = (Button) findViewById(R.id.updatebuton);
        LoginButton = (Button) findViewById(R.id.button4);

        // The update button stays hidden until a touch on the nickname field, made while logged
        // in, shows it.
        updatebutton.setVisibility(View.GONE);

        // All four fields start read-only; only tf1 has a listener that can make it editable
        // again.
        tf1.setFocusable(false);
        tf2.setFocusable(false);
        tf3.setFocusable(false);
        tf4.setFocusable(false);

        // A stored "zh" gives the Chinese marker the cirle_gray_2 look, which changelang also uses
        // for the chosen language; any other value, including the empty default, marks English.
        SharedPreferences shareAccount = getSharedPreferences("Login", MODE_PRIVATE);
        String language = shareAccount.getString("lang", "");
        if(language.equals("zh")){
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_1));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_2));
        }else{
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_2));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_1));
        }

        SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
        String username = shareAccount2.getString("Unm", "");
        String password = shareAccount2.getString("Psw", "");

        // An empty username or an empty password counts as logged out: the button offers login and
        // every field shows "-". The profile request below is still sent in both cases.
        if ((username.length() == 0) || (password.length() == 0)) {
            LoginButton.setText(getString(R.string.profile_login));
            tf1.setText("-");
            tf2.setText("-");
            tf3.setText("-");
            tf4.setText("-");
        } else {
            LoginButton.setText(getString(R.string.profile_logout));
            // Once MainActivity.checklogIn returns true, a touch makes tf1 focusable and shows the
            // update button. Returning false lets the EditText also handle the touch, so it can
            // take focus and open the keyboard.
            tf1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    if (MainActivity.checklogIn(profile_setting.this)) {
                        arg0.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        arg0.setFocusable(true);
                        arg0.setFocusableInTouchMode(true);
                        updatebutton.setVisibility(View.VISIBLE);
                    }
                    return false;

                }
            });
        }

        getSupportActionBar().hide();

        // The search text passed here is not used in building the request.
        loadTableView("");
    }
    @Override
    public void processFinish(StringBuilder result, String tag){
        dialog.dismiss();

        if (result == null){
            nonetwork();
        }else {
            if (tag.equals("1")) {
                try {
                    // Only the first element is read. An empty array makes getJSONObject(0) throw
                    // JSONException, and like a missing key it is only printed, so the fields keep
                    // their earlier text.
                    jArray = new JSONArray(result.toString());
                    JSONObject oneObject = jArray.getJSONObject(0);

                    tf1.setText(oneObject.getString("memberNickName"));

                    tf2.setText(oneObject.getString("memberName"));

                    String memRemPoint;
                    // The points value must parse as an integer. Zero or below shows the no-points
                    // text; for example "120" becomes "120" plus a space and the unit string.
                    if(Integer.parseInt(oneObject.getString("memRemPoint").toString())<=0){
                        memRemPoint = getResources().getString(R.string.profile_no_point);
                    }else {
                        memRemPoint = oneObject.getString("memRemPoint") + " " + getResources().getString(R.string.profile_mem_point_unit);
                    }
                    tf3.setText(memRemPoint);

                    String memRemTitle = oneObject.getString("memTitle").toString();
                    // An empty title is shown as "-".
                    if(0>=memRemTitle.length()){
                        memRemTitle = "-";
                    }

                    tf4.setText(memRemTitle);

                    memberID = oneObject.getString("memberId");

                    // The icon URL has the form link + "image/" + appID + "_memicon_" + memberId +
                    // ".png", which is the same name the upload sets as image_name, with ".png"
                    // added; LoadPhoto fills headIcon from it.
                    final String image_url = String.format(getString(R.string.link) + "image/"+getString(R.string.appID)+ "_memicon_"+oneObject.getString("memberId")+".png");
                    new LoadPhoto(headIcon).execute(image_url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("2")) {    //update profile
                // replaceAll("  ","") removes each pair of spaces, so "  done" becomes "done" and
                // matches, but " done" with a single space does not change and counts as a
                // failure.
                if(result.toString().replaceAll("  ","").equals("done")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int arg1) {

                            // Closing the dialog opens homeView2 when homeViewType is "2" and
                            // homeView for any other value, including the empty default; setLocale
                            // makes the same choice.
                            SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
                            String typeofhome = shareAccount2.getString("homeViewType", "");
                            if(Objects.equals(typeofhome, "2")){
                                Intent intent = new Intent(profile_setting.this, homeView2.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }else {
                                Intent intent = new Intent(profile_setting.this, homeView.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                            di.dismiss();
                        }

                    }).setTitle(R.string.Profile_Updated).create();
                    builder.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int arg1) {
                            di.dismiss();
                        }

                    }).setTitle(R.string.Profile_cannot_update).create();
                    builder.show();
                }

            } else if (tag.equals("3")) {  // logout
                                        //logout success
                if(result.toString().replaceAll("  ","").equals("done")){

                    // On logout success, the stored Unm and Psw are blanked with commit, which
                    // writes at once, before member_Join opens, so onCreate and loginClick read
                    // this state as logged out afterwards.
                    Intent intent = new Intent(this, member_Join.class);
                    SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor localEditor = shareAccount2.edit();
                    localEditor.putString("Unm", "");
                    localEditor.putString("Psw", "");
                    localEditor.commit();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int arg1) {
                            di.dismiss();
                        }
                    }).setTitle(R.string.FAIL).setMessage(R.string.Fail_in_logout).create();
                    builder.show();
                }

            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent, so later getIntent calls return it rather than the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra("query");
        }
    }

    /**
     * Sends the stored credentials, each encoded with Uri.encode, to getProfile.php with tag "1";
     * the reply is handled by the tag "1" branch of processFinish.
     */
    public void loadTableView(String searchName){

        // The dialog field has to be assigned before execute, because processFinish dismisses this
        // field when the reply arrives.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp asyncTask = new MyHttp();
        asyncTask.delegate = this;

        SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
        String username = shareAccount2.getString("Unm", "");
        String password = shareAccount2.getString("Psw", "");

        asyncTask.execute(getString(R.string.link) + "getProfile.php?memberName=" + Uri.encode(username) + "&loginPW=" + Uri.encode(password),"1");

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Uses the left-to-right animation pair for leaving, in contrast to the enter and exit
        // pair used when opening screens.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Shown by processFinish whenever a request comes back with a null result.
     */
    public void nonetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word).setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {
                di.dismiss();
            }

        }).setTitle(R.string.nonetwork_title).create();
        builder.show();
    }

    /**
     * Public with a single View parameter, the form Android needs for a handler named in a layout
     * onClick attribute.
     */
    public void englishClick (View view){
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        changelang("en");
    }

    public void chineseClick (View view){
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        changelang("zh");
    }
    /**
     * Only "en" selects English; any other code takes the Chinese branch and calls setLocale with
     * "zh".
     */
    private void changelang(String lang){
        if (lang.equals("en")) {
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_2));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_1));
            setLocale("en", "");
        } else {
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_2));
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirle_gray_1));
            setLocale("zh", "");
        }
    }
    /**
     * The choice is saved with commit first, so onCreate shows the right marker next time. Then
     * the app resources switch to the new locale: an empty country gives a language-only Locale,
     * for example "zh". Text already on screen is not reloaded here; closing the dialog starts a
     * home screen, whose views are built with the new locale.
     */
    public void setLocale(String lang, String country) {
        SharedPreferences shareAccount = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor localEditor = shareAccount.edit();
        localEditor.putString("lang", lang);
        localEditor.commit();
        Locale mylocale;
        if (country.equals("")) {
            mylocale = new Locale(lang);
        } else {
            mylocale = new Locale(lang, country);
        }
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = mylocale;
        resources.updateConfiguration(configuration, displayMetrics);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int arg1) {

                SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
                String typeofhome = shareAccount2.getString("homeViewType", "");
                if(Objects.equals(typeofhome, "2")){
                    Intent intent = new Intent(profile_setting.this, homeView2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }else {
                    Intent intent = new Intent(profile_setting.this, homeView.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                di.dismiss();
            }

        }).setTitle(R.string.Language_Updated).create();
        builder.show();

    }

    /**
     * Runs only when logged in and a profile has been loaded. Only the text of tf1 is sent, as
     * var1 to changeProfile.php together with the stored credentials, with tag "2".
     */
    public void updatebuttonclink(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (MainActivity.checklogIn(profile_setting.this) && jArray != null && jArray.length()>0) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            MyHttp asyncTask = new MyHttp();
            asyncTask.delegate = this;

            SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
            String username = shareAccount2.getString("Unm", "");
            String password = shareAccount2.getString("Psw", "");

            asyncTask.execute(getString(R.string.link) + "changeProfile.php?memberName=" + Uri.encode(username) + "&loginPW=" + Uri.encode(password) + "&var1=" + Uri.encode(tf1.getText().toString()),"2");
        }
    }

    public void loginClick(View view) {
        SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
        String username = shareAccount2.getString("Unm", "");
        String password = shareAccount2.getString("Psw", "");
        // The same empty-credential test as onCreate decides between opening member_Join in login
        // mode and asking for confirmation to sign out.
        if ((username.length() == 0) || (password.length() == 0)) {
            Intent intent = new Intent(this, member_Join.class);
            intent.putExtra("loginOrOpen","login");
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);


        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The positive button is labelled No and only closes the dialog; the negative button
            // is labelled Yes and starts the logout.
            builder.setPositiveButton(R.string.No, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int arg1) {
                    di.dismiss();
                }

            }).setNegativeButton(R.string.Yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int arg1) {
                    logoutAction();
                }
            }).setTitle(getString(R.string.Confirm_to_sign_out)).create();
            builder.show();
        }
    }

    /**
     * Sends the stored credentials and the device's Settings.Secure ANDROID_ID to memLogOut.php
     * with tag "3"; processFinish clears the credentials only when the reply is "done".
     */
    private void logoutAction(){
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp asyncTask = new MyHttp();
        asyncTask.delegate = this;

        SharedPreferences shareAccount2 = getSharedPreferences("Login", MODE_PRIVATE);
        String username = shareAccount2.getString("Unm", "");
        String password = shareAccount2.getString("Psw", "");

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        asyncTask.execute(getString(R.string.link) + "memLogOut.php?memberName=" + Uri.encode(username) + "&loginPW=" + Uri.encode(password) + "&devicePhoneID=" + android_id,"3");

    }
    /**
     * The gallery picker opens only while logged in; its result arrives in onActivityResult.
     */
    public void addHeadBtnClick(View view) {
        if(MainActivity.checklogIn(profile_setting.this)) {
            Intent imageSelection = new Intent(Intent.ACTION_PICK);
            imageSelection.setType("image/*");
            startActivityForResult(imageSelection, GALLERY_REQUES);
        }
    }

    public void goTocClick(View view) {

        Intent intent = new Intent(this, profile_TermsView.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            try {
                Uri imageUri = data.getData();
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Bitmap image = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                headIcon.setImageBitmap(image);



                Uri FilePathUri = data.getData();
                // Load the selected image as a bitmap for uploading.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), FilePathUri);

                ImageUploadToServerFunction();


            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.profile_photo_fail), Toast.LENGTH_LONG).show();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.profile_photo_fail), Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(this, getString(R.string.profile_photo_no_image), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Compresses the bitmap field to JPEG at quality 100 and encodes the bytes with
     * Base64.DEFAULT, which breaks the text into lines; the form encoding later escapes those line
     * breaks along with '+', '/' and '='.
     */
    public void ImageUploadToServerFunction(){
        ByteArrayOutputStream byteArrayOutputStreamObject ;

        byteArrayOutputStreamObject = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStreamObject);

        byte[] byteArrayVar = byteArrayOutputStreamObject.toByteArray();

        final String ConvertImage = Base64.encodeToString(byteArrayVar, Base64.DEFAULT);

        // onPreExecute and onPostExecute run on the UI thread and share the dialog field with the
        // MyHttp paths; doInBackground does the network post away from the UI thread.
        class AsyncTaskUploadClass extends AsyncTask<Void,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog = new ProgressDialog(profile_setting.this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading. Please wait...");
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            @Override
            protected void onPostExecute(String string1) {

                super.onPostExecute(string1);

                dialog.dismiss();
                // The reply goes through the same pair-of-spaces removal as the other calls;
                // anything but "done" shows the failure toast, including the empty string that
                // ImageHttpRequest returns when the post fails.
                Toast.makeText(profile_setting.this, getString(string1.replaceAll("  ","").equals("done") ? R.string.profile_photo_updated : R.string.profile_photo_fail), Toast.LENGTH_LONG).show();

            }

            @Override
            protected String doInBackground(Void... params) {
                ImageProcessClass imageProcessClass = new ImageProcessClass();

                HashMap<String,String> HashMapParams = new HashMap<String,String>();

                ServerUploadPath = String.format(getString(R.string.link) + "uploadImgaeAndroid.php");

                // The name appID + "_memicon_" + memberID matches the file name that processFinish
                // downloads for the head icon.
                GetImageNameEditText = getString(R.string.appID)+ "_memicon_" + memberID;

                HashMapParams.put("image_name", GetImageNameEditText);

                HashMapParams.put("image_path", ConvertImage);

                String FinalData = imageProcessClass.ImageHttpRequest(ServerUploadPath, HashMapParams);

                return FinalData;
            }
        }
        AsyncTaskUploadClass AsyncTaskUploadClassOBJ = new AsyncTaskUploadClass();

        AsyncTaskUploadClassOBJ.execute();
    }

    /**
     * An inner, non-static class, so bufferedWriterDataFN reads and changes the activity's check
     * field.
     */
    public class ImageProcessClass{

        /**
         * Posts the parameters as a form body with 19-second connect and read timeouts, and reads
         * the body only on HTTP 200. Any exception is printed and the text gathered so far is
         * returned, which is empty when the failure came before a 200 reply was read.
         */
        public String ImageHttpRequest(String requestURL,HashMap<String, String> PData) {

            StringBuilder stringBuilder = new StringBuilder();

            try {
                URL url;
                HttpURLConnection httpURLConnectionObject ;
                OutputStream OutPutStream;
                BufferedWriter bufferedWriterObject ;
                BufferedReader bufferedReaderObject ;
                int RC ;

                url = new URL(requestURL);

                httpURLConnectionObject = (HttpURLConnection) url.openConnection();

                httpURLConnectionObject.setReadTimeout(19000);

                httpURLConnectionObject.setConnectTimeout(19000);

                httpURLConnectionObject.setRequestMethod("POST");

                httpURLConnectionObject.setDoInput(true);

                httpURLConnectionObject.setDoOutput(true);

                OutPutStream = httpURLConnectionObject.getOutputStream();

                bufferedWriterObject = new BufferedWriter(

                        new OutputStreamWriter(OutPutStream, "UTF-8"));

                // The body is written and the streams closed before getResponseCode, which waits
                // for the server's reply.
                bufferedWriterObject.write(bufferedWriterDataFN(PData));

                bufferedWriterObject.flush();

                bufferedWriterObject.close();

                OutPutStream.close();

                RC = httpURLConnectionObject.getResponseCode();

                if (RC == HttpURLConnection.HTTP_OK) {

                    bufferedReaderObject = new BufferedReader(new InputStreamReader(httpURLConnectionObject.getInputStream()));

                    stringBuilder = new StringBuilder();

                    String RC2;



                    // readLine drops line endings, so the reply lines are joined with nothing
                    // between them; for example a reply "done" followed by a newline yields
                    // "done".
                    while ((RC2 = bufferedReaderObject.readLine()) != null){

                        stringBuilder.append(RC2);

                    }
                    bufferedReaderObject.close();
                }
                httpURLConnectionObject.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return stringBuilder.toString();

        }
        /**
         * Builds key=value pairs joined by "&", with every key and value URL-encoded as UTF-8. The
         * order follows HashMap iteration, so image_path may come before image_name, for example
         * "image_path=...&image_name=X_memicon_7".
         */
        private String bufferedWriterDataFN(HashMap<String, String> HashMapParams) throws UnsupportedEncodingException {

            StringBuilder stringBuilderObject;

            stringBuilderObject = new StringBuilder();

            for (Map.Entry<String, String> KEY : HashMapParams.entrySet()) {

                // Whether a separator goes before the pair depends on the shared check field, not
                // on a loop-local counter.
                if (check)

                    check = false;
                else
                    stringBuilderObject.append("&");

                stringBuilderObject.append(URLEncoder.encode(KEY.getKey(), "UTF-8"));

                stringBuilderObject.append("=");

                stringBuilderObject.append(URLEncoder.encode(KEY.getValue(), "UTF-8"));
            }

            return stringBuilderObject.toString();
        }
    }

    public boolean onClose() {
        return false;
    }


}
