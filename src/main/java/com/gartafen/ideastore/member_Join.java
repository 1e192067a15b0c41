/*
 * Drives the sign-in and registration screen. On start it either fetches the server's opening
 * notice (request "4") or, when launched with loginOrOpen set to "login", decides at once between
 * the saved credentials, a login-type chooser and the phone/email entry panel. An identifier typed
 * into tf1 leads to a terms dialog and a register request ("1"), then six single-character code
 * boxes and a verify request ("2"). Verify saves Unm/Psw in the "Login" SharedPreferences and then
 * either welcomes a named member or walks through server-supplied registration questions, which
 * are submitted as request "3". processFinish handles every reply, dispatching on the id string
 * each request passes as its second execute argument. Panels move with translate animations plus
 * padding shifts, and flags such as verifyViewIndex, smsShowingOrNot and loginTypeSelectedInBoth
 * record which panel is up so onBackPressed can unwind them one step at a time.
 */
package com.gartafen.ideastore;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此類別為認證或登入的最終流程
 */
public class member_Join extends AppCompatActivity implements AsyncResponse {
    ImageButton clickToChangeLoginTypeBtn;
    TextView clickToChangeLoginTypeLB;
    ProgressDialog dialog;
    ProgressBar bar;
    SearchView user_search;
    ListView list;
    MenuItem searchItem;
    ImageView headIcon;
    TextView headText1;
    TextView headText2;
    ListView seachOptionlist1;
    ListView loginTypelist;
    String comeInString;
    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_picture = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    String unm;
    String pass;
    String selectedStaffID;
    /**
     * Dialling prefix from the placeSelect list. It stays empty until smsSetting picks the first
     * entry or the user picks a row, and it is reset to empty whenever the login type changes so
     * that smsSetting can choose a default again.
     */
    String selectedPlaceNumber="";
    Array selectedStaff;
    ImageButton langEng;
    ImageButton langChi;
    EditText nameINputtext1;
    TextView nameINputtext2;
    ArrayList<News> newsList;
    TextView textCartItemCount;
    int joinCount=0;
    int mCartItemCount = 0;
    ConstraintLayout nameINputView;
    ConstraintLayout verifyView;
    ConstraintLayout nameINputTextParent;
    ConstraintLayout loginTypeParent;
    ConstraintLayout smsHeadParentView;
    ConstraintLayout picktypeCon;
    ConstraintLayout phoneINputParent1;
    ConstraintLayout phoneINputParent2;
    ImageButton pickBtn1;
    ImageButton pickBtn2;
    ImageButton langEng_inBoth;
    ImageButton langChi_inBoth;
    TextView pickTypeLB1;
    TextView pickTypeLB2;
    TextView smsPlaceSelectedLB;
    Button goButton;
    Button getCodebutton;
    Button smsPickBtn;
    EditText tf1;
    EditText tfcode1;
    EditText tfcode2;
    EditText tfcode3;
    EditText tfcode4;
    EditText tfcode5;
    EditText tfcode6;
    ImageButton goSubmitNamebutton;
    /**
     * Registration questions taken from the "var" array of a successful register reply. Each
     * object is read for "type" ("picker", "string" or "number"), "string" (the prompt),
     * "var1"/"var2" (hint or picker labels) and "varStdString1"/"varStdString2" (the picker
     * answers actually sent).
     */
    JSONArray jsonRegQuestion;
    /**
     * Answers appended in question order by submitName. updateNameAction turns entry i into the
     * query parameter var(i+1).
     */
    ArrayList regQuestionAns;
    /**
     * Index into jsonRegQuestion of the question now on screen. Verification resets it to 0 and
     * submitName advances it.
     */
    int questionCount;
    /**
     * Screen size in pixels, read in onCreate. It is used as the distance panels travel, so a
     * 1920-pixel-high screen moves hidden panels 1920 pixels down.
     */
    float height;
    float width;
    /**
     * Per-box guard for the delete key. beforeTextChanged sets it false and afterTextChanged sets
     * it back to true 100 ms later, so the delete press that empties a box does not also jump to
     * the previous box. Only a further delete on an already empty box moves back.
     */
    Boolean tfcode2empty=true;
    Boolean tfcode3empty=true;
    Boolean tfcode4empty=true;
    Boolean tfcode5empty=true;
    Boolean tfcode6empty=true;
    JSONArray jArray;
    JSONArray jArraySearchOption1;
    ArrayList<News> newsListSearchOption1;
    member_Join_sms_Adapter adapterSearch;
    member_Join_loginType_Adapter adapterLoginTypeh;
    int pageNum = 1;
    TextView topic;
    /**
     * True while the verification-code panel is up. onBackPressed checks it first and slides that
     * panel away.
     */
    Boolean verifyViewIndex=false;
    Boolean nameINputIndex=false;
    /**
     * Name returned by verification. An empty value or the literal "user" means the member still
     * has to answer the registration questions. Any other value counts as a known member who is
     * sent straight home.
     */
    String memberName="";
    boolean keyBoardShow;
    String comeToLogInOrOpening;
    /**
     * Copy of the opening reply's "logInRequest". When it is "Yes", goHomeView(true) asks the
     * server for approval before leaving this screen.
     */
    String notisLogInRequest;
    String verifyCodeInput;
    RelativeLayout searchOptionView;
    TextView verifyresult;
    /**
     * Login type picked on this screen ("Email" or "SMS"), or empty. When it is non-empty it
     * overrides the stored "loginType" everywhere the type is resolved. When it is empty, the
     * stored value is used instead.
     */
    String loginTypeSelectedInBoth="";
    /**
     * Answer chosen for a picker question. handleQuestionMove clears it, and pickTypeClick1/2 fill
     * it.
     */
    String selectedTypeWord;
    /**
     * True while the dialling-prefix list is showing. onBackPressed closes it, and the keyboard
     * listener keeps the entry panel from shifting back down while it is up.
     */
    boolean smsShowingOrNot;
    /**
     * Set only when tf1 is touched and cleared once a code is requested or back is pressed.
     * keyBoardShowAction moves the entry panel only while it is true, so keyboards raised by the
     * code or answer boxes leave the panel where it is.
     */
    boolean whichTFupKeyboard;
    ArrayList<News> adapterLoginTypeArray;
    private static final String TAG = "memberjoin";
    private BottomNavigationView bottomNavigationView;
    /**
     * Measures the screen and binds the views. It hides the entry widgets' focus until the user
     * touches tf1, wires the text and keyboard listeners, and parks the verify, name and prefix
     * panels off-screen. It then starts one of the two opening paths depending on the
     * "loginOrOpen" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The metrics are read before setContentView because scheduleHide below needs height to be
        // set when it runs.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;
        super.onCreate(savedInstanceState);
        //這裡加上導入layout
        this.setContentView(R.layout.activity_member);

        phoneINputParent1=(ConstraintLayout)findViewById(R.id.phoneParent);
        phoneINputParent2=(ConstraintLayout)findViewById(R.id.lenCon);
        nameINputView=(ConstraintLayout)findViewById(R.id.nameINputView);
        nameINputtext1	=(EditText)findViewById(R.id.codeinput7);
        nameINputtext2	=(TextView)findViewById(R.id.verifiresult2);
        nameINputTextParent     =(ConstraintLayout)findViewById(R.id.verInput77);
        verifyView=(ConstraintLayout)findViewById(R.id.verifiView);
        verifyresult=(TextView)findViewById(R.id.verifiresult);
        bar=(ProgressBar)findViewById(R.id.progressBar2);
        langEng=(ImageButton)findViewById(R.id.imageButton5);
        langChi=(ImageButton)findViewById(R.id.imageButton6);
        tf1=(EditText)findViewById(R.id.namrtftf);
        getCodebutton=(Button)findViewById(R.id.gecodebuton);
        tfcode1=(EditText)findViewById(R.id.codeinput1);
        tfcode2=(EditText)findViewById(R.id.codeinput2);
        tfcode3=(EditText)findViewById(R.id.codeinput3);
        tfcode4=(EditText)findViewById(R.id.codeinput4);
        tfcode5=(EditText)findViewById(R.id.codeinput5);
        tfcode6=(EditText)findViewById(R.id.codeinput6);
        goSubmitNamebutton=(ImageButton)findViewById(R.id.imageButton7);
        picktypeCon=(ConstraintLayout)findViewById(R.id.picktypeCon);
        pickBtn1=(ImageButton)findViewById(R.id.imageButton52);
        pickBtn2=(ImageButton)findViewById(R.id.imageButton62);
        pickTypeLB1=(TextView)findViewById(R.id.textView252);
        pickTypeLB2=(TextView)findViewById(R.id.textView262);
        smsPlaceSelectedLB=(TextView)findViewById(R.id.smsplaceSelected);
        smsPickBtn=(Button)findViewById(R.id.smsPickBtn);
        smsHeadParentView=(ConstraintLayout)findViewById(R.id.smsHeadParentView);

        loginTypeParent =(ConstraintLayout)findViewById(R.id.loginTypeParentView);
        langEng_inBoth=(ImageButton)findViewById(R.id.imageButton5_2);
        langChi_inBoth=(ImageButton)findViewById(R.id.imageButton6_2);
        loginTypeParent.setVisibility(View.GONE);
        clickToChangeLoginTypeLB=(TextView)findViewById(R.id.textView9);
        clickToChangeLoginTypeBtn=(ImageButton)findViewById(R.id.imageButton14);
        TextView tempLb1=(TextView)findViewById(R.id.textView8_temp);


        // Only the build whose appID resource is "032" shows the extra contact label and the
        // Email/SMS switch button. Every other build hides all three.
        if(getResources().getString(R.string.appID).equals("032"))
        {
            tempLb1.setText("Tel: 5550 0100 WhatsApp: 5550 0199");
        }else
        {
            clickToChangeLoginTypeLB.setVisibility(View.GONE);
            clickToChangeLoginTypeBtn.setVisibility(View.GONE);
            tempLb1.setVisibility(View.GONE);
        }
        // Every text field starts neither focused nor focusable, so no keyboard appears on launch.
        // The tf1 touch listener below makes them all focusable again.
        tf1.clearFocus();
        tfcode1.clearFocus();
        tfcode2.clearFocus();
        tfcode3.clearFocus();
        tfcode4.clearFocus();
        tfcode5.clearFocus();
        tfcode6.clearFocus();
        nameINputtext1.clearFocus();

        tf1.setFocusable(false);
        tfcode1.setFocusable(false);
        tfcode2.setFocusable(false);
        tfcode3.setFocusable(false);
        tfcode4.setFocusable(false);
        tfcode5.setFocusable(false);
        tfcode6.setFocusable(false);
        nameINputtext1.setFocusable(false);
        initKeyBoardListener();
        seachOptionlist1=(ListView)findViewById(R.id.smsplacelist);
        loginTypelist=(ListView)findViewById(R.id.loginTypelist);
        jArraySearchOption1=new JSONArray();
        newsListSearchOption1=new ArrayList<News>();
        getCodebutton.setVisibility(View.GONE);

        bar.setVisibility(View.GONE);
        regQuestionAns=new ArrayList();


        // Returning false lets the EditText still handle the touch, so it takes focus once
        // focusability has been restored here. Touching tf1 also marks it as the field whose
        // keyboard should lift the entry panel.
        tf1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                whichTFupKeyboard=true;
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                tf1.setFocusable(true);
                tf1.setFocusableInTouchMode(true);
                tfcode1.setFocusable(true);
                tfcode1.setFocusableInTouchMode(true);
                tfcode2.setFocusable(true);
                tfcode2.setFocusableInTouchMode(true);
                tfcode3.setFocusable(true);
                tfcode3.setFocusableInTouchMode(true);
                tfcode4.setFocusable(true);
                tfcode4.setFocusableInTouchMode(true);
                tfcode5.setFocusable(true);
                tfcode5.setFocusableInTouchMode(true);
                tfcode6.setFocusable(true);
                tfcode6.setFocusableInTouchMode(true);
                nameINputtext1.setFocusable(true);
                nameINputtext1.setFocusableInTouchMode(true);
                return false;
            }
        });

        tf1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
                String type="";
                // The stored type is read only when nothing has been picked on this screen, so an
                // on-screen choice always wins.
                if(loginTypeSelectedInBoth.length()==0)
                {
                    type=mPreferences.getString("loginType", "");
                }

                if(Objects.equals(type, "SMS")||loginTypeSelectedInBoth.equals("SMS"))
                {
                    if (s.length() >= 8) {
                        getCodebutton.setVisibility(View.VISIBLE);
                    }else
                    {
                        getCodebutton.setVisibility(View.GONE);
                    }
                }else if(Objects.equals(type, "Email")||loginTypeSelectedInBoth.equals("Email"))
                {
                    String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
                    Pattern pattern = Pattern.compile(
                            EMAIL_PATTERN,
                            Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(s);
                    if(matcher.matches())
                    {
                        getCodebutton.setVisibility(View.VISIBLE);
                    }else
                    {
                        getCodebutton.setVisibility(View.GONE);
                    }
                }


            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The keyboard Go action requests a code only when at least 8 characters are present,
        // whatever the login type. It returns true so a short input still consumes the action
        // instead of passing it on.
        tf1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch(actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        if (v.length() >= 8) {
                            getCodeAction();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // One shared LengthFilter(1) array caps each code box at a single character. That cap is
        // what makes the length-1 checks in tfAddlisten mean "a digit was just typed".
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(1);
        tfcode1.setFilters(FilterArray);
        tfcode2.setFilters(FilterArray);
        tfcode3.setFilters(FilterArray);
        tfcode4.setFilters(FilterArray);
        tfcode5.setFilters(FilterArray);
        tfcode6.setFilters(FilterArray);
        tfAddlisten();
        getSupportActionBar().hide();

        // All three panels are pushed below the screen now and later slide up with scheduleShow or
        // nameShow.
        scheduleHide(verifyView);
        scheduleHide(nameINputView);
        scheduleHide(smsHeadParentView);



        comeToLogInOrOpening = getIntent().getStringExtra("loginOrOpen");
        SharedPreferences mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = mPreferences.edit();
        // The key is written only when it reads back empty, so "shopSubType" is present in the
        // file after the first launch.
        if(mPreferences.getString("shopSubType", "").equals("")) {
            editor2.putString("shopSubType", "");
            editor2.commit();
        }

        // "login" skips the opening notice request and jumps straight to the credential check. Any
        // other value, including a missing extra, fetches the notice first.
        if(Objects.equals(comeToLogInOrOpening, "login")){

            openingCheck2("Yes");
        }else
        {
            openingCheck();
        }
    }

    /**
     * Fixes the UI language on first run: "zh" when the device locale's language is Chinese,
     * otherwise "en". It marks the matching language icon, applies the locale, keeps the entry
     * panels hidden and requests the opening notice, whose reply continues the flow in
     * processFinish. The return value is always false.
     */
    private Boolean openingCheck() {
        SharedPreferences mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = mPreferences.edit();


        if(mPreferences.getString("lang", "").equals(""))
        {
            String lang=Locale.getDefault().getLanguage();

            if(Objects.equals(lang, "zh"))
            {
                editor2.putString("lang", "zh");
                editor2.commit();
            }else
            {
                editor2.putString("lang", "en");
                editor2.commit();
            }
        }

        if(mPreferences.getString("lang", "").equals("zh"))
        {
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
        }else
        {
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        }

        // Applying the locale also refreshes the hint, the prefix list and the button text,
        // because setLocale calls handLogInTypeWord and smsSetting.
        setLocale(mPreferences.getString("lang", "en"),"");
        String id_=mPreferences.getString("Unm", "");
        String pass_=mPreferences.getString("Psw", "");

        phoneINputParent1.setVisibility(View.GONE);
        phoneINputParent2.setVisibility(View.GONE);

        getopenMsgAction();
        return false;
    }

