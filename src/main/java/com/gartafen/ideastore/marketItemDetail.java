/*
 * Shows one product and lets the user pick add-ons before adding it to the cart. onCreate sends
 * task "1" through request, and processFinish fills the name, prices, picture and add-on list from
 * the answer. Tapping an add-on toggles its id in the static selectedAddOnArray. addCartDetail
 * joins those ids with commas and sends task "3", whose plain-text answer picks the result dialog.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** One product (extra "name1" = its id) with its add-ons; the chosen add-ons go to the cart with it. */
public class marketItemDetail extends AppCompatActivity implements AsyncResponse {

    /**
     * Static, so it outlives this activity and is shared by every instance; onCreate clears it, so
     * a newly opened product never starts with another product's add-ons.
     */
    public static List<String> selectedAddOnArray = new ArrayList<String>();
    ArrayList<News> addOnList = new ArrayList<News>();
    marketDetailaddOnAdapter adapter;
    String itemID;
    ProgressDialog dialog;
    TextView name, detail, price, priceOrg;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_item_detail);
        selectedAddOnArray.clear();
        itemID = getIntent().getStringExtra("name1");
        name = (TextView) findViewById(R.id.detailName);
        detail = (TextView) findViewById(R.id.detailText);
        price = (TextView) findViewById(R.id.detailPrice);
        priceOrg = (TextView) findViewById(R.id.detailPriceOrg);
        image = (ImageView) findViewById(R.id.detailImage);
        ListView addOnListView = (ListView) findViewById(R.id.addOnListView);
        adapter = new marketDetailaddOnAdapter(this, R.layout.row_market_addon, addOnList);
        addOnListView.setAdapter(adapter);
        addOnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                String addOnID = addOnList.get(position).getItemDetail13();
                // remove returns false when the id was not selected, so one tap adds it and the
                // next removes it; the add path runs only when the id is absent, so duplicates
                // never build up.
                if (!selectedAddOnArray.remove(addOnID)) {
                    selectedAddOnArray.add(addOnID);
                }
                adapter.notifyDataSetChanged();
            }
        });
        request("marketItemDetail.php?itemID=" + itemID, "1");
    }

    /**
     * Shows a blocking spinner and sends the call with the saved login appended with "&", so call
     * must already carry a "?" query. The answer comes back to processFinish with task as its
     * type, and that method dismisses the spinner.
     */
    private void request(String call, String task) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SharedPreferences sharedPref = getSharedPreferences("Login", MODE_PRIVATE);
        MyHttp asyncTask = new MyHttp();
        asyncTask.delegate = this;
        asyncTask.execute(getString(R.string.link) + call + "&memberName=" + Uri.encode(sharedPref.getString("Unm", ""))
                + "&loginPW=" + Uri.encode(sharedPref.getString("Psw", "")) + "&subShop=" + sharedPref.getString("shopSubType", ""), task);
    }

    public void addCartDetail(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (MainActivity.checklogIn(this)) {
            String addOns = "";
            // Example: selected ids "7" then "12" give "7,12"; with no selection the addOn
            // parameter is empty.
            for (String addOnID : selectedAddOnArray) {
                addOns += (addOns.length() > 0 ? "," : "") + addOnID;
            }
            request("marketAddCart.php?itemID=" + itemID + "&addOn=" + addOns, "3");
        }
    }

    @Override
    public void processFinish(StringBuilder output, String type) {
        // Dismissed first so the spinner clears on every outcome, a parse failure included.
        dialog.dismiss();
        if (output == null) {
            showAnswer(R.string.nonetwork_title, R.string.nonetwork_word, false);
        } else if (type.equals("1")) {
            try {
                JSONArray answer = new JSONArray(output.toString());
                JSONObject item = answer.getJSONObject(0);
                String currency = item.getString("itemPriceCurr");
                setTitle(item.getString("itemName"));
                name.setText(item.getString("itemName"));
                detail.setText(item.getString("itemDetail"));
                price.setText(currency + " " + item.getString("itemPrice"));
                // Compared as strings: "80" against "80" hides the original price, while "100"
                // against "80" shows "USD 100".
                boolean reduced = !Objects.equals(item.getString("itemPriceOrg"), item.getString("itemPrice"));
                priceOrg.setText(currency + " " + item.getString("itemPriceOrg"));
                priceOrg.setVisibility(reduced ? View.VISIBLE : View.GONE);
                // Built from the id passed in, not from the answer:
                // <link>image/<appID>_shopitem_<itemID>_1.png.
                new LoadPhoto(image).execute(getString(R.string.link) + "image/" + getString(R.string.appID) + "_shopitem_" + itemID + "_1.png");
                JSONArray addOns = answer.getJSONArray(1);
                // Cleared before refilling so the list holds only this answer's add-ons; with
                // currency "USD" and price "5" the price text becomes "+ USD 5", and the id goes
                // to ItemDetail13 for the tap toggle.
                addOnList.clear();
                for (int i = 0; i < addOns.length(); i++) {
                    News news = new News();
                    news.setItemDetail1(addOns.getJSONObject(i).getString("addOnName"));
                    news.setItemDetail2("+ " + currency + " " + addOns.getJSONObject(i).getString("addOnPrice"));
                    news.setItemDetail13(addOns.getJSONObject(i).getString("addOnID"));
                    addOnList.add(news);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("3")) {
            // Double spaces are removed and the ends trimmed before matching. A positive number
            // means added (" 15 " passes) and "had" means already in the cart; "0", "outofstock"
            // or anything else fails. A digit string beyond int range makes parseInt throw
            // NumberFormatException.
            String answer = output.toString().replaceAll("  ", "").trim();
            if (answer.matches("[0-9]+") && Integer.parseInt(answer) > 0) {
                showAnswer(R.string.add_cart_complete_topic_done, R.string.add_cart_complete_msg, true);
            } else if (answer.equals("had")) {
                showAnswer(R.string.add_cart_complete_topic_done, R.string.add_cart_complete_msg_added, true);
            } else if (answer.equals("outofstock")) {
                showAnswer(R.string.add_cart_complete_topic_fail, R.string.add_cart_complete_msg_outofstock, false);
            } else {
                showAnswer(R.string.add_cart_complete_topic_fail, R.string.add_cart_complete_msg_fail, false);
            }
        }
    }

    /**
     * goCart adds a second button that opens marketCart; Close only dismisses.
     */
    private void showAnswer(int title, int message, boolean goCart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        if (goCart) {
            builder.setNegativeButton(R.string.go_cart_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(new Intent(marketItemDetail.this, marketCart.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed starts finishing, so the exit slides the other
        // way from the enter/exit pair used to open screens.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
