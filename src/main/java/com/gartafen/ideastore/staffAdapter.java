/*
 * Feeds a ListView from a list of News rows, showing one detail text and a booked-count message
 * per row, with the row image loaded in the background. getView recycles rows through a ViewHolder
 * stored in the row's tag and starts a LoadPhoto task for each row it binds.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class staffAdapter extends ArrayAdapter<News> {

    private static final String TAG = "marketAdapter";
    /**
     * This is the same list given to the superclass, so its indexes match the ListView's
     * positions.
     */
    ArrayList<News> ArryListNews;
    customButtonListener customListner;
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

    public staffAdapter(Context context, int resource, ArrayList<News> objects) {

        super(context, resource, objects);
        this.ArryListNews = objects;
        Resource = resource;
        this.context = context;

        vi = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       ViewHolder holder = null;
        // Fresh rows are inflated and their views cached in a ViewHolder on the tag; recycled rows
        // reuse that holder without new lookups.
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.imageview1=(ImageView)convertView.findViewById(R.id.ivImage);

            holder.LB1 = (TextView) convertView.findViewById(R.id.smsplaceLB);

            holder.LB2 = (TextView) convertView.findViewById(R.id.tvName5);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        int bookedCount = 0;
        String bMsg = "";
        try {
            // In this adapter itemDetail2 holds the booked count; a missing or non-numeric value
            // throws NumberFormatException and leaves the count at 0.
            bookedCount = Integer.parseInt(ArryListNews.get(position).getItemDetail2());
        } catch (NumberFormatException e) {
        }
        // For example, "4" gives the booked label followed by " 4"; a zero or negative count
        // leaves the text empty.
        if (bookedCount > 0) {
            bMsg = context.getResources().getString(R.string.book_bookedcount) + " " + bookedCount;
        }

        holder.LB2.setText(bMsg);
        // This is the heap limit in megabytes; images load only when it exceeds 30.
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
     * All rows share one layout, so a single view type is reported.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
