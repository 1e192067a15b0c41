/*
 * Binds News items as rows of a day schedule, one time slot per row. Each row gets a formatted
 * time label, a divider whose thickness shows full hours, and a marker colour for its status.
 * getPicked stores the picked slots as JSON strings with "date" and "time" and flags matching rows
 * in mSparseBooleanArray, which getCheckedItems reads. getView recomputes the picked times from
 * the same stored list through makethisDay, so the marker colours follow the latest getPicked
 * call.
 */
package com.gartafen.ideastore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class scheduleAdapter extends ArrayAdapter<News>{

    private final static String TAG = "serviceAdapter";

    customButtonListener customListner;

    public interface customButtonListener {
        void onButtonClickListner(int position, String name);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * Maps row position to picked or not; only getPicked fills it, and positions never written
     * read as false.
     */
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    int Resource;
    Context context;
    /**
     * Raw picks; String.valueOf of each element must be JSON object text with "date" and "time".
     * It starts empty, so before getPicked runs makethisDay returns an empty list and no row
     * counts as picked.
     */
    ArrayList pickedItem;

    public scheduleAdapter(Context context, int resource, ArrayList<News> objects ) {
        super(context, resource, objects );
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        mSparseBooleanArray = new SparseBooleanArray();
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pickedItem = new ArrayList();

    }

    /**
     * Flags are keyed by position, so the result refers to rows by their positions at the last
     * getPicked call.
     */
    public ArrayList<News> getCheckedItems(){
        ArrayList<News> mTempArry = new ArrayList<News>();

        for(int i=0;i<ArryListNews.size();i++) {
            if(mSparseBooleanArray.get(i)) {
                mTempArry.add(ArryListNews.get(i));
            }
        }

        return mTempArry;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView==null){
            convertView = vi.inflate(Resource,null);
            holder = new ViewHolder();

            holder.imageview1 = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.imageview2 = (ImageView) convertView.findViewById(R.id.bottonline);
            holder.imageview3 = (ImageView) convertView.findViewById(R.id.notView);

            holder.LB1 = (TextView) convertView.findViewById(R.id.smsplaceLB);
            holder.LB2 = (TextView) convertView.findViewById(R.id.tvName2);



            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }


        // The time string ends with two minute digits, e.g. "1430"
        String time = ArryListNews.get(position).getItemDetail1();

        // The time string needs at least two characters or substring throws. For example "1430"
        // gives ss "30" and h "14", shown as "14:30", while "900" gives ss "00" and h "9", shown
        // as "9".
        String ss  =time.substring(time.length() - 2);
        String h  =time.substring(0,time.length()-2);

        String true_time;

        // On the full hour only the hour is shown, in a larger dark label over a 3dp line.
        if(ss.equals("00")){
            // Full hour: bigger label and thicker line
            holder.LB1.setTextColor(Color.DKGRAY);
            holder.LB1.setTextSize(22);
            holder.imageview2.setBackgroundColor(Color.DKGRAY);
            ViewGroup.LayoutParams p = holder.imageview2.getLayoutParams();
            // dp is converted to pixels with the screen density; at density 2.0 the line is 6 px
            // tall.
            p.height =  (int)(3 * context.getResources().getDisplayMetrics().density);

            holder.imageview2.setLayoutParams(p);

            true_time = h;

        }
        else{
            // Each branch sets text size, colour and line height every time because rows are
            // recycled; otherwise a reused row would keep the previous row's style.
            holder.LB1.setTextSize(10);
            true_time = h + ":" + ss;
            holder.LB1.setTextColor(Color.GRAY);
            holder.imageview2.setBackgroundColor(Color.GRAY);
            ViewGroup.LayoutParams p = holder.imageview2.getLayoutParams();
            p.height =  (int)(1 * context.getResources().getDisplayMetrics().density);

            holder.imageview2.setLayoutParams(p);

        }




        holder.LB1.setText(true_time);

       String buy_check =  ArryListNews.get(position).getItemDetail2();


      // getItemPrice1 serves as the row's date when looking up its picked times.
      ArrayList pickedTimes =  makethisDay(ArryListNews.get(position).getItemPrice1());

        // A picked slot shows red_50 whatever its buy status is.
        if(pickedTimes.contains(time)){
            holder.imageview3.setBackgroundColor(context.getResources().getColor(R.color.red_50));

        }
        else {
            // When not picked: "Yes" shows no marker, "My" shows greenFun, and any other value
            // shows light gray.
            if (buy_check.equals("Yes")) {

                holder.imageview3.setBackgroundColor(Color.TRANSPARENT);

            } else if (buy_check.equals("My")) {
                holder.imageview3.setBackgroundColor(context.getResources().getColor(R.color.greenFun));

            } else {
                holder.imageview3.setBackgroundColor(Color.LTGRAY);
            }
        }

        return convertView;

    }


    public void getPicked(ArrayList data){

        pickedItem = data;
        for (int i = 0; i < ArryListNews.size(); i++) {
            // A row is flagged when its time is among the picked times for its date. For example,
            // a pick {"date":"D","time":"1430"} flags a row whose getItemPrice1 is "D" and whose
            // getItemDetail1 is "1430".
            mSparseBooleanArray.put(i, makethisDay(ArryListNews.get(i).getItemPrice1()).contains(ArryListNews.get(i).getItemDetail1()));
        }
    }

    // Returns the times picked for the given date
    public ArrayList makethisDay(String date) {
        // Entries that fail to parse or lack a field are skipped silently. Duplicate picks add
        // duplicate times, which does not change contains().
        ArrayList neyPickedItem = new ArrayList();
        for (int i = 0; i < pickedItem.size(); i++) {
            try {

                JSONObject data = new JSONObject(String.valueOf(pickedItem.get(i)));
                if (data.getString("date").equals(date)) {
                    neyPickedItem.add(data.getString("time"));
                }
            }
            catch (JSONException e){

            }
        }

        return neyPickedItem;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use a single layout, so any recycled view fits any position.
        return 0;
    }

    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public Button button1;
    }

}
