/*
 * Binds a list of News entries to rows that each show two coupons, reading the first from the
 * item-1 fields and the second from the item-2 fields. getView inflates or reuses a row, caches
 * its views in a ViewHolder, fills both halves and starts a LoadPhoto for each picture. Taps on a
 * half go to the listener set through setCustomButtonListner, along with the row position, that
 * half's second detail field and the action "godetail".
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

/** Coupons two to a row: picture, topic and "free" or the point cost of each half. */
public class couponListAdapter extends ArrayAdapter<News> {

    int Resource;
    /**
     * The same list handed to the ArrayAdapter, so getView reads the entries that the adapter
     * counts.
     */
    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    /**
     * Stays null until setCustomButtonListner is called; until then, taps on either half do
     * nothing.
     */
    customButtonListener customListner;

    public interface customButtonListener {
        void onButtonClickListner(int position, String value, String action, View view);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public couponListAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds a row's looked-up views in the row's tag, so a recycled row skips the findViewById
     * calls.
     */
    static class ViewHolder {
        View half1, half2;
        ImageView imageview1, imageview2;
        TextView LB1, LB2, price1, price2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.half1 = convertView.findViewById(R.id.couponHalf1);
            holder.half2 = convertView.findViewById(R.id.couponHalf2);
            holder.imageview1 = convertView.findViewById(R.id.itemImage1);
            holder.imageview2 = convertView.findViewById(R.id.itemImage2);
            holder.LB1 = convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = convertView.findViewById(R.id.itemDetail2);
            holder.price1 = convertView.findViewById(R.id.itemPrice1);
            holder.price2 = convertView.findViewById(R.id.itemPrice2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final News news = ArryListNews.get(position);
        holder.LB1.setText(news.getItemDetail1());
        holder.price1.setText(news.getItemPrice1());
        new LoadPhoto(holder.imageview1).execute(news.getItemImage1());
        // position and news are captured when the row is bound, so a tap reports the entry that
        // was shown at that time.
        holder.half1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position, news.getItemDetail12(), "godetail", v);
                }
            }
        });
        // An empty itemID2 marks a row with only one coupon. INVISIBLE hides the half but keeps
        // its space in the layout. The click listener is cleared because a recycled row may still
        // carry the one set for an earlier entry.
        if (news.getItemID2().length() == 0) {
            holder.half2.setVisibility(View.INVISIBLE);
            holder.half2.setOnClickListener(null);
        } else {
            holder.half2.setVisibility(View.VISIBLE);
            holder.LB2.setText(news.getItemDetail2());
            holder.price2.setText(news.getItemPrice2());
            new LoadPhoto(holder.imageview2).execute(news.getItemImage2());
            holder.half2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(position, news.getItemDetail22(), "godetail", v);
                    }
                }
            });
        }
        return convertView;
    }
}
