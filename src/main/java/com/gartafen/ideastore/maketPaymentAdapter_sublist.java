/*
 * Binds News records to a two-text ListView row. getView inflates the row layout only when no
 * recycled view is given, keeps both TextViews in a ViewHolder set as the view's tag, and writes
 * ItemDetail1 and ItemDetail2 into them.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Subscription list: each row shows the plan's name (ItemDetail1) and its currency and amount (ItemDetail2). */
public class maketPaymentAdapter_sublist extends ArrayAdapter<News> {
    Context context;
    int Resource;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;

    public maketPaymentAdapter_sublist(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        this.ArryListNews = objects;
        this.Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        public TextView LB1, LB2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = (TextView) convertView.findViewById(R.id.itemDetail2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are rewritten on every call, so a recycled row never keeps another plan's
        // name or amount; position indexes the list passed to the constructor.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());
        return convertView;
    }
}
