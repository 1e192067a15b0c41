/*
 * Binds each cart entry to a row and turns the row's minus, plus and detail buttons into calls on
 * the listener with an action string. Each new row stores a ViewHolder in its tag, and reused rows
 * fetch it back. Minus and plus compute the new quantity from the number currently shown in the
 * row and report it with the cart ID taken from itemPrice1. The detail button reports the row
 * index and item ID. The activity swaps in fresh data through setNewArray and then notifies.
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

public class marketCartAdapter extends ArrayAdapter<News> {

    private static final String TAG = "marketCartAdapter";
    int Resource;
    ArrayList<News> ArryListNews;
    Context context;
    LayoutInflater vi;
    /**
     * Stays null until setCustomButtonListner is called. Minus and detail clicks are then ignored,
     * while plus still changes the shown number.
     */
    marketCartAdapter.customButtonListener customListner;


    public interface customButtonListener {
        public void onButtonClickListner(int position,String value, String action, View viewVibe);
    }
    public void setCustomButtonListner(marketCartAdapter.customButtonListener listener) {
        this.customListner = listener;
    }

    public marketCartAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    /**
     * getView fills only imageview1, LB1 to LB5, button1, button12 and button13; the other fields
     * stay null.
     */
    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public TextView LB1;
        public TextView LB1_2;
        public TextView LB2;
        public TextView LB2_2;
        public TextView LB3;
        public TextView LB3_2;
        public TextView LB4;
        public TextView LB4_2;
        public TextView LB5;
        public TextView LB5_2;
        public TextView LB6;
        public TextView LB6_2;
        public ImageView imageview3;
        public ImageView imageview4;
        public ImageButton button1;
        public ImageButton button12;
        public Button button13;
        public ImageButton button2;
        public ImageButton button22;
        public Button button23;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final marketCartAdapter.ViewHolder holder;

        if (convertView == null) {

            convertView = vi.inflate(Resource, null);
            holder = new marketCartAdapter.ViewHolder();
            holder.imageview1 = convertView.findViewById(R.id.itemImage1);
            holder.LB1 = convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = convertView.findViewById(R.id.itemDetail2);
            holder.LB3 = convertView.findViewById(R.id.itemDetail3);
            holder.LB4 = convertView.findViewById(R.id.itemDetail4);
            holder.LB5 = convertView.findViewById(R.id.itemDetail5);
            holder.button1 = convertView.findViewById(R.id.postToMap);
            holder.button12 = convertView.findViewById(R.id.backToMap);
            holder.button13 = convertView.findViewById(R.id.addToCart3);

            convertView.setTag(holder);

        } else {
            holder = (marketCartAdapter.ViewHolder) convertView.getTag();
        }

        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        // An empty style value shows the standard_style string, so every row has a "- " line.
        if(ArryListNews.get(position).getItemDetail12().length() == 0){
            holder.LB2.setText("- " + holder.LB2.getResources().getString(R.string.standard_style));
        } else {
            holder.LB2.setText("- " + ArryListNews.get(position).getItemDetail12());
        }

        holder.LB3.setText(ArryListNews.get(position).getItemDetail2());


        // Joins itemDetail13 and itemDetail22 with no separator.
        holder.LB4.setText(ArryListNews.get(position).getItemDetail13() + ArryListNews.get(position).getItemDetail22());
        holder.LB5.setText(ArryListNews.get(position).getItemPrice2());

        holder.button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (marketCartAdapter.this.customListner != null) {
                    // Minus writes the new number only while it stays above 0. At quantity 1 the
                    // row keeps showing "1" and the listener gets "0", which the activity turns
                    // into a removal prompt.
                    int value = Integer.parseInt(String.valueOf(holder.LB5.getText().toString())) - 1;
                    if (value > 0){
                        holder.LB5.setText(String.valueOf(value));
                    }
                    marketCartAdapter.this.customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()), String.valueOf(value), "less", v);
                }
            }
        });

        holder.button12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plus always writes the new number before telling the listener, so the row shows
                // it before the server replies.
                int value = Integer.parseInt(String.valueOf(holder.LB5.getText().toString())) + 1;
                holder.LB5.setText(String.valueOf(value));
                if (marketCartAdapter.this.customListner != null) {
                    marketCartAdapter.this.customListner.onButtonClickListner(Integer.parseInt(ArryListNews.get(position).getItemPrice1()), String.valueOf(value), "add", v);
                }
            }
        });

        holder.button13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (marketCartAdapter.this.customListner != null) {
                    marketCartAdapter.this.customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID1(), "godetail", v);
                }
            }
        });

        // Maximum heap in MiB. Images load only when it exceeds 30. The drawable is cleared first
        // so a reused row does not show the previous row's picture while loading.
        int memclass = (int) (Runtime.getRuntime().maxMemory() / 1048576);
        if (memclass > 30) {
            holder.imageview1.setImageDrawable(null);
            new LoadPhoto(holder.imageview1).execute(ArryListNews.get(position).getItemImage1());
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Reads the field set by setNewArray rather than the list given to super, so a swapped
        // list is counted correctly.
        return ArryListNews.size();
    }

    public void setNewArray(ArrayList<News> newList) {
        // Replaces only this field. getCount and getView read it, so notifyDataSetChanged
        // afterwards shows the new rows.
        ArryListNews = newList;
    }
}