    /**
     * Decides what follows the opening step. With "Yes", saved Unm and Psw skip entry and go home,
     * a stored type of "Both" shows the Email/SMS chooser, and any other type shows the
     * phone/email entry panels. Any value other than "Yes" goes home directly. In both cases
     * goHomeView may first ask for admin approval.
     */
    private Boolean openingCheck2(String requestedtopage) {
        if(requestedtopage.equals("Yes"))
        {


            SharedPreferences mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
            String id_=mPreferences.getString("Unm", "");
            String pass_=mPreferences.getString("Psw", "");
            String loginType=mPreferences.getString("loginType", "");
            // The hint and input type are set before any panel becomes visible, so the entry field
            // already matches the login type.
            handLogInTypeWord();
            if(!id_.equals("") && !pass_.equals(""))
            {
                phoneINputParent1.setVisibility(View.GONE);
                phoneINputParent2.setVisibility(View.GONE);
                goHomeView(true);
            }else if(loginType.equals("Both"))
            {
                loginTypeParent.setVisibility(View.VISIBLE);
                phoneINputParent1.setVisibility(View.GONE);
                phoneINputParent2.setVisibility(View.GONE);

            }else{
                phoneINputParent1.setVisibility(View.VISIBLE);
                phoneINputParent2.setVisibility(View.VISIBLE);
            }

        }else
        {
            goHomeView(true);
        }



        return false;
    }

