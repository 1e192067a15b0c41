/*
 * Lists the member's referral records and lets the member submit a referral code. onCreate hides
 * the code-entry panel and calls loadTableView, which requests referList with the stored login and
 * language. processFinish checks the request type: "1" builds one row per record, and "3" shows
 * the server's topic and msg after a code is sent by sendMyReferBtnAction. Row button callbacks
 * open a QR screen or a detail screen depending on the type string. Every request creates the
 * shared dialog field, and processFinish dismisses it.
 */
package com.gartafen.ideastore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class memberReferList  extends AppCompatActivity implements  AsyncResponse , marketReferlistAdapter.customButtonListener {

    private static final String TAG = "cartList";

    ListView list,seachOptionlist1,seachOptionlist2;
    marketReferlistAdapter adapter;
    /**
     * newsList is rebuilt on every list reply; filteredNewsList starts out empty.
     */
    ArrayList<News> newsList, filteredNewsList = new ArrayList<News>();
    SearchView user_search;
    ProgressDialog dialog;
    int joinCount = 0;
    MenuItem searchItem;
    RelativeLayout searchOptionView;
    TextView subTotalPrice, subTotalCurr;
    String unm,pass,shopName;
    private BottomNavigationView bottomNavigationView;
    int mCartItemCount = 0;

    /**
     * jArray holds the record array from the last list reply. onButtonClickListner looks records
     * up by row position, which works because rows are built in the same order.
     */
    JSONArray  jArray,jArrayOrg;
    String comeInString;
    Toolbar toolbar;
    TextView textCartItemCount,topic;
    String jsonReadyToPass, removingItem = "No";
    EditText referTF;

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";
    ConstraintLayout entreMyReferParentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_list);
        setProgressBarIndeterminateVisibility(true);

        getSupportActionBar().hide();
        entreMyReferParentView = (ConstraintLayout) findViewById(R.id.entreMyReferParentView);
        // The code-entry panel starts hidden. entreMyRefBtnAction shows it, and the back button or
        // a successful submit hides it again.
        entreMyReferParentView.setVisibility(View.GONE);
        referTF = (EditText) findViewById(R.id.codeinput777);

        list = (ListView) findViewById(R.id.marketListView);

        loadTableView("");

        // Tapping a row only gives haptic feedback; row actions arrive through the adapter's
        // button listener.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        });

    }

    @Override
    public void processFinish(StringBuilder output,String type){
        // Dismisses the spinner for whichever request, list or submit, has just replied.
        dialog.dismiss();
        if(output == null){
            nonetwork();
        }else {
            // Type "1" is the list reply from loadTableView; type "3" is the reply to
            // sendMyReferBtnAction.
            if(type.equals("1")){
                try {
                    newsList = new ArrayList<News>();
                    jArray = new JSONArray(output.toString());
                    // The reply is a JSON array whose first element holds the referral records.
                    jArray = jArray.getJSONArray(0);

                    for (int i = 0; i < jArray.length(); i++) {
                        News nS1 = new News();
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        nS1.setItemID1(jsonObject.getString("refID"));
                        nS1.setItemDetail1(jsonObject.getString("memberNickName"));
                        nS1.setItemDetail12(jsonObject.getString("refTime"));
                        // A refFromGet of "50" shows as "+ 50" followed by the short point unit
                        // string.
                        nS1.setItemDetail13("+ " + jsonObject.getString("refFromGet") + getResources().getString(R.string.profile_mem_point_unit_short));
                        newsList.add(nS1);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter = new marketReferlistAdapter(getApplicationContext(), R.layout.row_refer, newsList);

                // Registers this activity to receive row button clicks through
                // onButtonClickListner.
                adapter.setCustomButtonListner(this);
                list.setAdapter(adapter);
            }else if(type.equals("3")){
                try {
                    // The reply is one object carrying result, msg and topic.
                    JSONObject jsonObject = new JSONObject(output.toString());
                    String status = jsonObject.getString("result");
                    // On "done", the OK button hides the keyboard and the panel and clears the
                    // code field. On "fail", the alert only closes and the typed code stays for
                    // editing. Any other result shows nothing.
                    if(Objects.equals(status,"done")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(jsonObject.getString("msg"))
                                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                    @SuppressLint("ResourceAsColor")
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        MainActivity.hideKeyboard(memberReferList.this);
                                        entreMyReferParentView.setVisibility(View.GONE);
                                        referTF.setText("");
                                    }
                                })
                                .setTitle(jsonObject.getString("topic"))
                        ;
                        AlertDialog dialog = builder.create();
                        builder.show();

                    }
                    if(Objects.equals(status,"fail")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(jsonObject.getString("msg"))
                                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                    @SuppressLint("ResourceAsColor")
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setTitle(jsonObject.getString("topic"))
                        ;
                        AlertDialog dialog = builder.create();
                        builder.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

    }

    @Override
    public void onButtonClickListner(int position,String value,String type,View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Builds a one-element JSON array holding var1 to var4 as the QR content, titled with the
        // row's ordePaidRef. If that key is missing, none of the puts run, so the QR content is
        // [{}] and the title is empty.
        if(Objects.equals(type,"qr")){
            JSONObject thisObject = new JSONObject();
            String thisShopName = "";
            try {
                thisShopName = jArray.getJSONObject(position).getString("ordePaidRef");
                thisObject.put("var2","orderrec");
                thisObject.put("var3","0");
                thisObject.put("var4",value);
                thisObject.put("var1",getResources().getString(R.string.appID));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(thisObject);

            String qrValue = jsonArray.toString();
            Intent intent = new Intent(memberReferList.this, qr_code_gen.class);
            intent.putExtra("qrcodeword",qrValue);
            intent.putExtra("topic",thisShopName);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        // For "detail", the value from the row is passed on as the order ID.
        if(Objects.equals(type,"detail")){
            Intent intent = new Intent(memberReferList.this, marketRecordDetail.class);
            intent.putExtra("orderID",value);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    protected boolean isAlwaysExpanded() {
        return false;
    }

    public void loadTableView(String cartStatus){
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

        String backendString = log.getString("lang", "");

        String langValue = "";

        // "zh" selects stringChi. Any other saved value, including the empty default, selects
        // stringEng.
        if(backendString.equals("zh")){
            langValue = "stringChi";
        }else{
            langValue = "stringEng";
        }



        url = getString(R.string.link)+"referList.php?&memberName=" + Uri.encode(uName) + "&loginPW=" + Uri.encode(uPwd) + "&languge=" + langValue;

        // Type "1" sends the reply to the row-building branch of processFinish.
        myHttp.execute(url,"1");
    }

    public boolean onClose() {

        return false;
    }

    @Override
    public void onBackPressed() {

        // While the code panel is open, back only closes it and hides the keyboard; a second press
        // leaves the screen.
        if(entreMyReferParentView.getVisibility()!=View.GONE){
            MainActivity.hideKeyboard(memberReferList.this);
            entreMyReferParentView.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }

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

    public void entreMyRefBtnAction(View view){
        entreMyReferParentView.setVisibility(View.VISIBLE);
    }

    public void sendMyReferBtnAction(View view){
        // An empty field sends nothing and opens no spinner.
        if(referTF.getText().length() > 0) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            MyHttp myHttp = new MyHttp();
            myHttp.delegate = this;
            String url;
            SharedPreferences log = getSharedPreferences("Login", MODE_PRIVATE);
            String uName = log.getString("Unm", "");
            String uPwd = log.getString("Psw", "");
            String backendString = log.getString("lang", "");
            String langValue = "";

            if (backendString.equals("zh")) {
                langValue = "stringChi";
            } else {
                langValue = "stringEng";
            }

            // The typed code is URL-encoded into referFrom. Type "3" sends the reply to the alert
            // branch of processFinish.
            url = getString(R.string.link) + "referAdd.php?&memberName=" + Uri.encode(uName) + "&loginPW=" + Uri.encode(uPwd) + "&languge=" + langValue + "&referFrom=" + Uri.encode(referTF.getText().toString());

            myHttp.execute(url, "3");
        }

    }

}
