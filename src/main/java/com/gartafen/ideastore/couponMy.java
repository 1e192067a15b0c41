/*
 * Lists the member's coupons from couponMy.php in one of two modes, chosen by the info1 extra.
 * onCreate reads the extras, shows a spinner and requests the list with the stored language, user
 * name, password, info1 and info2. processFinish then closes the spinner and either reports a
 * network failure or turns the JSON array into rows. The parsed array is kept in jArray, whose
 * indexes match the list rows, so a tap in shop mode can return the tapped coupon as the result.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The member's coupons. info1 = "view" lists them; info1 = "shop" lists those that an order of
 * info2 (its sub-total) can use, and picking one returns RESULT_OK with "result" = its JSON.
 */
public class couponMy extends AppCompatActivity implements AsyncResponse {

    ProgressDialog dialog;
    ListView list;
    JSONArray jArray = new JSONArray();
    /**
     * Either may be null when the intent lacks the extra; the request then sends an empty value.
     */
    String info1, info2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_my);
        getSupportActionBar().hide();
        info1 = getIntent().getStringExtra("info1");
        info2 = getIntent().getStringExtra("info2");
        ((TextView) findViewById(R.id.couponMyTitle)).setText(Objects.equals(info1, "shop") ? R.string.coupon_my_pick : R.string.coupon_my);
        list = findViewById(R.id.couponMyList);
        list.setEmptyView(findViewById(R.id.couponMyEmpty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only shop mode reacts to taps; in view mode the rows are for display only.
                if (Objects.equals(info1, "shop")) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    // position indexes jArray directly because the rows were built from it in
                    // order, one per element.
                    setResult(RESULT_OK, new Intent().putExtra("result", jArray.optJSONObject(position).toString()));
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        // The language preference "zh" selects "stringChi"; any other value, or none, selects
        // "stringEng".
        String lang = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        MyHttp myHttp = new MyHttp();
        myHttp.delegate = this;
        // Uri.encode escapes the user name, password and extras, so characters such as & or =
        // cannot split the query. The tag "1" is not checked in processFinish.
        myHttp.execute(getString(R.string.link) + "couponMy.php?languge=" + lang
                + "&memberName=" + Uri.encode(pref.getString("Unm", "")) + "&loginPW=" + Uri.encode(pref.getString("Psw", ""))
                + "&info1=" + Uri.encode(info1 == null ? "" : info1) + "&amount=" + Uri.encode(info2 == null ? "" : info2), "1");
    }

    @Override
    public void processFinish(StringBuilder output, String type) {
        dialog.dismiss();
        // A null body means the request failed, so an alert is shown instead of the list, and
        // jArray keeps its earlier contents.
        if (output == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.nonetwork_word)
                    .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setTitle(R.string.nonetwork_title)
                    .create();
            builder.show();
            return;
        }
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        try {
            // jArray is replaced here, before the rows are built, so taps read the array from this
            // response.
            jArray = new JSONArray(output.toString());
            for (int i = 0; i < jArray.length(); i++) {
                HashMap<String, String> row = new HashMap<>();
                row.put("cpTopic", jArray.getJSONObject(i).getString("cpTopic"));
                row.put("cpDetail", jArray.getJSONObject(i).getString("cpDetail"));
                // coupon_my_expiry is a format resource, and the raw expiry value from the server
                // is passed as its argument.
                row.put("cpUseExpTimeFinal", getString(R.string.coupon_my_expiry, jArray.getJSONObject(i).getString("cpUseExpTimeFinal")));
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.row_coupon_my,
                new String[]{"cpTopic", "cpDetail", "cpUseExpTimeFinal"},
                new int[]{R.id.couponMyTopic, R.id.couponMyDetail, R.id.couponMyExp}));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the opening animation; it comes after super.onBackPressed, which
        // finishes the activity.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
