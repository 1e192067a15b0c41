/*
 * Shows a list of subscription-style payment options fetched from the server and hands the chosen
 * one to marketPayment. onCreate binds the views and calls getPaymentInfo, which shows a spinner
 * and starts a MyHttp request tagged "1". MyHttp reports back through processFinish, which closes
 * the spinner, fills the title and list from the JSON reply and installs the click listener. The
 * parsed reply is kept in jArrayPayTypeList so a tap can read that row's Stripe name, currency and
 * amount by position. A null reply opens the no-network alert instead.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the AsyncResponse delegate for its MyHttp tasks; the action string passed to execute
 * comes back in processFinish to say which request finished.
 */
public class marketPayment_subList  extends AppCompatActivity implements AsyncResponse {
    private static final String TAG = "marketPayment_customAmount";
    ListView payTypeList;
    private static final int SDK_PAY_FLAG = 1;
    String orderIDcompleted;
    Button addvalueaction;
    EditText amountText;
    String amountToPay;
    String shopCurrForPayment;

    TextView item1, item2, item3;

    private static String PUBLISHABLE_KEY;
    int m_paypalRequestCode = 999;
    int m_stripeRequestCode = 888;
    String m_paypalClientId;
    Intent m_service;
    PayPalConfiguration m_configuration;
    Button backHome;
    MyHttp httpconnect = new MyHttp();
    /**
     * getPaymentInfo replaces this with a new spinner each time, so processFinish dismisses the
     * one currently showing.
     */
    ProgressDialog dialog;
    JSONObject jArrayOrg;
    /**
     * Rows in payTypeAdapterList are built in the same order as this array, which lets the click
     * listener use the list position as an index here.
     */
    JSONArray jArrayPayTypeList;
    ArrayList<News> payTypeAdapterList;
    String selectedPayTypeWord;
    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpconnect.delegate = this;
        setContentView(R.layout.activity_payment_sublist);
        getIntent();

        getSupportActionBar().hide();
        dialog = new ProgressDialog(marketPayment_subList.this);
        dialog.setMessage("Loading");

        item2 = (TextView) findViewById(R.id.textView47_sub);
        payTypeList = (ListView) findViewById(R.id.payTypeListView_sub);

        getPaymentInfo();
    }

    public void processFinish(StringBuilder output, String action) {
        // Dismissed before any branch so the spinner closes on failure, on success and on an
        // unrecognised action alike.
        dialog.dismiss();
        if (output == null) {
            nonetwork();
        } else if (action.equals("1")) {

            // Only a stored "lang" of "zh" picks the Chinese names; any other value, or no stored
            // value, keeps English.
            String langString = "stringEng";
            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            String tempString = sharedPreferences.getString("lang", "");
            if (tempString.equals("zh")) {
                langString = "stringChi";
            }

            try {
                // The reply must be an object with a "type" array and a "topic" object holding
                // "topicWording"; a missing key throws and is caught below, leaving the list
                // without a new adapter.
                jArrayOrg = new JSONObject(output.toString());
                jArrayPayTypeList = new JSONArray();
                jArrayPayTypeList = jArrayOrg.getJSONArray("type");
                JSONObject topicObj = jArrayOrg.getJSONObject("topic");
                item2.setText(topicObj.getString("topicWording"));

                payTypeAdapterList = new ArrayList<>();
                for (int i = 0; i < jArrayPayTypeList.length(); i++) {
                    News records = new News();
                    JSONObject temp = jArrayPayTypeList.getJSONObject(i);
                    // The price label joins currency and amount with a space, e.g. paySubCurr
                    // "USD" and paySubAmount "9.99" give "USD 9.99".
                    String moneyString = temp.getString("paySubCurr") + " " + temp.getString("paySubAmount");

                    // using the json tag to find data
                    if (langString.equals("stringChi")) {
                        records.setItemDetail1(temp.getString("paySubNameChi"));
                    } else {
                        records.setItemDetail1(temp.getString("paySubNameEng"));
                    }
                    records.setItemDetail2(moneyString);

                    payTypeAdapterList.add(records);
                }

                maketPaymentAdapter_sublist adapter = new maketPaymentAdapter_sublist(this.getApplicationContext(), R.layout.row_paysublist, payTypeAdapterList);
                payTypeList.setAdapter(adapter);
                payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, final View v, final int position, long id) {
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                        // Only a logged-in user goes on to the payment screen; when checklogIn
                        // returns false the tap does nothing more here.
                        if (MainActivity.checklogIn(marketPayment_subList.this)) {
                            try {
                                // Values are read from the stored JSON rather than the News row,
                                // because the row does not carry the Stripe name.
                                final String stripNameString = jArrayPayTypeList.getJSONObject(position).getString("paySubStripeName");
                                final String currString = jArrayPayTypeList.getJSONObject(position).getString("paySubCurr");
                                final String amountString = jArrayPayTypeList.getJSONObject(position).getString("paySubAmount");
                                // If any of the three keys is missing for this row, the
                                // JSONException is swallowed and no screen opens.
                                Intent intent = new Intent(marketPayment_subList.this, marketPayment.class);
                                intent.putExtra("orderIDcompleted", "");
                                intent.putExtra("comInPaymentAction", "Sub");
                                intent.putExtra("paySubStripeName", stripNameString);
                                intent.putExtra("paySubCurr", currString);
                                intent.putExtra("paySubAmount", amountString);

                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);

                            } catch (JSONException ex) {

                            }


                        }
                    }
                });
            } catch (JSONException e) {
                // A malformed reply is only logged; the screen keeps its title and list as they
                // were.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and plays the left-to-right slide, the reverse of the enter/exit pair
        // used when opening marketPayment.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Shown when MyHttp returns null output; the Close button only dismisses the alert, so the
     * user stays here with the list unfilled.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setTitle(R.string.nonetwork_title).create();

        builder.show();

    }
    /**
     * Starts the request for the payment options; it must run on the UI thread because it shows a
     * dialog, and its reply arrives in processFinish with action "1".
     */
    private void getPaymentInfo() {
        dialog = new ProgressDialog(marketPayment_subList.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        // Taps outside cannot close the spinner, so it stays up until processFinish dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Get saved data from sharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = sharedPreferences.getString("Unm", "");
        String pass = sharedPreferences.getString("Psw", "");

        String langString = "stringEng";
        SharedPreferences sharedPreferences1 = getSharedPreferences("Login", MODE_PRIVATE);
        String tempString = sharedPreferences1.getString("lang", "");
        if (tempString.equals("zh")) {
            langString = "stringChi";
        }

        MyHttp task = new MyHttp();
        task.delegate = this;
        // The URL is the base link string plus getPaymentSubList.php with the language flag, e.g.
        // languge=stringChi for Chinese; "1" is the action echoed back to processFinish.
        task.execute(String.format(getString(R.string.link) + "getPaymentSubList.php?languge=" + langString), "1");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
