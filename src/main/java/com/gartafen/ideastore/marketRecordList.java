/*
 * The member's purchase records (getShopRecord.php), one row per order through marketRecordAdapter.
 * A row's "qr" action shows the order's record QR code in qr_code_gen, its "detail" action opens
 * marketRecordDetail for that order.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketRecordList extends AppCompatActivity implements AsyncResponse, marketRecordAdapter.customButtonListener {

    ListView list;
    marketRecordAdapter adapter;
    ArrayList<News> newsList;
    ProgressDialog dialog;
    /**
     * Kept from the last answer so the button handler can read fields not copied into News, such
     * as "ordePaidRef"; its indexes match the rows because both come from the same loop.
     */
    JSONArray jArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        getSupportActionBar().hide();

        list = (ListView) findViewById(R.id.marketListView);

        loadTableView();
    }

    /**
     * Each call shows a new blocking spinner, which processFinish dismisses; the name and password
     * come from the "Login" preferences and are URL-encoded.
     */
    public void loadTableView() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        SharedPreferences log = getSharedPreferences("Login", MODE_PRIVATE);
        String uName = log.getString("Unm", "");
        String uPwd = log.getString("Psw", "");
        // Only a saved "zh" picks "stringChi"; any other value, or none, gives "stringEng".
        String langValue = log.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";

        MyHttp myHttp = new MyHttp();
        myHttp.delegate = this;
        myHttp.execute(getString(R.string.link) + "getShopRecord.php?memberName=" + Uri.encode(uName) + "&loginPW=" + Uri.encode(uPwd) + "&languge=" + langValue, "1");
    }

    @Override
    public void processFinish(StringBuilder output, String type) {
        dialog.dismiss();
        if (output == null) {
            nonetwork();
            return;
        }
        // A new list and adapter are made for each answer, so a reload replaces the rows instead
        // of adding to them.
        newsList = new ArrayList<News>();
        try {
            // The records are element 0 of the answer array. On a JSONException the rows parsed so
            // far are still shown, and the adapter is set even for an empty list.
            jArray = new JSONArray(output.toString()).getJSONArray(0);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                News nS1 = new News();
                // What each row shows: ItemID1 is the order id, Detail1 the title, Detail12 the
                // date, Detail23 the paid status, Detail2 the currency, Detail13 the total and
                // Detail22 the pay type.
                nS1.setItemID1(jsonObject.getString("orderID"));
                nS1.setItemDetail1(jsonObject.getString("orderTitle"));
                nS1.setItemDetail12(jsonObject.getString("orderDate"));
                nS1.setItemDetail23(jsonObject.getString("orderPaidStatus"));
                nS1.setItemDetail2(jsonObject.getString("shopCurr"));
                nS1.setItemDetail13(jsonObject.getString("totalprice"));
                nS1.setItemDetail22(jsonObject.getString("orderPayType"));
                newsList.add(nS1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new marketRecordAdapter(this, R.layout.row_record, newsList);
        adapter.setCustomButtonListner(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onButtonClickListner(int position, String value, String type, View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (Objects.equals(type, "qr")) {
            // The QR payload is a one-element array, e.g.
            // [{"var1":"<appID>","var2":"orderrec","var3":"0","var4":"<value>"}], where value is
            // what the row reported.
            JSONObject thisObject = new JSONObject();
            String thisShopName = "";
            try {
                // If this key is missing, the JSONException also skips every put, so the QR screen
                // gets [{}] and an empty topic.
                thisShopName = jArray.getJSONObject(position).getString("ordePaidRef");
                thisObject.put("var1", getResources().getString(R.string.appID));
                thisObject.put("var2", "orderrec");
                thisObject.put("var3", "0");
                thisObject.put("var4", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, qr_code_gen.class);
            intent.putExtra("qrcodeword", new JSONArray().put(thisObject).toString());
            intent.putExtra("topic", thisShopName);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        // Not an else-if, but the two action words differ, so at most one branch runs per tap.
        if (Objects.equals(type, "detail")) {
            Intent intent = new Intent(this, marketRecordDetail.class);
            intent.putExtra("orderID", value);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide plays as this screen finishes, the opposite of the enter/exit pair
        // used when opening screens.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Reached only when MyHttp hands back null output; the list keeps whatever adapter it had
     * before.
     */
    public void nonetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        builder.show();
    }
}