    /**
     * Records the answer to the current question and advances. A picker needs a selected choice,
     * and a string or number question needs non-empty text. Any other type, including an empty
     * type when reading the question fails, counts as filled but adds no answer. With 3 questions,
     * the third press makes questionCount 3, and the profile is sent only if 3 answers were
     * collected. Otherwise the next question slides in, or a reminder dialog appears when the
     * answer is missing.
     */
    public void submitName(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        String questionType="";


        try {
            questionType = jsonRegQuestion.getJSONObject(questionCount).getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String allFilledIndex="Not to Go"; //""代表全部填妥
        if(Objects.equals(questionType, "picker")){
            if(selectedTypeWord.length()>0) {
                regQuestionAns.add(selectedTypeWord);
                allFilledIndex="";
            }
        }else if(Objects.equals(questionType, "string")||Objects.equals(questionType, "number"))
        {
            if(nameINputtext1.getText().toString().length()>0) {
                regQuestionAns.add(nameINputtext1.getText().toString());
                allFilledIndex="";
            }
        }else
        {
            allFilledIndex="";
        }





        if(allFilledIndex.length()==0) {
            questionCount++;
            if(questionCount>=jsonRegQuestion.length())
            {
                // The answer count must equal the question count. A question of unrecognised type
                // adds no answer, so a flow containing one reaches the end without sending
                // anything.
                if(regQuestionAns.size()==jsonRegQuestion.length())
                {
                    updateNameAction();
                }
            }else
            {
                handleQuestionMove();
            }



        }else
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.please_fill_requested_information)
                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id)
                        {}
                    })
                    .setTitle(R.string.Reminder)

                    .create();
            dialog.show();
        }
    }



    /**
     * Wires the six code boxes into one input. Typing a character moves focus forward, a delete on
     * an empty box clears the previous box and focuses it, and the sixth box starts verification
     * instead of moving on. The first box has no delete handler because there is nothing before
     * it.
     */
    private void tfAddlisten(){
        tfcode1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // s holds at most one character because of the length filter, so length 1 means a
                // character was just entered. A deletion leaves length 0 and does not move focus.
                if(s.length() == 1){
                    tfcode2.requestFocus();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });


        tfcode2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 1){
                    tfcode3.requestFocus();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                tfcode2empty=false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The reset is delayed so that the key listener, which sees the same delete press,
                // still reads false for the press that emptied this box.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        tfcode2empty=true;
                    }}, 100);
            }
        });



        tfcode2.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener returns false so the edit text still processes the key itself.
                if(tfcode2.getText().toString().length() == 0 && tfcode2empty && keyCode == KeyEvent.KEYCODE_DEL ) {
                    tfcode1.setText("");
                    tfcode1.requestFocus();
                }
                return false;
            }
        });



        tfcode3.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 1){
                    tfcode4.requestFocus();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                tfcode3empty=false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        tfcode3empty=true;
                    }}, 100);
            }
        });



        tfcode3.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode3.getText().toString().length() == 0 && tfcode3empty && keyCode == KeyEvent.KEYCODE_DEL ) {
                    tfcode2.setText("");
                    tfcode2.requestFocus();
                }
                return false;
            }
        });


        tfcode4.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 1){
                    tfcode5.requestFocus();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                tfcode4empty=false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        tfcode4empty=true;
                    }}, 100);
            }
        });


        tfcode4.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode4.getText().toString().length() == 0 && tfcode4empty && keyCode == KeyEvent.KEYCODE_DEL ) {
                    tfcode3.setText("");
                    tfcode3.requestFocus();
                }
                return false;
            }
        });


        tfcode5.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 1){
                    tfcode6.requestFocus();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                tfcode5empty=false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        tfcode5empty=true;
                    }}, 100);
            }
        });


        tfcode5.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode5.getText().toString().length() == 0 && tfcode5empty && keyCode == KeyEvent.KEYCODE_DEL ) {
                    tfcode4.setText("");
                    tfcode4.requestFocus();
                }
                return false;
            }
        });


        tfcode6.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 1){
                    // The last box starts verification instead of moving focus. verifyAction
                    // itself checks that all six boxes are filled, so an earlier box left empty
                    // stops the request.
                    verifyAction();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                tfcode6empty=false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        tfcode6empty=true;
                    }}, 100);
            }
        });


        tfcode6.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(tfcode6.getText().toString().length() == 0 && tfcode6empty && keyCode == KeyEvent.KEYCODE_DEL ) {
                    tfcode5.setText("");
                    tfcode5.requestFocus();
                }
                return false;
            }
        });


    }

    /**
     * Sends the six characters for checking, as request "2". Nothing happens unless every box
     * holds exactly one character. Boxes holding 1,2,3,4,5,6 give the code "123456". The
     * identifier is the prefix-joined value from handPlaceAndPHoneNumber, which must match the one
     * used when registering.
     */
    private void verifyAction() {

        if(tfcode1.getText().toString().length()==1&&
                tfcode2.getText().toString().length()==1&&
                tfcode3.getText().toString().length()==1&&
                tfcode4.getText().toString().length()==1&&
                tfcode5.getText().toString().length()==1&&
                tfcode6.getText().toString().length()==1) {


            verifyCodeInput = tfcode1.getText().toString() + tfcode2.getText().toString() + tfcode3.getText().toString() + tfcode4.getText().toString() + tfcode5.getText().toString() + tfcode6.getText().toString();

            bar.setVisibility(View.VISIBLE);
            MyHttp http = new MyHttp();
            http.delegate = this;
            SharedPreferences mPreferences;
            mPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            String lang=mPreferences.getString("lang", "");
            String languge="";
            // "zh" selects the stringChi token. Every other stored value, including an empty one,
            // sends stringEng.
            if(lang.equals("zh"))
            {
                languge="stringChi";
            }else
            {
                languge="stringEng";
            }
            String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            http.execute(new String[]{getString(R.string.link) + "memVerify.php?memberName=" + encodeParam(handPlaceAndPHoneNumber()) + "&verfyCode=" + encodeParam(verifyCodeInput)+"&languge="+languge+"&memberPhoneId="+encodeParam(android_id), "2"});
        }
    }

    /**
     * Asks for agreement to the terms before any code is requested. Only the agree button sends
     * the register request. The other button opens the terms screen without sending, so the user
     * must press get-code again afterwards.
     */
    private void getCodeAction() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.understand_servie)
                .setPositiveButton(R.string.view_toc_agree, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id)
                    {
                        readRegAction();
                    }
                })
                .setNegativeButton(R.string.view_toc, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id)

                    {
                        Intent myIntent;
                        myIntent = new Intent(member_Join.this, profile_TermsView.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);

                    }
                })

                .setTitle(R.string.view_toc_topic)

                .create();
        dialog.show();


    }



    /**
     * Asks the server to register tf1's text and send a code, as request "1". Here the identifier
     * goes out without the prefix, and the prefix travels separately as smsplace. Clearing
     * whichTFupKeyboard first stops later keyboard changes from moving the entry panel.
     */
    private void readRegAction(){
        whichTFupKeyboard=false;
        bar.setVisibility(View.VISIBLE);
        MyHttp http=new MyHttp();
        http.delegate=this;
        SharedPreferences mPreferences;
        mPreferences=getSharedPreferences("Login", MODE_PRIVATE);

        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String lang=mPreferences.getString("lang", "");
        String languge="";
        if(lang.equals("zh"))
        {
            languge="stringChi";
        }else
        {
            languge="stringEng";
        }

        http.execute(new String[]{getString(R.string.link)+"memregister2.php?memberName="+encodeParam(tf1.getText().toString())+"&memberPhoneId="+encodeParam(android_id)+"&languge="+languge+"&smsplace="+encodeParam(selectedPlaceNumber), "1"});


    }


    /**
     * Sends all collected answers together with the saved credentials, as request "3", after
     * closing any open keyboard. The loop prepends each new pair, so answers [A, B, C] become
     * "var3=C&var2=B&var1=A". The server therefore receives them in reverse order, each value
     * URL-encoded.
     */
    private void updateNameAction(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        String questionVar="";
        for(int i=0;i<regQuestionAns.size();i++)
        {
            if(i==0) {
                questionVar = "var"+(i+1)+"=" + encodeParam(String.valueOf(regQuestionAns.get(i)));
            }else
            {
                questionVar = "var"+(i+1)+"="+encodeParam(String.valueOf(regQuestionAns.get(i)))+"&"+questionVar;
            }
        }

        bar.setVisibility(View.VISIBLE);
        SharedPreferences mPreferences;
        mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        String unm=mPreferences.getString("Unm", "");
        String pass=mPreferences.getString("Psw", "");
        MyHttp http=new MyHttp();
        http.delegate=this;
        http.execute(new String[]{getString(R.string.link)+"changeProfile.php?first=Yes&"+questionVar+"&memberName="+encodeParam(unm)+"&loginPW="+encodeParam(pass), "3"});

    }


    /**
     * Requests the opening notice and app settings as request "4". The progress bar stays visible
     * until processFinish hides it.
     */
    private void getopenMsgAction(){

        bar.setVisibility(View.VISIBLE);
        MyHttp http=new MyHttp();
        http.delegate=this;
        http.execute(new String[]{String.format(getString(R.string.link) + "Notis_get.php?1=1&os=android&version=3.2.7"), "4"});
    }


    @Override
    public void processFinish(StringBuilder output,String getID) {
        bar.setVisibility(View.GONE);
        if(output!=null)
        {

        }else
        {
            nonetwork();
            return;
        }


        if(getID.equals("1"))
        {
            try {

                //處理網路回應
                JSONArray jsonArray;
                jsonArray=new JSONArray(output.toString());
                JSONObject timeline = jsonArray.getJSONObject(0);
                String result = timeline.getString("result");

                // Both the new-registration reply and the resend reply carry the question list, so
                // either one opens the code panel. Any other result text is shown as the failure
                // message.
                if(result.equals("Registration is completed!") || result.equals("done resent"))
                {


                    jsonRegQuestion=new JSONArray();
                    jsonRegQuestion = jsonArray.getJSONObject(0).getJSONArray("var");


                    verifyViewIndex=true;
                    scheduleShow(verifyView, 500);

                    tfcode1.setText("");
                    tfcode2.setText("");
                    tfcode3.setText("");
                    tfcode4.setText("");
                    tfcode5.setText("");
                    tfcode6.setText("");


                    tfcode1.requestFocus();
                    SharedPreferences mPreferences;
                    mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
                    String type="";
                    if(loginTypeSelectedInBoth.length()==0)
                    {
                        type=mPreferences.getString("loginType", "");
                    }

                    // The message says where the code went, using the same type resolution as
                    // elsewhere. A type that is neither SMS nor Email shows "-".
                    if(Objects.equals(type, "SMS")||loginTypeSelectedInBoth.equals("SMS"))
                    {
                        verifyresult.setText(getString(R.string.SMSsent));
                    }else if(Objects.equals(type, "Email")||loginTypeSelectedInBoth.equals("Email"))
                    {
                        verifyresult.setText(getString(R.string.SMSsent_email));
                    }else
                    {
                        verifyresult.setText("-");
                    }


                }else
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage(result)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id)
                                {}
                            })
                            .setTitle(R.string.FAIL)

                            .create();
                    dialog.show();
                }

            } catch (JSONException e1) {
                //錯誤處理
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(R.string.fail_to_reg_with_unknown_reason)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id)
                            {}
                        })
                        .setTitle(R.string.FAIL)

                        .create();
                dialog.show();}
        }else if(getID.equals("2"))
        {/////驗証碼
            try {
                JSONArray jsonArray;
                // Success is judged only by the reply parsing as an array whose first object has a
                // "name". Any parse failure is treated as a wrong code, and the raw reply is shown
                // as the message.
                jsonArray=new JSONArray(output.toString());
                JSONObject timeline = new JSONObject();
                timeline = jsonArray.getJSONObject(0);
                memberName = jsonArray.getJSONObject(0).getString("name");
                verifyresult.setText(getString(R.string.Verification_is_completed));

                SharedPreferences mPreferences;
                mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = mPreferences.edit();
                // The saved username is the prefix-joined identifier and the saved password is the
                // verified code. The credential check in openingCheck2, the profile update and the
                // approval request all read these two values back.
                editor2.putString("Unm", handPlaceAndPHoneNumber());
                editor2.putString("Psw", verifyCodeInput);
                editor2.commit();
                regNotification("");

                // A real name goes straight to the welcome panel and then home (see nameShow). An
                // empty name or "user" starts the registration questions at index 0.
                if(!memberName.equals("user")&&memberName.length()!=0)
                {

                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    picktypeCon.setVisibility(View.GONE);
                    goSubmitNamebutton.setVisibility(View.GONE);

                    nameINputtext1.setText(memberName);
                    nameINputtext1.setFocusable(false);
                    nameINputtext1.setTextColor(Color.WHITE);
                    nameINputTextParent.setBackgroundColor(Color.TRANSPARENT);
                    nameINputtext2.setText(getString(R.string.Welcome));
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            nameINputIndex=true;

                            nameShow(nameINputView,verifyView,500);
                        }}, 300);



                }else
                {
                    tf1.setFocusable(false);
                    questionCount=0;
                    handleQuestionMove();



                }


            } catch (JSONException e1) {

                tfcode1.setText("");
                tfcode2.setText("");
                tfcode3.setText("");
                tfcode4.setText("");
                tfcode5.setText("");
                tfcode6.setText("");

                tfcode1.requestFocus();

                // Every run of two spaces is removed, so "bad  code" is shown as "badcode".
                verifyresult.setText(output.toString().replaceAll("  ", ""));
            }






        }else if(getID.equals("3")) {
            //Change Profile
            if (output.toString().replaceAll("  ", "").equals("done"))
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        nameINputIndex=true;
                        goHomeView(true);
                    }}, 300);


            }else
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id)
                            {
                               dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.Profile_cannot_update)
                        .create();
                dialog.show();
            }
        }
        else if(getID.equals("4")) {


            try {
                JSONArray jsonArray = new JSONArray(output.toString());
                JSONObject timeline = new JSONObject();

                JSONObject jsonOpen = new JSONObject();

                jsonOpen = jsonArray.getJSONObject(0);
                String notisShow=jsonOpen.getString("notisShow");
                String appOpen=jsonOpen.getString("appOpen");
                notisLogInRequest=jsonOpen.getString("logInRequest");
                String appOtherInfo1=jsonOpen.getString("appOtherInfo1");
                String appLogInType=jsonOpen.getString("appLogInType");
                // The second element of the reply array is stored whole as JSON text. smsSetting
                // parses it again on each call.
                String placeSelect=jsonArray.getJSONArray(1).toString();
                SharedPreferences mPreferences;
                mPreferences=getSharedPreferences("Login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = mPreferences.edit();
                editor2.putString("homeViewType",appOtherInfo1);
                editor2.putString("loginType", appLogInType);
                editor2.putString("placeSelect", placeSelect);
                editor2.commit();

                // Called after the commit so that the prefix list is built from the placeSelect
                // just stored.
                smsSetting();

                // When appOpen is "Yes", the flow continues to openingCheck2, after an optional
                // notice that cannot be cancelled. Its button also registers the device for
                // notifications. Any other appOpen value shows a closing dialog whose button
                // finishes the activity.
                if(appOpen.equals("Yes")) {
                    if (notisShow.equals("Yes")) {


                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setMessage(jsonOpen.getString("notisDetail"))
                                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        regNotification("");
                                        openingCheck2(notisLogInRequest);
                                        dialog.dismiss();
                                    }
                                })
                                .setTitle(jsonOpen.getString("notisTopic"))
                                .create();

                        dialog.setCancelable(false);
                        dialog.show();

                    } else {
                        openingCheck2(notisLogInRequest);
                    }
                }else
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage(getString(R.string.app_close_msg_detail))
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(getString(R.string.app_close_msg_topic))
                            .create();

                    dialog.setCancelable(false);
                    dialog.show();
                }

            } catch (JSONException e1) {
                nonetwork();
            }
        }
        else if(getID.equals("5")) {

            try {



                // This reply is a single JSON object, not an array. A result of "done" proceeds
                // with goHomeView(false), so the approval request is not sent again. A different
                // result, or a reply that fails to parse, shows the approval dialog, which
                // finishes the activity.
                JSONObject timeline = new JSONObject(output.toString());
                String result = timeline.getString("result");
                if (Objects.equals(result, "done")) {
                    goHomeView(false);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage(R.string.login_need_admin_msg)
                            .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .setTitle(R.string.login_need_admin_topic)
                            .create();

                    dialog.show();
                }
            }catch (JSONException e1) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(R.string.login_need_admin_msg)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.login_need_admin_topic)
                        .create();

                dialog.show();
            }

        }
    }

    /**
     * Shows the question at questionCount. It resets the picker choice, fills the prompt and
     * either the two picker labels or a text/number field with its hint, and hides or shows the
     * keyboard to match. The first question fills in at once and the whole panel slides in over
     * the verify panel after 300 ms. Later questions slide out to the left, are refilled when that
     * animation ends, and slide back in from the right.
     */
    private void handleQuestionMove() {

        selectedTypeWord="";
        pickBtn1.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        pickBtn2.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));

        if(questionCount==0) {

            try {

                String questionType=jsonRegQuestion.getJSONObject(questionCount).getString("type");
                nameINputtext1.setText("");
                nameINputtext2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("string"));

                if(Objects.equals(questionType, "picker")){
                    pickTypeLB1.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                    pickTypeLB2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var2"));
                    picktypeCon.setVisibility(View.VISIBLE);
                    nameINputTextParent.setVisibility(View.INVISIBLE);
                    View view = this.getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }else {

                    if(Objects.equals(questionType, "string")){
                        // A "string" question gets a person-name keyboard and a "number" question
                        // a numeric one. Any other type keeps whatever input type was set before.
                        nameINputtext1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    }else if(Objects.equals(questionType, "number")){
                        nameINputtext1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    nameINputtext1.setHint(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                    nameINputTextParent.setVisibility(View.VISIBLE);
                    picktypeCon.setVisibility(View.INVISIBLE);
                    View view = this.getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view,0);
                    nameINputtext1.requestFocus();
                }

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        nameINputIndex=true;

                        nameShow(nameINputView,verifyView,500);
                    }}, 300);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {






            // The old prompt moves a full screen width left, so it is off-screen before the text
            // is swapped in onAnimationEnd.
            TranslateAnimation outGoingAnimation = new TranslateAnimation(0, -width, 0, 0);
            outGoingAnimation.setDuration(500);
            outGoingAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        String questionType = jsonRegQuestion.getJSONObject(questionCount).getString("type");
                        nameINputtext1.setText("");
                        nameINputtext2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("string"));

                        if (Objects.equals(questionType, "picker")) {
                            pickTypeLB1.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                            pickTypeLB2.setText(jsonRegQuestion.getJSONObject(questionCount).getString("var2"));
                            picktypeCon.setVisibility(View.VISIBLE);
                            nameINputTextParent.setVisibility(View.INVISIBLE);
                            View view = member_Join.this.getCurrentFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } else {
                            if (Objects.equals(questionType, "string")) {
                                nameINputtext1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                            } else if (Objects.equals(questionType, "number")) {
                                nameINputtext1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            nameINputtext1.setHint(jsonRegQuestion.getJSONObject(questionCount).getString("var1"));
                            nameINputTextParent.setVisibility(View.VISIBLE);
                            picktypeCon.setVisibility(View.INVISIBLE);
                            View view = member_Join.this.getCurrentFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(view, 0);
                            nameINputtext1.requestFocus();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }




                    TranslateAnimation inComeAnimation =new TranslateAnimation(width, 0, 0,0);
                    inComeAnimation.setDuration(500);
                    inComeAnimation.setAnimationListener(new Animation.AnimationListener() {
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

                    // One animation instance runs on all three views, so they move together.
                    nameINputtext1.startAnimation(inComeAnimation);
                    nameINputtext2.startAnimation(inComeAnimation);
                    goSubmitNamebutton.startAnimation(inComeAnimation);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });


            nameINputtext1.startAnimation(outGoingAnimation);
            nameINputtext2.startAnimation(outGoingAnimation);
            goSubmitNamebutton.startAnimation(outGoingAnimation);

        }

        // Set again on each call. Done with non-empty text answers the question as if the submit
        // button was pressed, and empty text only consumes the action.
        nameINputtext1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch(actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (v.length() >0) {
                            submitName(goSubmitNamebutton);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });


    }

    /**
     * Parks a panel below the screen without visible movement. A zero-length translate with
     * fillAfter keeps it drawn at y = height, and then the padding shift (top = height, bottom =
     * -height) moves its content down as well. With height 1920, the top padding becomes 1920.
     */
    private void scheduleHide(final ConstraintLayout view){

        TranslateAnimation init =new TranslateAnimation(0, 0, height, height);
        init.setDuration(0);
        init.setFillAfter(true);
        init.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setPadding(0,Math.round(height),0,Math.round(-height));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(init);
    }

    /**
     * Brings a panel back up. The ValueAnimator's update callback sets all four paddings to 0,
     * undoing the padding from scheduleHide or scheduleBack, while the translate slides the panel
     * from one screen height below to its place over timing milliseconds.
     */
    private void scheduleShow(final ConstraintLayout view,int timing){
        ValueAnimator animator = ValueAnimator.ofInt(view.getPaddingRight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setPadding(0,0,0,0);
            }
        });
        animator.setDuration(timing);
        animator.start();


        TranslateAnimation showFromBottom =new TranslateAnimation(0, 0, height, 0);
        showFromBottom.setDuration(timing);
        showFromBottom.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(showFromBottom);
    }

    /**
     * Swaps the verify panel for the name/question panel. The name panel's padding is cleared and
     * it slides in from the right, while the verify panel slides out to the left and is then held
     * off-screen by horizontal padding (left = width, right = -width). For a known member (a name
     * other than empty or "user"), goHomeView(true) runs 800 ms after the swap.
     */
    private void nameShow(final ConstraintLayout nameView,final ConstraintLayout verifyView,int timing){
        ValueAnimator animator = ValueAnimator.ofInt(nameView.getPaddingRight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                nameView.setPadding(0,0,0,0);

            }
        });
        animator.setDuration(timing);
        animator.start();


        TranslateAnimation inComeAnimation =new TranslateAnimation(width,0, 0, 0);
        inComeAnimation.setDuration(timing);
        inComeAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        nameView.startAnimation(inComeAnimation);

        TranslateAnimation outGoingAnimation=new TranslateAnimation(0, -width, 0, 0);
        outGoingAnimation.setDuration(timing);
        outGoingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation finisheda) {
                verifyView.setPadding((int)width,0,(int)-width,0);

                if(!memberName.equals("user")&&memberName.length()!=0)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            goHomeView(true);
                        }}, 800);
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        verifyView.startAnimation(outGoingAnimation);


    }

    /**
     * Asks the server whether the saved account may enter, as request "5". processFinish continues
     * to the home screen only on a "done" result.
     */
    private void checkAdminApproveToGo() {
        SharedPreferences mPreferences;
        mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        String unm2=mPreferences.getString("Unm", "");
        String pass2=mPreferences.getString("Psw", "");

        if(unm2.length()==0)
        {
            if(pass2.length()==0)
            {
            }
        }

        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        MyHttp http=new MyHttp();
        http.delegate=this;
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        http.execute(new String[]{getString(R.string.link)+"checkLoginApprove.php?memberName="+encodeParam(unm2)+"&loginPW="+encodeParam(pass2), "5"});


    }

    /**
     * Leaves for the home screen. With checkAdminApprove set and the opening reply's logInRequest
     * equal to "Yes", it sends the approval request instead, and that reply calls back with false.
     * A build with appID "018" goes to subshopTypeSelect. Otherwise a stored homeViewType of "2"
     * opens homeView2, and any other value opens homeView.
     */
    private void goHomeView(boolean checkAdminApprove) {

        if(checkAdminApprove&&Objects.equals(notisLogInRequest, "Yes"))
        {
            checkAdminApproveToGo();
        }else
        {
            if(Objects.equals(getString(R.string.appID), "018"))
            {
                Intent mainIntent;
                mainIntent = new Intent(this, subshopTypeSelect.class);
                member_Join.this.startActivity(mainIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

            }else {
                SharedPreferences mPreferences;
                mPreferences = getSharedPreferences("Login", MODE_PRIVATE);
                String homeViewType = mPreferences.getString("homeViewType", "");

                if (Objects.equals(homeViewType, "2")) {
                    Intent mainIntent;
                    mainIntent = new Intent(this, homeView2.class);
                    member_Join.this.startActivity(mainIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    Intent mainIntent;
                    mainIntent = new Intent(this, homeView.class);
                    member_Join.this.startActivity(mainIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }

            }
        }
    }

    /**
     * Slides a panel down by one screen height over time milliseconds and keeps it there with
     * fillAfter. It then applies the same off-screen padding as scheduleHide, so a later
     * scheduleShow can bring it back.
     */
    private void scheduleBack(final ConstraintLayout view, int time, Boolean listRefreshIndex){

        TranslateAnimation init =new TranslateAnimation(0, 0, 0, height);
        init.setDuration(time);
        init.setFillAfter(true);
        init.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setPadding(0,Math.round(height),0,Math.round(-height));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        view.startAnimation(init);
    }

    /**
     * setIntent comes first so that later getIntent calls return this newer intent rather than the
     * one that launched the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {
        // Special processing of the incoming intent only occurs if the action specified by the intent is ACTION_SEARCH.
        if (intent.ACTION_SEARCH.equals(intent.getAction())) {

            //handles a search query
            String query = intent.getStringExtra(SearchManager.QUERY);
        }


    }

    /**
     * Unwinds the screen one level per press. The verify panel is closed first, then the prefix
     * list (re-showing the entry panels), then a login type picked in "Both" mode (re-showing the
     * chooser). Only when none of these is open does the activity go back normally, with a
     * left-to-right transition.
     */
    @Override
    public void onBackPressed() {
        whichTFupKeyboard=false;

        SharedPreferences mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        String loginTypeBoth=mPreferences.getString("loginType", "");
        nameINputIndex = true;
        if(verifyViewIndex==true)
        {
            verifyViewIndex=false;
            scheduleBack(verifyView,300,false);
        }else {

            if(smsShowingOrNot)
            {
                smsShowingOrNot=false;
                scheduleBack(smsHeadParentView,500,false);
                scheduleShow(phoneINputParent1,500);
                scheduleShow(phoneINputParent2,500);
            }else {
                if(loginTypeSelectedInBoth.length()>0&&Objects.equals(loginTypeBoth,"Both"))
                {
                    loginTypeSelectedInBoth="";
                    scheduleBack(phoneINputParent1,500,false);
                    scheduleBack(phoneINputParent2,500,false);
                    scheduleShow(loginTypeParent,500);
                }else {

                    super.onBackPressed();
                    overridePendingTransition( R.anim.left_to_right,R.anim.right_to_left);
                }
            }


        }

    }

    public boolean onClose() {
        return false;
    }

    public void nonetwork(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)
                .create();
        dialog.show();
    }

    /**
     * Shows the progress bar in onPreExecute and hides it in onPostExecute, both on the UI thread,
     * around a background step that returns null at once.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // 在這裡啟動 ProgressBar
            bar.setVisibility(View.VISIBLE);

        }


        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPostExecute(Void result) {
            // 在這裡停止 ProgressBar
            bar.setVisibility(View.GONE);

        }
    }

    /**
     * Click handler taking the pressed view, which gives haptic feedback before the switch to
     * English. chineseClick does the same for Chinese.
     */
    public void englishClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        this.changelang("en");
    }

    public void chineseClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        this.changelang("zh");

    }

    /**
     * Highlights the chosen language in both icon pairs, the entry pair and the chooser pair, with
     * cirleicon2 marking the selection, and then applies the locale.
     */
    private void changelang(String lang) {
        if(lang.equals("en"))
        {
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langEng_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langChi_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            setLocale("en","");
        }else
        {
            langChi.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langEng.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            langChi_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
            langEng_inBoth.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            setLocale("zh","");
        }
    }

    /**
     * Saves the language and applies it to the app's Resources, so later getString calls return
     * that language's strings. An empty country builds a language-only Locale. Text already on
     * screen changes only where this method or its callees set it again: the entry hint, the
     * prefix list labels (stringChi or stringEng names) and the get-code button.
     */
    public void setLocale(String lang,String countryIn) {




        SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
        editor.putString("lang", lang);
        editor.commit();



        Locale myLocale;
        if(countryIn.equals("")) {
            myLocale = new Locale(lang);
        }else
        {
            myLocale = new Locale(lang,countryIn);
        }

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);



        handLogInTypeWord();
        smsSetting();



        getCodebutton.setText(getString(R.string.getVerifiCode));



    }

    /**
     * Button handler. It drops focus from tf1 only when at least 8 characters are present, but
     * shows the terms dialog whatever the input length.
     */
    public void updatebuttonclink(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if( tf1.getText().toString().length()>=8) {
            tf1.clearFocus();
        }
        getCodeAction();

    }



    /**
     * Registers this device's Firebase token and ANDROID_ID with the saved credentials, as request
     * "99". The function parameter is "noAccountUser" only when both Unm and Psw are empty, and it
     * is sent empty otherwise.
     */
    private void regNotification(String identify) {
        SharedPreferences mPreferences;
        mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        String unm2=mPreferences.getString("Unm", "");
        String pass2=mPreferences.getString("Psw", "");

        String functionInput="";
        if(unm2.length()==0)
        {
            if(pass2.length()==0)
            {
                functionInput="noAccountUser";
            }
        }

        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        MyHttp http=new MyHttp();
        http.delegate=this;
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        http.execute(new String[]{getString(R.string.link)+"memRegPN.php?memberName="+encodeParam(unm2)+"&loginPW="+encodeParam(pass2)+"&deviceToken="+encodeParam(deviceToken)+"&deviceModel=Android&statusSB=active&statusNews=active&function="+functionInput+"&devicePhoneID="+encodeParam(android_id), "99"});


    }

    /**
     * URL-encodes one query value as UTF-8. String.valueOf turns a null argument into the text
     * "null" before encoding, and "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java
     * platform must support, so the empty-string fallback is not expected to be reached.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }



    /**
     * Configures tf1 for the resolved login type. SMS gets a phone hint, a numeric keyboard and a
     * rebuilt prefix list. Email gets an email hint and keyboard and a cleared prefix label.
     * Stored "Both" fills the chooser list, and anything else shows "-" as the hint. The "Both"
     * case is reached only while nothing has been picked on screen, because type stays empty
     * otherwise.
     */
    private void handLogInTypeWord() {
        SharedPreferences mPreferences;
        mPreferences=getSharedPreferences("Login", MODE_PRIVATE);

        String type="";
        if(loginTypeSelectedInBoth.length()==0)
        {
            type=mPreferences.getString("loginType", "");
        }

        if(Objects.equals(type, "SMS")||loginTypeSelectedInBoth.equals("SMS"))
        {
            tf1.setHint(getString(R.string.Inputphone));
            tf1.setInputType(InputType.TYPE_CLASS_NUMBER);
            smsSetting();
        }else if(Objects.equals(type, "Email")||loginTypeSelectedInBoth.equals("Email"))
        {
            tf1.setHint(getString(R.string.Inputemail));
            tf1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            smsPlaceSelectedLB.setText("");
        }else if(Objects.equals(type, "Both"))
        {
            loginTypeSetting();
        }else
        {
            tf1.setHint("-");
        }
    }

    /**
     * Picker handler that takes the first choice's stored answer, not its label, from the current
     * question and marks the first button as selected. pickTypeClick2 does the same for the second
     * choice.
     */
    public void pickTypeClick1(View view) {
        try {
            selectedTypeWord=jsonRegQuestion.getJSONObject(questionCount).getString("varStdString1");
            pickBtn1.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));

            pickBtn2.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void pickTypeClick2(View view) {
        try {
            selectedTypeWord=jsonRegQuestion.getJSONObject(questionCount).getString("varStdString2");
            pickBtn1.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon1));
            pickBtn2.setImageDrawable(getResources().getDrawable(R.drawable.cirleicon2));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the dialling-prefix list, but only when the resolved type is SMS. The entry panels
     * slide down, the keyboard is closed, and tf1 is made unfocusable so the keyboard does not
     * reopen while the list is up.
     */
    public void selectedSmsPlaceAction(View view) {

        SharedPreferences mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        String type="";
        if(loginTypeSelectedInBoth.length()==0)
        {
            type=mPreferences.getString("loginType", "");
        }

        if(Objects.equals(type, "SMS")||loginTypeSelectedInBoth.equals("SMS")) {
            smsShowingOrNot = true;
            scheduleShow(smsHeadParentView, 500);
            scheduleBack(phoneINputParent1, 500, false);
            scheduleBack(phoneINputParent2, 500, false);
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            tf1.setFocusable(false);
        }
    }

    /**
     * Builds the identifier sent for verification and saved as Unm. In SMS mode, a prefix of "852"
     * sends the bare number, while any other prefix is prepended with no separator, so "44" and
     * "12345678" give "4412345678". Email mode sends tf1's text unchanged.
     */
    private String handPlaceAndPHoneNumber() {
        SharedPreferences mPreferences;
        mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        String type="";
        if(loginTypeSelectedInBoth.length()==0)
        {
            type=mPreferences.getString("loginType", "");
        }
        if(Objects.equals(type, "SMS")||loginTypeSelectedInBoth.equals("SMS"))
        {
            if(selectedPlaceNumber.equals("852")) {
                return String.valueOf(tf1.getText());
            }else
            {
                return selectedPlaceNumber+tf1.getText();
            }
        }else
        {
            return String.valueOf(tf1.getText());
        }
    }

    /**
     * Rebuilds the prefix list from the stored placeSelect JSON when the resolved type is SMS. If
     * no prefix is chosen yet, the first entry becomes the default. Each row reads as the
     * localized name, " +", and the prefix. Missing or unparsable placeSelect data raises a
     * JSONException that is swallowed, leaving the list and prefix unchanged.
     */
    private void smsSetting() {
        SharedPreferences mPreferences=getSharedPreferences("Login", MODE_PRIVATE);
        String smsSetting="";
        if(loginTypeSelectedInBoth.length()==0)
        {
            smsSetting=mPreferences.getString("loginType", "");
        }

        if(Objects.equals(smsSetting, "SMS")||loginTypeSelectedInBoth.equals("SMS"))
        {
            try {
                String shortWordNo="stringEng";
                if(mPreferences.getString("lang", "").equals("zh"))
                {
                    shortWordNo="stringChi";
                }
                jArraySearchOption1=new JSONArray(mPreferences.getString("placeSelect", ""));

                if(jArraySearchOption1.length()>0&&selectedPlaceNumber.length()==0) {
                    selectedPlaceNumber = jArraySearchOption1.getJSONObject(0).getString("smsPlaceNoHead");
                    smsPlaceSelectedLB.setText("+" + jArraySearchOption1.getJSONObject(0).getString("smsPlaceNoHead"));
                }

                newsListSearchOption1=new ArrayList<News>();
                for(int i=0;i<jArraySearchOption1.length();i++) {

                    News news = new News();
                    news.setKey1(jArraySearchOption1.getJSONObject(i).getString(shortWordNo) + " +" + jArraySearchOption1.getJSONObject(i).getString("smsPlaceNoHead"));
                    newsListSearchOption1.add(news);
                }
                adapterSearch=new member_Join_sms_Adapter(getApplicationContext(), R.layout.row_smsplace, newsListSearchOption1);
                seachOptionlist1.setAdapter(adapterSearch);
                seachOptionlist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter_, View view, int position, long arg3)
                    {
                        try {
                            // Choosing a row sets the prefix and closes the list. If the row's
                            // data cannot be read, the prefix falls back to "852".
                            selectedPlaceNumber = jArraySearchOption1.getJSONObject(position).getString("smsPlaceNoHead");
                            smsPlaceSelectedLB.setText("+" + jArraySearchOption1.getJSONObject(position).getString("smsPlaceNoHead"));
                        } catch (JSONException e) {
                            selectedPlaceNumber="852";
                        }
                        smsShowingOrNot=false;
                        scheduleBack(smsHeadParentView,500,false);
                        scheduleShow(phoneINputParent1,500);
                        scheduleShow(phoneINputParent2,500);

                    }
                });


            } catch (JSONException e) {
            }
        }
    }

    /**
     * Fills the chooser with two rows, Email at position 0 and SMS at position 1, each carrying
     * its type code in ItemID1.
     */
    private void loginTypeSetting() {
        adapterLoginTypeArray=new ArrayList<News>() ;

        for(int i=0;i<2;i++)
        {
            News news = new News();
            if(i==0)
            {
                news.setKey1(getString(R.string.Inputemail));
                news.setItemID1("Email");
            }else if(i==1)
            {
                news.setKey1(getString(R.string.Inputphone));
                news.setItemID1("SMS");
            }
            adapterLoginTypeArray.add(news);
        }
        adapterLoginTypeh=new member_Join_loginType_Adapter(getApplicationContext(), R.layout.row_smsplace, adapterLoginTypeArray);
        loginTypelist.setAdapter(adapterLoginTypeh);
        loginTypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter_, View view, int position, long arg3)
            {
                // Tapping a row clears the old input and the prefix, applies the chosen type
                // (which reruns smsSetting, so an SMS choice gets the first prefix again), slides
                // the chooser down and brings the entry panels up.
                tf1.setText("");
                if(position==0)
                {
                    loginTypeSelectedInBoth="Email";
                    selectedPlaceNumber="";
                    handLogInTypeWord();
                }

                if(position==1)
                {
                    loginTypeSelectedInBoth="SMS";
                    selectedPlaceNumber="";
                    handLogInTypeWord();
                    smsShowingOrNot=false;

                }
                scheduleBack(loginTypeParent,500,false);
                phoneINputParent1.setVisibility(View.VISIBLE);
                phoneINputParent2.setVisibility(View.VISIBLE);
                scheduleShow(phoneINputParent1,500);
                scheduleShow(phoneINputParent2,500);
            }
        });
    }


    private void initKeyBoardListener() {
        // 当布局的状态或者控件的可见性发生改变回调的接口
        final View decorView = getWindow().getDecorView();
        // Detects the soft keyboard from changes in the window's visible height. A drop of more
        // than 150 px counts as shown, for example 1800 to 1100, and it lifts the entry panel by
        // height / 2.5, so 768 px on a 1920-pixel screen. A rise of more than 150 px counts as
        // hidden. The first layout only records the height, because lastVisibleDecorViewHeight
        // starts at 0.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            // 当前可见区域的大小
            private final Rect windowVisibleDisplayFrame = new Rect();
            // 上次可见区域的高度
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout()
            {
                // 获得当前可见区域
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                // 可见区域高度
                int visibleDecorViewHeight   = windowVisibleDisplayFrame.height();
                // 如果上次不等于0
                if (lastVisibleDecorViewHeight != 0)
                {
                    // 如果上次的高度大于当前高度 && (上次高度-当前高度)>150 为显示状态
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150){

                        keyBoardShow=true;
                        keyBoardShowAction(phoneINputParent1,"show", (float) (height/2.5));

                    }
                    // 如果上次的高度小于当前高度 && (当前高度-上次高度)>150 为隐藏状态
                    else if (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight)
                    {
                        keyBoardShow=false;


                       // While the prefix list is open, the panel is left alone so the list's own
                       // layout is not undone.
                       if(smsShowingOrNot==false)
                       {
                            keyBoardShowAction(phoneINputParent1,"back", (float) (height/2.5));
                       }

                    }
                }
                // 让上次可见第高度等于当前可见的高度
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });
    }

    /**
     * A zero-distance 300 ms translate is used only as a timer. When it ends, "show" pads the view
     * top and bottom by heightMove and "back" clears the padding. Both cases act only while
     * whichTFupKeyboard is true, and any other type value does nothing.
     */
    private void keyBoardShowAction(final View view, String type, final float heightMove){
        if(Objects.equals(type, "show")&&whichTFupKeyboard) {
            TranslateAnimation init = new TranslateAnimation(0, 0,0, 0);
            init.setDuration(300);
            init.setFillAfter(true);
            init.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setPadding(0, Math.round(heightMove), 0, Math.round(heightMove));
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(init);
        }
        if(Objects.equals(type, "back")&&whichTFupKeyboard) {
            TranslateAnimation init = new TranslateAnimation(0, 0,0, 0);
            init.setDuration(300);
            init.setFillAfter(true);
            init.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setPadding(0, 0, 0, 0);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(init);
        }
    }

    /**
     * Toggles the login type between Email and SMS and labels the button with the other option.
     * From an empty choice the first press selects Email. The input and prefix are cleared and the
     * entry field is reconfigured, so the SMS side picks its default prefix again.
     */
    public void changeTypeClick(View view) {
       tf1.setText("");
      if(loginTypeSelectedInBoth.equals("Email"))
        {
            loginTypeSelectedInBoth = "SMS";
            clickToChangeLoginTypeLB.setText("HK Register");
        }else
        {
            loginTypeSelectedInBoth = "Email";
            clickToChangeLoginTypeLB.setText("Oversea Register");
        }

        selectedPlaceNumber="";
        handLogInTypeWord();
    }
}
