/*
 * Runs a multiple-choice quiz screen. onCreate requests the question set using the stored login,
 * and processFinish parses the reply and shows question 0 through makeNewQuestion. Tapping an
 * option row stores a 1-based choice and slides the go button in. Pressing the go button appends
 * that choice to jsonAns and advances currentQuestionIndex. After the last question, each stored
 * choice is compared with that question's qAns and the score text is passed to mcQuestionResult.
 * jArray, currentQuestionIndex, selectedAndForThisQuestion and jsonAns are shared by these
 * handlers and depend on being set in this order.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mcQuestionList  extends AppCompatActivity implements AsyncResponse , mcQuestionAdapter.customButtonListener {

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name1 = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_picture = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_name2 = "com.newthinktank.myfristapp.message";
    private static final String TAG = "stafftList";
    String unm,pass;
    TextView topic,headText2;
    private BottomNavigationView bottomNavigationView;
    TextView textCartItemCount;
    int mCartItemCount = 0;

    ListView list;
    Array selectedStaff;
    mcQuestionAdapter adapter;
    ArrayList<News> newsList;
    SearchView user_search;
    ProgressDialog dialog;
    int joinCount = 0;
    MenuItem searchItem;
    /**
     * Screen size in pixels, read at the start of onCreate; all three go button animations use
     * width/2 as their horizontal offset.
     */
    float height, width;
    RelativeLayout searchOptionView;
    String selectedStaffID,comeInString;

    /**
     * selectedAndForThisQuestion holds the chosen option as a 1-based number, with 0 meaning
     * nothing chosen yet.
     */
    int selectedAndForThisQuestion,pageNum = 1;
    Button goButton;
    JSONObject jsonQuestionNowShow;
    JSONArray jArray;
    /**
     * jsonOptionNowShow holds the option texts of the question on screen. jsonAns gets one choice
     * per answered question in question order, so its entry i lines up with jArray entry i when
     * scoring.
     */
    ArrayList jsonOptionNowShow,jsonAns;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density  = getResources().getDisplayMetrics().density;
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_question);
        // Credentials fall back to empty strings when no login has been saved.
        SharedPreferences log = getSharedPreferences("Login", MODE_PRIVATE);
        unm = log.getString("Unm", "");
        pass = log.getString("Psw", "");
        this.jsonQuestionNowShow = new JSONObject();
        this.jsonOptionNowShow = new ArrayList();
        this.jsonAns = new ArrayList();
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();
        handleIntent(getIntent());
        headText2 = (TextView) findViewById(R.id.headText2) ;
        goButton = (Button) findViewById(R.id.goButton);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Until a row is tapped the press does nothing, because makeNewQuestion resets the
                // selection to 0 for every question.
                if(selectedAndForThisQuestion > 0){
                    jsonAns.add(selectedAndForThisQuestion);
                    currentQuestionIndex ++;
                    // With 5 questions, the fifth press moves the index from 4 to 5, which equals
                    // jArray.length(), so scoring runs instead of loading another question.
                    if(currentQuestionIndex >= jArray.length()){
                        int correct= 0;
                        for(int i = 0;i< jArray.length();i++){
                            // If qAns is missing, the caught exception leaves jAns null, and
                            // Objects.equals then counts that question wrong because the stored
                            // choice string is never null.
                            String jAns = null;
                            try {
                                jAns = jArray.getJSONObject(i).getString("qAns").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Compares as strings: a stored choice of 2 becomes "2", so qAns has
                            // to hold the 1-based option number as text.
                            if(Objects.equals(jAns, jsonAns.get(i).toString())){
                                correct++;
                            }
                        }
                        // For example, 3 correct out of 5 questions gives "3 / 5".
                        String passnumber = correct + " / " + jArray.length();
                        Intent intent = new Intent(mcQuestionList.this, mcQuestionResult.class);
                        intent.putExtra("result",passnumber);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        // Finishing removes the quiz from the back stack, so pressing back on the
                        // result screen does not reopen a completed quiz.
                        finish();
                    }else {
                        // Slides the button back to its offset before the next question's options
                        // replace the list.
                        buttomOut();
                        makeNewQuestion(currentQuestionIndex);
                    }
                }
            }
        });
        list = (ListView) findViewById(R.id.staffList);
        list.setClickable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Row position 0 becomes choice 1, so 0 can keep meaning no choice.
                // adapter.selected keeps the 0-based index for highlighting.
                selectedAndForThisQuestion = position + 1;
                adapter.selected = position;
                adapter.notifyDataSetChanged();
                // Replays the slide-in on every tap, including a change of choice.
                buttomUpAndDown();
            }
        });

        loadTableView("");

        // Parks the go button at its offset before any option has been chosen.
        Hidebuttom();

    }

    private void Hidebuttom() {
        // A zero duration with fillAfter moves the button half the screen width to the right at
        // once and keeps it there.
        TranslateAnimation anim = new TranslateAnimation(width/2,width/2,0,0);
        anim.setDuration(0);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0)
            {

            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {


            }
        });
        goButton.startAnimation(anim);
    }

    private void buttomUpAndDown(){

        // Slides from the half-width offset back to the button's own position over 300 ms, and
        // fillAfter holds it in place.
        TranslateAnimation anim = new TranslateAnimation(width/2,0,0,0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0)
            {

            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {


            }
        });
        goButton.startAnimation(anim);

    }

    private void buttomOut(){

        // The reverse of buttomUpAndDown: moves back out to the half-width offset over 500 ms.
        TranslateAnimation anim = new TranslateAnimation(0,width/2,0,0);
       anim.setDuration(500);
       anim.setFillAfter(true);
       anim.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation arg0)
           {

           }

           @Override
           public void onAnimationRepeat(Animation arg0)
           {

           }

           @Override
           public void onAnimationEnd(Animation arg0)
           {

           }
       });
       goButton.startAnimation(anim);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Does nothing while textCartItemCount is null. A count of 0 hides the badge; any other count
     * is shown capped at 99, so 150 displays "99".
     */
    private void setupBadge() {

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

    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Override
    public void processFinish(StringBuilder output,String type){
        // Closes the spinner that loadTableView opened before the request.
        dialog.dismiss();
        // A null output is taken as a failed request and only shows the no-network alert.
        if(output == null){
            nonetwork();
        }else {
            if(type.equals("1")) {
                try {
                    // The reply must be a JSON array whose first element is the array of question
                    // objects. A parse error is only printed, so no question is shown.
                    jArray = new JSONArray(output.toString());
                    jArray = jArray.getJSONArray(0);
                    // Every successful load restarts the quiz at question 0.
                    currentQuestionIndex = 0;
                    makeNewQuestion(currentQuestionIndex);

                } catch (JSONException e) {
                    e.printStackTrace();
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
            intent.getStringExtra(SearchManager.QUERY);

        }
    }
    @Override
    public void onButtonClickListner(int position,String value){

    }

    public void loadTableView(String keyword){
        // A new spinner is made for each load; processFinish dismisses it when the reply arrives.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp myHttp = new MyHttp();
        myHttp.delegate = this;
        String url ;
        SharedPreferences log = getSharedPreferences("Login", MODE_PRIVATE);
        String uName = log.getString("Unm", "");
        String uPwd = log.getString("Psw", "");
        // Login name and password are URL-encoded into the query. The type "1" passed with the
        // request is how processFinish recognises the question reply.
        url = getString(R.string.link)+"getMcQuestion.php?1=1&memberName=" + Uri.encode(uName) + "&loginPW=" + Uri.encode(uPwd);


        myHttp.execute(url,"1");
    }

    public boolean onQueryTextChange(String newText) {


        return false;
    }

    public boolean onClose() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
    public void nonetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)
        ;
        AlertDialog dialog = builder.create();
        builder.show();
    }
    /**
     * Index into jArray of the question on screen. processFinish sets it to 0 and the go button
     * advances it.
     */
    int currentQuestionIndex;
    private void makeNewQuestion(int index){
        // Clears the previous question's choice so the go button stays inert until a new tap.
        selectedAndForThisQuestion = 0 ; //no selection

        // Emptied first so options from the previous question do not carry over.
        this.jsonOptionNowShow.clear();
        try {
            this.jsonQuestionNowShow = this.jArray.getJSONObject(index);
            // The header shows a 1-based number: index 0 gives the label, then " 1", then a line
            // break and the qQuestion text.
            headText2.setText(getString(R.string.mc_question)+ " " + (index+1) + "\n" + this.jsonQuestionNowShow.getString("qQuestion"));
            // options are read in order until the first missing or empty one
            for(int i=1;i<100;i++){
                try {
                    String key = "qOption" + Integer.toString(i);
                    String keyValue = this.jsonQuestionNowShow.getString(key);
                    // The loop reads at most qOption1 to qOption99. For example, qOption1 "A",
                    // qOption2 "B" and qOption3 "" give two options.
                    if(keyValue.length()>0){
                        this.jsonOptionNowShow.add(keyValue);
                    }else{
                        break;
                    }
                }catch (JSONException e) {
                    break;
                }
            }
            newsList = new ArrayList<News>();
            // Each option becomes one News row with its text in ItemDetail1, so row position
            // equals option number minus 1.
            for(int i = 0; i < this.jsonOptionNowShow.size();i++){
                News nS = new News();
                String keyValue = this.jsonOptionNowShow.get(i).toString();
                nS.setItemDetail1(keyValue);
                newsList.add(nS);
            }
            // Each question gets a new adapter that replaces the previous question's adapter on
            // the list.
            adapter = new mcQuestionAdapter(getApplicationContext(), R.layout.row_mc_question, newsList);
            list.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
