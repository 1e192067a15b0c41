/*
 * Shows the details of one past order: its total, reference and paid status, its line items and,
 * for items that carry QR codes, a picker that opens a code for display. onCreate takes the order
 * ID from the "orderID" extra and calls loadTableView, which shows a spinner and sends a MyHttp
 * request tagged "1" with the order ID and the stored login. processFinish parses the reply into
 * newsList, installs a marketShopConfirmAdapter and adds a click listener that rereads jArrayOrg
 * by position. Choosing an open code calls showQRcode, which packs it into JSON for qr_code_gen.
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
import android.support.v7.widget.Toolbar;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
 * Receives MyHttp replies through processFinish; loadTableView must run first because it creates
 * the dialog that processFinish dismisses.
 */
public class marketRecordDetail extends AppCompatActivity implements AsyncResponse {

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";

    private static final String TAG = "cartList";
    ListView list;
    ListView seachOptionlist1, seachOptionlist2;
    ProgressDialog dialog;
    String[] wordingList;
    JSONArray jArray;
    /**
     * The whole reply, kept after parsing so the item click listener can reach each line item's QR
     * list by position.
     */
    JSONArray jArrayOrg;

    // pass in data
    String comeInArray;
    String shopName;
    String comeInOrderID;

    ArrayList ansArrayBack;
    Toolbar toolbar;

    String removingItem = "No";
    /**
     * Rebuilt on each successful reply and handed to the adapter, so rows follow the order of the
     * reply's item array.
     */
    ArrayList<News> newsList = new ArrayList<>();

    ArrayList<News> filteredNewsList = new ArrayList<>();

    marketShopConfirmAdapter adapter;
    searchOptionAdapter adapterSearch;

    String unm, pass;
    MenuItem searchItem;
    SearchView user_search;
    RelativeLayout searchOptionView;

    int joinCount = 0;

    TextView totalprice, orderRef;
    JSONArray jsonShippingOption;

    /**
     * Set only when the reply's result is "done" with a non-empty order ID.
     */
    String orderIDcompleted;

    //cart number
    TextView textCartItemCount;
    int mCartItemCount = 0;

    TextView subTotalCurr;
    private BottomNavigationView bottomNavigationView;

