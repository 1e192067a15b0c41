/*
 * Loads a booking item's header and its days from the server, then lists one day's slots, with the
 * previous and next buttons moving between days. Every request goes through request(), which shows
 * a modal spinner and hands the URL and a tag to MyHttp. processFinish branches on that tag: "1"
 * is the schedule and "2" is a booking answer. Picks live in pickedItem across all days and are
 * handed to each new scheduleAdapter through getPicked. After a booking answer the picks are
 * cleared and the schedule is loaded again.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The time slots of one booking item ("selectedIndex2ID"), one day at a time
 * (getScheduleList.php). Tapping a free slot picks or unpicks it; the book button sends the
 * picked slots (bookingAdd.php) and shows the server's answer.
 */
public class scheduleList extends AppCompatActivity implements AsyncResponse {

    ProgressDialog dialog;
    String selectedIndex2ID;
    /**
     * Holds the days from the reply's second element. It is null until the first reply arrives,
     * which the day buttons check.
     */
    JSONArray jArrayDays;
    /**
     * Index into jArrayDays of the day on screen; showDay clamps it into the array's range.
     */
    int dayIndex = 0;
    /**
     * Rows of the day on screen, replaced by showDay. The item click handler reads from this list
     * by position.
     */
    ArrayList<News> newsList;
    /** The picked free slots, each {"date","time"} as a JSON string. */
    ArrayList<String> pickedItem;
    scheduleAdapter adapter;
    ListView list;
    TextView headText1, headText2, dayText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        getSupportActionBar().hide();
        selectedIndex2ID = getIntent().getStringExtra("selectedIndex2ID");
        // A missing extra becomes an empty ID, so the requests are still sent with an empty
        // bkItemID.
        if (selectedIndex2ID == null) {
            selectedIndex2ID = "";
        }
        pickedItem = new ArrayList<String>();
        newsList = new ArrayList<News>();
        headText1 = (TextView) findViewById(R.id.headText1);
        headText2 = (TextView) findViewById(R.id.headText2);
        dayText = (TextView) findViewById(R.id.dayText);

