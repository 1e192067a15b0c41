/*
 * Feeds a ListView from a list of News rows, filling one inflated row layout per entry. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag. It writes three detail texts,
 * builds a booked/remaining message from two numeric fields, and starts an asynchronous LoadPhoto
 * download into the row image. A SparseBooleanArray keyed by position holds the selection state
 * that getCheckedItems reads.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class serviceAdapter extends ArrayAdapter<News> {

    private static final String TAG = "serviceAdapter";
    /**
     * This is the same list the superclass was given, so its indexes match the positions the
     * ListView asks for.
     */
    ArrayList<News> ArryListNews;
    customButtonListener customListner;
    /**
     * Maps a row position to a checked flag; positions never stored read as false.
     */
    SparseBooleanArray mSparseBooleanArray;
    Context context;
    LayoutInflater vi;
    int Resource;

    static class ViewHolder {
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public Button button1;
        public ImageView  imageview1;
        public ImageView  imageview2;
        public ImageView  imageview3;
        public ImageView  imageview4;
    }
    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public serviceAdapter(Context context, int resource, ArrayList<News> objects) {

        super(context, resource, objects);
        this.ArryListNews = objects;
        Resource = resource;
        this.context = context;
        mSparseBooleanArray = new SparseBooleanArray();
        vi = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Walks every position in order and keeps those flagged true, so the result follows list
     * order; with no flags set it returns an empty list.
     */
    public ArrayList<News> getCheckedItems() {
        ArrayList<News> mTempArry = new ArrayList<News>();

        for (int i = 0; i < ArryListNews.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(ArryListNews.get(i));
            }
        }

        return mTempArry;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a fresh row pays for inflation and view lookups; a recycled row gets its cached
        // ViewHolder back from the tag.
        if (convertView == null) {

            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.imageview1=(ImageView)convertView.findViewById(R.id.ivImage);

            holder.LB1 = (TextView) convertView.findViewById(R.id.smsplaceLB);

            holder.LB2 = (TextView) convertView.findViewById(R.id.tvName2);

            holder.LB3 = (TextView) convertView.findViewById(R.id.tvName3);

            holder.LB4 = (TextView) convertView.findViewById(R.id.tvName4);




            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());
        holder.LB3.setText(ArryListNews.get(position).getItemDetail12());
        // A missing or non-numeric value makes parseInt throw NumberFormatException, which leaves
        // the count at 0, so its line is left out.
        int bookedCount = 0;
        String bMsg = "";
        try {
            bookedCount = Integer.parseInt(ArryListNews.get(position).getItemDetail23());
        } catch (NumberFormatException e) {
        }
        if (bookedCount > 0) {
            bMsg = context.getResources().getString(R.string.book_bookedcount) + " " + bookedCount;
        }


        int remainCount = 0;
        try {
            remainCount = Integer.parseInt(ArryListNews.get(position).getItemDetail13());
        } catch (NumberFormatException e) {
        }
        // For example, booked "3" and remaining "5" give the booked label plus " 3", a newline,
        // then the remaining label plus " 5". With only a remaining count there is no leading
        // newline.
        if (remainCount > 0) {

            if (bMsg.length() == 0) {
                bMsg = context.getResources().getString(R.string.book_remaining) + " " + remainCount;
            } else {
                bMsg = bMsg + "\n" + context.getResources().getString(R.string.book_remaining) + " " + remainCount;
            }
        }
        holder.LB4.setText(bMsg);



        // Dividing by 1048576 turns the heap limit from bytes into megabytes; for example,
        // 268435456 bytes gives 256, which passes the check.
        long maxMemory = Runtime.getRuntime().maxMemory() / 1048576;

        // only load images when more than 30 MB of heap is available
        if (maxMemory > 30) {
            String imgURL = ArryListNews.get(position).getItemImage1();
            holder.imageview1.setImageResource(R.drawable.placeholderimage);
            LoadPhoto taskImg = new LoadPhoto(holder.imageview1);
            taskImg.execute(imgURL);

        }
        return convertView;
    }

    /**
     * Every row uses the same layout, so one view type is reported and any recycled row fits any
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
