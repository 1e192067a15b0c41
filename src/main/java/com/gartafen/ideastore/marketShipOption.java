/*
 * Builds the confirmation screen from the cart answer in the intent. Element 0 of that JSON array
 * fills the item list, and element 1 holds the currency, cart total and shipping options; each
 * option becomes a radio button whose id is its index plus one. chosenOption maps the checked id
 * back to its option, so showTotal and confirmOrderBtn use the same choice. Confirming sends
 * marketOrderAdd.php; on "done" processFinish opens marketPayment with the new order id and
 * finishes this screen, otherwise it shows a failure message.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order to confirm before payment: the cart's items and total (the cart answer, passed in as
 * "shipOption") and its shipping choices. Confirming makes the order and opens marketPayment.
 */
public class marketShipOption extends AppCompatActivity implements AsyncResponse {

    ProgressDialog dialog;
    ListView list;
    TextView totalprice;
    RadioGroup shipChoices;
    JSONArray jArrayOrg;
    JSONArray jsonShippingOption;
    String comeInCoupon, shopCurr;
    /**
     * Stays 0 if parsing failed before the header was read.
     */
    float cartTotalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_ship_option);
        getSupportActionBar().hide();

        list = findViewById(R.id.shipOptionList);
        totalprice = findViewById(R.id.textView49);
        shipChoices = findViewById(R.id.shipChoiceGroup);
        comeInCoupon = getIntent().getStringExtra("comeInCoupon");
        // A missing coupon is sent as an empty coupon parameter.
        if (comeInCoupon == null) {
            comeInCoupon = "";
        }
        ArrayList<News> newsList = new ArrayList<>();
        jsonShippingOption = new JSONArray();
        try {
            jArrayOrg = new JSONArray(getIntent().getStringExtra("shipOption"));
            JSONArray jArray = jArrayOrg.getJSONArray(0);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject oj = jArray.getJSONObject(i);
                News records = new News();
                // Example: Var1 "Tea", quantity "2", Var5 "USD" and Var3 "10" give "Tea x 2" and
                // "USD10", with no space between them; Var2 is kept as ItemDetail12.
                records.setItemDetail1(oj.getString("Var1") + " x " + oj.getString("quantity"));
                records.setItemDetail12(oj.getString("Var2"));
                records.setItemDetail2(oj.getString("Var5") + oj.getString("Var3"));
                records.setItemDetail23("");
                newsList.add(records);
            }
            // The header is element 1; if a JSONException stops parsing before this point,
            // shopCurr stays null, the total stays 0 and no shipping buttons are added.
            JSONObject head = jArrayOrg.getJSONObject(1);
            shopCurr = head.getString("shopCurr");
            cartTotalPrice = Float.parseFloat(head.getString("cartTotalPrice"));
            jsonShippingOption = head.getJSONArray("shipOptions");
            for (int i = 0; i < jsonShippingOption.length(); i++) {
                JSONObject option = jsonShippingOption.getJSONObject(i);
                RadioButton choice = new RadioButton(this);
                // Ids start at 1, so index i maps to id i+1 and back; getCheckedRadioButtonId
                // gives -1 when nothing is checked, which chosenOption treats as no choice.
                choice.setId(i + 1);
                choice.setText(option.getString("shipName") + " (+" + shopCurr + " " + option.getString("shipPrice") + ")");
                shipChoices.addView(choice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.setAdapter(new marketShopConfirmAdapter(getApplicationContext(), R.layout.row_shop_confirm, newsList));
        showTotal();
        shipChoices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTotal();
            }
        });
    }

    /** The cart's total plus the fee of the shipping choice picked. */
    private void showTotal() {
        // Example: cart 120 and shipPrice "15" give 135, shown as "USD 135", while "15.5" gives
        // "USD 135.5"; before any choice, only the cart total is shown.
        float total = cartTotalPrice;
        JSONObject option = chosenOption();
        if (option != null) {
            // optDouble also parses a numeric string and falls back to 0 for a missing or
            // non-numeric fee.
            total += (float) option.optDouble("shipPrice", 0);
        }
        // A whole total is printed through Math.round so it shows without a trailing ".0".
        totalprice.setText(shopCurr + " " + (total == Math.round(total) ? String.valueOf(Math.round(total)) : String.valueOf(total)));
    }

    private JSONObject chosenOption() {
        // No selection gives -1 - 1 = -2 and so null; optJSONObject also returns null for an index
        // past the array.
        int index = shipChoices.getCheckedRadioButtonId() - 1;
        return index >= 0 ? jsonShippingOption.optJSONObject(index) : null;
    }

    public void confirmOrderBtn(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        JSONObject option = chosenOption();
        // Without a shipping choice the order is not sent.
        if (option == null) {
            showMessage(getString(R.string.ship_option_title), getString(R.string.ship_option_choose));
            return;
        }
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String lang = pref.getString("lang", "").equals("zh") ? "stringChi" : "stringEng";
        MyHttp myHttp = new MyHttp();
        myHttp.delegate = this;
        // Sends the saved login, the coupon, the chosen option's shipID and the sub-shop, each
        // URL-encoded; "1" is the only task type this screen sends.
        myHttp.execute(getString(R.string.link) + "marketOrderAdd.php?languge=" + lang
                + "&memberName=" + Uri.encode(pref.getString("Unm", "")) + "&loginPW=" + Uri.encode(pref.getString("Psw", ""))
                + "&coupon=" + Uri.encode(comeInCoupon) + "&shipID=" + Uri.encode(option.optString("shipID"))
                + "&subShop=" + Uri.encode(pref.getString("shopSubType", "")), "1");
    }

    @Override
    public void processFinish(StringBuilder output, String type) {
        // Dismissed first so the spinner clears on every path.
        dialog.dismiss();
        if (output == null) {
            showMessage(getString(R.string.nonetwork_title), getString(R.string.nonetwork_word));
            return;
        }
        try {
            JSONObject jObj = new JSONObject(output.toString());
            // The answer must be a JSON object; on "done" its orderID is handed to marketPayment,
            // and finish removes this screen so back does not return to an order already made.
            if (Objects.equals(jObj.getString("result"), "done")) {
                Intent intent = new Intent(this, marketPayment.class);
                intent.putExtra("orderIDcompleted", jObj.getString("orderID"));
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            } else {
                // Any other result shows the server's "msg", or the generic text when it is
                // absent; a non-JSON answer, or "done" without an orderID, reaches the catch and
                // shows the generic text.
                showMessage(getString(R.string.fail_submit_order), jObj.optString("msg", getString(R.string.fail_submit_order_unknown)));
            }
        } catch (JSONException e) {
            showMessage(getString(R.string.fail_submit_order), getString(R.string.fail_submit_order_unknown));
        }
    }

    private void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(title)
                .create();
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide plays as this screen finishes.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
