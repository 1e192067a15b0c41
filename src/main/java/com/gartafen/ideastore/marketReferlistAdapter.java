/*
 * Feeds memberReferList's ListView: per referral the member's nickname, when the code was used and
 * the points it brought, on row_refer.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class marketReferlistAdapter extends ArrayAdapter<News> {
    Context context;
    int Resource;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;
    customButtonListener customListner;

    public interface customButtonListener {
        void onButtonClickListner(int position, String value, String action, View v);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public marketReferlistAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        this.ArryListNews = objects;
        this.Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is given; the three TextViews are found
        // once and kept in the ViewHolder tag.
        if (convertView == null) {
            // With a null parent, the inflater does not apply the layout parameters from the row's
            // root XML element.
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = (TextView) convertView.findViewById(R.id.itemDetail2);
            holder.LB3 = (TextView) convertView.findViewById(R.id.itemDetail3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each call rewrites all three texts from ItemDetail1, ItemDetail12 and ItemDetail13, so a
        // recycled row never keeps another referral's values.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail12());
        holder.LB3.setText(ArryListNews.get(position).getItemDetail13());
        return convertView;
    }
}
