/*
 * Fills list rows with each News item's getItemDetail1 text, for example menu entries, using the
 * same inflate-once, recycle-by-tag pattern. The row layout passed in must contain a TextView with
 * id smsplaceLB.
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

public class menuAdapter extends ArrayAdapter<News> {
    private static final String TAG = "menuHomeAdapter";
    Context context;
    LayoutInflater vi;
    int Resource;
    ArrayList<News> ArryListNews;
    customButtonListener customListner;

    /**
     * Click callback that carries only the row position and a single key string.
     */
    public interface customButtonListener{
        public void onButtonClickListner(int position, String key1);
    }

    public void setCustomButtonListner(customButtonListener customListner){
        this.customListner = customListner;
    }

    public menuAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // When no row is available for reuse, this branch inflates a new one and stores its holder
        // as the tag, so the else branch can cast getTag back to ViewHolder.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = vi.inflate(Resource, null);
            holder.LB1 = (TextView) convertView.findViewById(R.id.smsplaceLB);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The label is set again on every call, because a recycled row still shows the text of the
        // item it last displayed.
        String key1 = ArryListNews.get(position).getItemDetail1();
        holder.LB1.setText(key1);

        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds views found once per inflated row, and only LB1 is assigned.
     */
    static class ViewHolder{
        public TextView LB1,LB2,LB3,LB4;
        public Button button1;
        public ImageView imageview1,imageview2,imageview3,imageview4;
    }
}
