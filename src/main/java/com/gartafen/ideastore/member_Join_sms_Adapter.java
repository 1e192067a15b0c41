/*
 * Adapts a list of News items to list rows that show only each item's getKey1 value in one text
 * label. Each row is inflated from the given layout and then recycled. A ViewHolder is kept in the
 * row's tag so that reused rows skip the view lookup.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class member_Join_sms_Adapter extends ArrayAdapter<News> {
    private static final String TAG = "seachOptionAdapter";
    Context context;
    LayoutInflater vi;
    int Resource;
    ArrayList<News> ArryListNews;
    String selectedWord;
    customButtonListener customListner;

    /**
     * Callback for row button clicks that carries the row position, two key strings and the
     * clicked view. setCustomButtonListner stores it in customListner.
     */
    public interface customButtonListener{
        public void onButtonClickListner(int position, String key1, String key2, View v);
    }

    public void setCustomButtonListner(customButtonListener customListner){
        this.customListner = customListner;
    }

    public member_Join_sms_Adapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // label is found once. Otherwise the holder saved in the tag is reused.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = vi.inflate(Resource, null);
            holder.LB1 = (TextView) convertView.findViewById(R.id.smsplaceLB);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Reads the same list that was handed to the superclass, so position must stay below that
        // list's size.
        String key1 = ArryListNews.get(position).getKey1();
        holder.LB1.setText(key1);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Caches one row's child views, though only LB1 is filled in by getView.
     */
    static class ViewHolder{
        public TextView LB1,LB2,LB3,LB4;
        public Button button1;
        public ImageButton button2;
        public ImageView imageview1,imageview2,imageview3,imageview4;
    }
}
