/*
 * Binds purchase-record News items to list rows, showing the name, purchase date and payment
 * status, the price and a payment-provider icon. getView recycles rows through a ViewHolder stored
 * as the row tag and recolours the texts by whether the status is "Paid". It also rewires the two
 * row buttons so each reports its position, the record's itemID1 and an action of "qr" or "detail"
 * to the listener set with setCustomButtonListner. getCount and getView both read ArryListNews,
 * which setNewArray can swap.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

public class marketRecordAdapter extends ArrayAdapter<News> {
    private static final String TAG = "marketCartAdapter";
    Context context;
    int Resource;
    LayoutInflater vi;
    ArrayList<News> ArryListNews;

    //This is the listener that will be set on each button on the ListView
    customButtonListener customListner;

    //This interface defines what type of button is clicked and will be implemented in our activity
    public interface customButtonListener {
        /**
         * value carries the record's itemID1 and action is "qr" or "detail", depending on which
         * row button was pressed.
         */
        void onButtonClickListner(int position, String value, String action, View v);
    }

    //Pass the listener passed to us and initialise it here
    public void setCustomButtonListner(customButtonListener listener) {
        // Until this is called, clicks on the row buttons are ignored, because each handler checks
        // for a null listener.
        this.customListner = listener;
    }

    public marketRecordAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        this.ArryListNews = objects;
        this.Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A single view type means any recycled row can be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    // ViewHolder pattern to avoid calling findViewById every time getView() is called
    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public ImageButton button1;
        public ImageButton button2;
        public ImageButton button12;
        public ImageButton button22;
        public Button button13;
        public Button button23;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public TextView LB5;
        public TextView LB6;

        public TextView LB1_2;
        public TextView LB2_2;
        public TextView LB3_2;
        public TextView LB4_2;
        public TextView LB5_2;
        public TextView LB6_2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            // Inflated without a parent, so the row is not attached here; the ListView attaches
            // the returned view.
            convertView = vi.inflate(Resource, null);

            holder = new ViewHolder();

            // Reference a view only once, put a reference to the view in the ViewHolder:
            // each call to findViewById() can be slow (due to having to traverse a potentially deep view hierarchy)
            holder.imageview1 = (ImageView) convertView.findViewById(R.id.itemImage1);
            holder.LB1 = (TextView) convertView.findViewById(R.id.itemDetail1);
            holder.LB2 = (TextView) convertView.findViewById(R.id.itemDetail2);
            holder.LB3 = (TextView) convertView.findViewById(R.id.itemDetail3);

            // button13 is bound to the view with id button12 and button23 to button13; the first
            // sends "qr", the second "detail".
            holder.button13 = (Button) convertView.findViewById(R.id.button12);
            holder.button23 = (Button) convertView.findViewById(R.id.button13);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // itemDetail23 holds the payment status; Objects.equals makes only an exact "Paid" pick
        // the dark colours, while null or any other text greys the row.
        String payType = ArryListNews.get(position).getItemDetail23();
        if (Objects.equals(payType, "Paid")) {
            // Both branches set all three colours because a recycled row would otherwise keep the
            // colours of the record it last showed.
            holder.LB1.setTextColor(context.getResources().getColor(R.color.Black));
            holder.LB2.setTextColor(context.getResources().getColor(R.color.Gray90));
            holder.LB3.setTextColor(context.getResources().getColor(R.color.Gray90));
        } else {
            holder.LB1.setTextColor(context.getResources().getColor(R.color.Gray50));
            holder.LB2.setTextColor(context.getResources().getColor(R.color.Gray50));
            holder.LB3.setTextColor(context.getResources().getColor(R.color.Gray50));
        }

        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        // The second line is the purchased_on label, a space and itemDetail12, then the status on
        // a new line, so date and status stack in two lines.
        holder.LB2.setText(context.getResources().getString(R.string.purchased_on) + " " + ArryListNews.get(position).getItemDetail12() + "\n" + payType);
        holder.LB3.setText(ArryListNews.get(position).getItemDetail2() + " " + ArryListNews.get(position).getItemDetail13());

        String finalImageURl = ArryListNews.get(position).getItemDetail22().toString();

        // Only "paypal" and "stripe" change the icon; for any other provider value the image view
        // keeps whatever the layout or the previously shown row set.
        if (Objects.equals(finalImageURl, "paypal")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.paypal3);
            holder.imageview1.setImageDrawable(drawable);
        }
        if (Objects.equals(finalImageURl, "stripe")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.stripe3);
            holder.imageview1.setImageDrawable(drawable);
        }

        // Listeners are set on every bind, not only at inflation, so a recycled row reports its
        // current position and record.
        holder.button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customListner != null) {
                    customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID1(), "qr", v);
                }

            }
        });

        holder.button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customListner != null) {
                    customListner.onButtonClickListner(position, ArryListNews.get(position).getItemID1(), "detail", v);
                }

            }
        });

        return convertView;

    }

    @Override
    public int getCount() {
        // Counts ArryListNews rather than ArrayAdapter's own list, so a list set by setNewArray is
        // what getView indexes.
        return ArryListNews.size();
    }

    // Method to update the data in your data set
    public void setNewArray(ArrayList<News> newArray) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
        // redraw with the new records.
        ArryListNews = newArray;
    }
}
