/*
 * Turns a list of News records into pay-type rows for a ListView. getView inflates the row layout
 * only when no recycled view is given, keeps its two child views in a ViewHolder tag, and fills
 * them from ItemDetail1. The picture is picked by an exact, case-sensitive match on that text.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Pay-type list: each row shows the type's name (ItemDetail1) and, for paypal and stripe, its
 * picture.
 */
public class maketPaymentAdapter extends ArrayAdapter<News> {
    Context context;
    int Resource;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;

    public maketPaymentAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        this.ArryListNews = objects;
        this.Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        public ImageView imageview1;
        public TextView LB1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // lookups are stored in the tag; otherwise the tag from that first inflation is read back.
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.imageview1 = (ImageView) convertView.findViewById(R.id.itemImage1);
            holder.LB1 = (TextView) convertView.findViewById(R.id.itemDetail1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String payType = ArryListNews.get(position).getItemDetail1();
        holder.LB1.setText(payType);
        // Made visible again on every bind because a recycled row may have been hidden for an
        // earlier type; any text other than "paypal" or "stripe", null included, hides the image
        // with GONE.
        holder.imageview1.setVisibility(View.VISIBLE);
        if (Objects.equals(payType, "paypal")) {
            holder.imageview1.setImageResource(R.drawable.paypal3);
        } else if (Objects.equals(payType, "stripe")) {
            holder.imageview1.setImageResource(R.drawable.stripe3);
        } else {
            holder.imageview1.setVisibility(View.GONE);
        }
        return convertView;
    }
}
