/*
 * Shows the terms text fetched from the server and records the user's agreement in the "Login"
 * preferences under the key seeTOC. onCreate starts the download through loadTableView, which
 * shows a spinner. processFinish then hides the spinner and puts the text on screen, or shows a
 * no-network alert. clickAgreeBtn switches seeTOC between "Yes" and empty and enables the home
 * button to match. goHomeView moves on to member_Join only while seeTOC is "Yes".
 */
package com.gartafen.ideastore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class profile_TermsView extends AppCompatActivity  implements AsyncResponse {

    JSONArray jArray;
    ListView list;
    Button gohomeBtn;
    ConstraintLayout toc1,toc2;
    ImageView tickImage;
    float height,width;
    ArrayList<News> newsList;
    TextView word;

    private static final String TAG = "profile setting";
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        //get size of screen
        Display display = getWindowManager().getDefaultDisplay();
        // The screen size in pixels is read from the default display into height and width before
        // the layout is set.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        height = outMetrics.heightPixels;
        width = outMetrics.widthPixels;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_rule);
        word = findViewById(R.id.textView18);
        toc1 = findViewById(R.id.conview123_1);
        toc2 = findViewById(R.id.conview123_2);
        tickImage = findViewById(R.id.imageView73);
        gohomeBtn = findViewById(R.id.button29);

        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A user who has already agreed gets the agreement rows hidden and the home button left
        // enabled. Anyone else sees the button disabled and greyed, with the tick2 image.
        if(prefs.getString("seeTOC","").equals("Yes")){
            toc1.setVisibility(View.GONE);
            toc2.setVisibility(View.GONE);
        }else {
            gohomeBtn.setEnabled(false);
            gohomeBtn.setTextColor(getResources().getColor(R.color.Gray));
            tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick2));
        }

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null when the theme has no action bar, and hide would
        // then throw.
        ab.hide();

        //load terms text
        loadTableView("");
    }

    @Override
    public void processFinish(StringBuilder output, String linkInt){ //show the loaded terms text
        // The spinner is dismissed first, so it closes whether the request succeeded or failed.
        dialog.dismiss();
        // A null output is treated as a network failure.
        if(output == null){
            //no network
            nonetwork();
        }else if (linkInt.equals("1")) {
            //terms of use
            String text = output.toString();
            // Each pair of spaces is removed. "a    b" becomes "ab", while "a   b" becomes "a b"
            // because the odd space remains.
            String text1 = text.replaceAll("  ","");
                 // Text that is empty after stripping leaves the label unchanged.
                 if (text1.length() > 0) {
                   word.setText(text1);
                }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent means later getIntent calls see it rather than the one that
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    public void loadTableView(String data){

        // The dialog is modal to outside touches and stays until processFinish dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        MyHttp httpClient = new MyHttp();
        // The activity is registered as the response handler, so the result comes back through
        // processFinish.
        httpClient.delegate = profile_TermsView.this;
        String urlmain = String.format(getString(R.string.link) + "deClare.php?1=1");
        // The second argument "1" is the value that processFinish compares linkInt with before
        // showing the terms text.
        httpClient.execute(urlmain, "1");
    }

    @Override //to return back to previous activity with animation
    public void onBackPressed(){

        super.onBackPressed();
        // Called after super.onBackPressed so that the closing activity uses these slide
        // animations.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public boolean onClose() {
        return false;
    }

    public void nonetwork(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        Dialog dialog = builder.create();
        dialog.show();
    }


    public void clickAgreeBtn(View v){
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // This acts as a toggle. An empty value becomes "Yes" and enables the button. Any other
        // value, including "Yes", is cleared and the button is disabled again.
        if(prefs.getString("seeTOC","").equals("")) {
            editor.putString("seeTOC", "Yes");
            // commit writes synchronously, so goHomeView reads the updated value right away.
            editor.commit();
            gohomeBtn.setEnabled(true);
            gohomeBtn.setTextColor(getResources().getColor(R.color.red_50));
            tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick1));
        }else {
            editor.putString("seeTOC", "");
            editor.commit();
            gohomeBtn.setEnabled(false);
            gohomeBtn.setTextColor(getResources().getColor(R.color.Gray));
            tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick2));
        }
    }

    public void goHomeView(View v){
        SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Taps do nothing until the user has agreed.
        if(prefs.getString("seeTOC","").equals("Yes")) {
            Intent intent = new Intent(this, member_Join.class);
            startActivity(intent);
            // finish removes this screen, so going back from member_Join does not return to the
            // terms.
            finish();
        }
    }

}