    int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_recorddetail);

        jsonShippingOption = new JSONArray();
        Intent intent = getIntent();

        // The order to show, passed in by the caller under the "orderID" extra and sent with the
        // request in loadTableView.
        comeInOrderID = intent.getStringExtra("orderID");

        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();

        list = (ListView) findViewById(R.id.shipOptionList);
        totalprice = (TextView) findViewById(R.id.textView49);
        orderRef = (TextView) findViewById(R.id.textView46);

        loadTableView("");

    }

    public void processFinish(StringBuilder output, String action) {
        // Dismissed first so the spinner closes whatever the outcome.
        dialog.dismiss();

        if (output == null) {
            nonetwork();
        } else {
            if (action.equals("1")) {
                try {
                    // Reply shape: element 0 is an object with result, orderID, shopCurr,
                    // totalprice, orderRef and orderPaidStatus; element 1 is the array of line
                    // items.
                    jArrayOrg = new JSONArray(output.toString());
                    String orderResult = jArrayOrg.getJSONObject(0).getString("result");
                    String orderID = jArrayOrg.getJSONObject(0).getString("orderID");

                    // Header and rows are filled only for a "done" result with a non-empty order
                    // ID; otherwise the adapter below is still built, from whatever newsList
                    // already held.
                    if (Objects.equals(orderResult, "done") && orderID.length() > 0) {
                        orderIDcompleted = orderID;

                        // For example, shopCurr "HKD" and totalprice "120" show "HKD 120"; the
                        // reference line shows orderRef, then "- status -" on the next line.
                        totalprice.setText(jArrayOrg.getJSONObject(0).getString("shopCurr").toString() + " " + jArrayOrg.getJSONObject(0).getString("totalprice").toString());
                        orderRef.setText(jArrayOrg.getJSONObject(0).getString("orderRef").toString() + "\n- " + jArrayOrg.getJSONObject(0).getString("orderPaidStatus").toString() + " -");
                        jArray = new JSONArray();
                        jArray = jArrayOrg.getJSONArray(1);

                        newsList = new ArrayList<News>();
                        for (int i = 0; i < jArray.length(); i++) {
                            News records = new News();
                            JSONObject temp = jArray.getJSONObject(i);
                            // Row texts come from Var1, Var3 and Var2; Var4 is the item's QR code
                            // list, handled just below.
                            records.setItemDetail1(temp.getString("Var1"));
                            records.setItemDetail12(temp.getString("Var3"));
                            records.setItemDetail2(temp.getString("Var2"));

                            // itemDetail23 becomes "show" only when Var4 is a non-empty array; a
                            // missing or non-array Var4 throws inside the inner try and keeps the
                            // empty value, so one item without codes does not abort the loop.
                            records.setItemDetail23("");
                            try {
                                JSONArray temparr = new JSONArray();
                                temparr = temp.getJSONArray("Var4");
                                if (temparr.length() > 0) {
                                    records.setItemDetail23("show");
                                }
                            } catch (JSONException e) {

                            }

                            newsList.add(records);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Built outside the inner check, so even an unparsed or unsuccessful reply
                // replaces the list's adapter.
                adapter = new marketShopConfirmAdapter(this.getApplicationContext(), R.layout.row_shop_confirm, newsList);

                list.setAdapter(adapter);


                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, final View v, final int position, long id) {
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                        // Rereads the item from jArrayOrg instead of newsList, because the News
                        // row does not keep the QR codes.
                        try {
                            jArray = new JSONArray();
                            jArray = jArrayOrg.getJSONArray(1);
                            JSONObject orderArrObj = jArray.getJSONObject(position);
                            // An item without Var4 throws here and is only logged, so the tap does
                            // nothing; an empty array also shows no dialog.
                            final JSONArray finalQrlistArray = jArrayOrg.getJSONArray(1).getJSONObject(position).getJSONArray("Var4");
                            if (finalQrlistArray.length() > 0) {
                                String tempQRcodeStatus;
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(marketRecordDetail.this);
                                wordingList = new String[finalQrlistArray.length()];
                                // Labels are numbered from 1, e.g. the third code with status
                                // "redeemed" gets the showqrcode_4 text, " 3" and the showqrcode_5
                                // text in brackets.
                                for (int j = 0; j < finalQrlistArray.length(); j++) {
                                    tempQRcodeStatus = finalQrlistArray.getJSONObject(j).getString("qrStatus");
                                    if (tempQRcodeStatus.equals("open")) {
                                        wordingList[j] = getResources().getString(R.string.showqrcode_4) + " " + (j + 1) + " (" + getResources().getString(R.string.showqrcode_6) + ")";
                                    }
                                    if (tempQRcodeStatus.equals("redeemed")) {
                                        wordingList[j] = getResources().getString(R.string.showqrcode_4) + " " + (j + 1) + " (" + getResources().getString(R.string.showqrcode_5) + ")";
                                    }
                                    if (tempQRcodeStatus.equals("expired")) {
                                        wordingList[j] = getResources().getString(R.string.showqrcode_4) + " " + (j + 1) + " (" + getResources().getString(R.string.showqrcode_7) + ")";
                                    }
                                }

                                // No item starts checked (-1); the choice index i maps straight
                                // into the QR array, and only an "open" code is shown, so taps on
                                // redeemed or expired entries do nothing.
                                builder1.setSingleChoiceItems(wordingList, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {

                                        try {
                                            if (finalQrlistArray.getJSONObject(i).getString("qrStatus").equals("open")) {
                                                showQRcode(finalQrlistArray.getJSONObject(i).getString("qrID"), finalQrlistArray.getJSONObject(i).getString("qrRadomNum"), getResources().getString(R.string.showqrcode_3));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                // Not cancelable, so back and outside taps keep it open; the
                                // neutral button is the way to close it, since picking an entry
                                // does not dismiss a single-choice list.
                                builder1.setCancelable(false);
                                builder1.setTitle(getResources().getString(R.string.showqrcode_2));
                                builder1.setNeutralButton(getResources().getString(R.string.showqrcode_11), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            }

        }


    }

    /**
     * Packs the code into a one-element JSON array holding an object with var1 to var5: the app ID
     * from resources, "orderRedeem", "0", the code's ID and its number. It then opens qr_code_gen
     * with that text under "qrcodeword" and the title under "topic".
     */
    void showQRcode(String qrCodeID, String qrCodeNum, String qrCodeTopic) {

        JSONObject tempQRCodeOBJ = new JSONObject();
        try {
            tempQRCodeOBJ.put("var2", "orderRedeem");
            tempQRCodeOBJ.put("var3", "0");
            tempQRCodeOBJ.put("var4", qrCodeID);
            tempQRCodeOBJ.put("var1", getResources().getString(R.string.appID));
            tempQRCodeOBJ.put("var5", qrCodeNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray tempQRcodeOBJArr = new JSONArray();
        tempQRcodeOBJArr.put(tempQRCodeOBJ);
        String temptransactionQRCOdeString = tempQRcodeOBJArr.toString();
        Intent intentShowlist = new Intent(this, qr_code_gen.class);
        intentShowlist.putExtra("qrcodeword", temptransactionQRCOdeString);
        intentShowlist.putExtra("topic", qrCodeTopic);
        startActivity(intentShowlist);
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newer intent; handleIntent only reads
        // the search query of an ACTION_SEARCH intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    public void loadTableView(final String searchText) {
        // Each call shows a new spinner, replacing dialog, and refetches the whole order; the
        // reply comes back in processFinish with action "1".
        dialog = new ProgressDialog(marketRecordDetail.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Get saved data from sharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = sharedPreferences.getString("Unm", "");
        String pass = sharedPreferences.getString("Psw", "");


        // Only a stored "lang" of "zh" sends stringChi; anything else sends stringEng.
        String langString = "stringEng";
        SharedPreferences sharedPreferences1 = getSharedPreferences("Login", MODE_PRIVATE);
        String tempString = sharedPreferences1.getString("lang", "");
        if (tempString.equals("zh")) {
            langString = "stringChi";
        }

        MyHttp task = new MyHttp();
        task.delegate = this;
        // query values are encoded so that special characters cannot alter the request
        task.execute(getString(R.string.link) + "getShopRecordDetail.php?languge=" + langString + "&orderID=" + Uri.encode(comeInOrderID) + "&memberName=" + Uri.encode(unm) + "&loginPW=" + Uri.encode(pass), "1");


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the screen, then the reverse slide animation plays.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    /**
     * Shown when MyHttp returns null output; Close only dismisses the alert, leaving the list and
     * totals unfilled.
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

    public boolean onClose() {
        return false;
    }


}
