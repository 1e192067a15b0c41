/*
 * Shows each News item's getKey1 text in a recycled row layout. The text view is found once per
 * inflated view and cached in a ViewHolder stored as the view's tag, and it is refilled for the
 * current position on every bind.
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

public class searchOptionAdapter2 extends ArrayAdapter<News>{

    private final static String TAG = "seachOptionAdapter2";


    customButtonListener customListner;
    public interface customButtonListener {
        /**
         * Callback shape for listeners that receive a row position and its value.
         */
        void onButtonClickListner(int position, String value);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    int Resource;
    Context context;

    String selectedWord;



    public searchOptionAdapter2(Context context, int resource, ArrayList<News> objects ) {
        super(context, resource, objects );
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates only when no recycled view is offered; the holder saves repeating findViewById
        // on later binds.
        if(convertView==null){
            convertView = vi.inflate(Resource,null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.searchOption);


            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Text is set on every bind so a recycled row shows its current item.
        holder.LB1.setText(ArryListNews.get(position).getKey1());

        return convertView;

    }



    @Override
    public int getItemViewType(int position) {
        // A single view type lets any recycled row be reused at any position.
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
        public ImageButton button2;
    }

}