        list = (ListView) findViewById(R.id.scheduleListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News slot = newsList.get(position);
                // Only a slot whose status is exactly "Yes" can be picked; any other status
                // ignores the tap.
                if (!slot.getItemDetail2().equals("Yes")) {
                    return;
                }
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                try {
                    // The pick is keyed by date and time as a JSON string built the same way each
                    // time, so the same slot always gives an equal string and remove can find it.
                    String picked = new JSONObject().put("date", slot.getItemPrice1()).put("time", slot.getItemDetail1()).toString();
                    // remove returns false when the slot was not yet picked, so one tap picks a
                    // slot and the next tap unpicks it.
                    if (!pickedItem.remove(picked)) {
                        pickedItem.add(picked);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter gets the list before the redraw, so the row's look follows the new
                // pick.
                adapter.getPicked(pickedItem);
                adapter.notifyDataSetChanged();
            }
        });
        loadTableView();
    }

    public void loadTableView() {
        SharedPreferences login = getSharedPreferences("Login", MODE_PRIVATE);
        // Name and password come from the Login preferences and are empty when absent. Every value
        // is URL-encoded so that spaces or & cannot break the query.
        request(getString(R.string.link) + "getScheduleList.php?bkItemID=" + Uri.encode(selectedIndex2ID)
                + "&memberName=" + Uri.encode(login.getString("Unm", "")) + "&loginPW=" + Uri.encode(login.getString("Psw", "")), "1");
    }

    private void request(String url, String tag) {
        // Creates a new spinner on each call. The field keeps only the latest one, which
        // processFinish dismisses, and touching outside it does not cancel it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp asyncTask = new MyHttp();
        asyncTask.delegate = this;
        asyncTask.execute(url, tag);
    }

    @Override
    public void processFinish(StringBuilder output, String tag) {
        dialog.dismiss();
        // A null output means the request failed; this is reported without touching the list.
        if (output == null) {
            nonetwork();
        } else if (tag.equals("1")) {
            jArrayDays = new JSONArray();
            try {
                // Expected shape: element 0 is the header object and element 1 is the array of
                // days.
                JSONArray jArray = new JSONArray(output.toString());
                JSONObject item = jArray.getJSONObject(0);
                headText1.setText(item.getString("bkCat2Name"));
                String priceTxt = "";
                // The price is appended only when bkPrice is non-empty. With bkPrice "180" and
                // bkPriceUnit "/time", the second line ends with "  $180/time".
                if (item.getString("bkPrice").length() > 0) {
                    priceTxt = "  $" + item.getString("bkPrice") + item.getString("bkPriceUnit");
                }
                headText2.setText(item.getString("bkCat3Name") + priceTxt);
                // If any step above throws, jArrayDays stays the empty array set before the try,
                // and showDay then shows no rows.
                jArrayDays = jArray.getJSONArray(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showDay();
        } else if (tag.equals("2")) {
            try {
                // The answer must be an object with topic and msg. Picks are dropped and the
                // schedule reloaded before the dialog appears, so the rows take on the server's
                // new statuses.
                JSONObject answer = new JSONObject(output.toString());
                pickedItem.clear();
                loadTableView();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int id) {
                        di.dismiss();
                    }
                }).setTitle(answer.getString("topic")).setMessage(answer.getString("msg"));
                builder.create().show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Shows the slots of the day at dayIndex. */
    private void showDay() {
        newsList = new ArrayList<News>();
        try {
            // Clamps to a valid day: with 3 days and dayIndex 5 the result is 2. With no days it
            // becomes 0, the lookup below throws, and the list is left empty.
            dayIndex = Math.max(0, Math.min(dayIndex, jArrayDays.length() - 1));
            JSONObject day = jArrayDays.getJSONObject(dayIndex);
            String date = day.getString("date");
            try {
                // The date arrives as yyyyMMdd and is shown as weekday, day, short month and year.
                // A date that does not parse is shown as received.
                dayText.setText(new SimpleDateFormat("EEE, d MMM yyyy").format(new SimpleDateFormat("yyyyMMdd").parse(date)));
            } catch (ParseException e) {
                dayText.setText(date);
            }
            JSONArray slots = day.getJSONArray("slots");
            for (int i = 0; i < slots.length(); i++) {
                News news = new News();
                news.setItemDetail1(slots.getJSONObject(i).getString("time"));
                news.setItemDetail2(slots.getJSONObject(i).getString("status"));
                // Each row carries its date in itemPrice1, so a pick records the day its slot came
                // from.
                news.setItemPrice1(date);
                newsList.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh adapter is made for each day and given the shared picks before it is set on the
        // list.
        adapter = new scheduleAdapter(this, R.layout.row_schedule, newsList);
        adapter.getPicked(pickedItem);
        list.setAdapter(adapter);
    }

    public void prevDayClick(View view) {
        // Before the first reply jArrayDays is null and both day buttons do nothing. At the first
        // or last day they also do nothing.
        if (jArrayDays != null && dayIndex > 0) {
            dayIndex--;
            showDay();
        }
    }

    public void nextDayClick(View view) {
        if (jArrayDays != null && dayIndex < jArrayDays.length() - 1) {
            dayIndex++;
            showDay();
        }
    }

    public void bookClick(View view) {
        // Nothing is sent when no slot is picked or checklogIn returns false.
        if (pickedItem.isEmpty() || !MainActivity.checklogIn(this)) {
            return;
        }
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        SharedPreferences login = getSharedPreferences("Login", MODE_PRIVATE);
        // The picks are joined into JSON array text, for example
        // [{"date":…,"time":"1100"},{"date":…,"time":"1200"}], and sent as one URL-encoded
        // parameter.
        request(getString(R.string.link) + "bookingAdd.php?bkItemID=" + Uri.encode(selectedIndex2ID)
                + "&picked=" + Uri.encode("[" + TextUtils.join(",", pickedItem) + "]")
                + "&memberName=" + Uri.encode(login.getString("Unm", "")) + "&loginPW=" + Uri.encode(login.getString("Psw", "")), "2");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void nonetwork() {
        // Shows the no-network dialog, which its one button closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title);
        builder.create().show();
    }
}
