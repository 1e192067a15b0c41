/*
 * Fills one confirmation row per News item in the list. A row's view is inflated only when no
 * recycled view is passed in, and its four TextViews are cached in a ViewHolder kept as the row's
 * tag. Each getView call then rebinds the name, price, style line and QR mark from the item at
 * that position.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

/** The items of an order: name, style (or "standard"), price, and a QR mark when itemDetail23 is "show". */
public class marketShopConfirmAdapter extends ArrayAdapter<News> {

    int Resource;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;

    public marketShopConfirmAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the row's views so that a recycled row skips the findViewById lookups; it is stored
     * on the row with setTag and read back with getTag.
     */
    static class ViewHolder {
        TextView LB1, LB2, LB3, qrMark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.LB1 = convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = convertView.findViewById(R.id.itemDetail2);
            holder.LB3 = convertView.findViewById(R.id.itemDetail3);
            holder.qrMark = convertView.findViewById(R.id.qrMark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        News news = ArryListNews.get(position);
        holder.LB1.setText(news.getItemDetail1());
        // An empty itemDetail12 is replaced by the localized standard_style text, so the style
        // line always reads "- name". getItemDetail12 must not return null here, or length()
        // throws.
        if (news.getItemDetail12().length() == 0) {
            holder.LB3.setText("- " + holder.LB3.getResources().getString(R.string.standard_style));
        } else {
            holder.LB3.setText("- " + news.getItemDetail12());
        }
        holder.LB2.setText(news.getItemDetail2());
        // The mark shows only for the exact string "show". Objects.equals also accepts a null
        // detail, which hides the mark, and GONE frees the space the mark would take.
        holder.qrMark.setVisibility(Objects.equals(news.getItemDetail23(), "show") ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
