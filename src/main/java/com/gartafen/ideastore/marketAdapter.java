/*
 * Lays out a product list two to a row: each News record carries a left and a right product,
 * getView fills both halves through showHalf and wires their taps through listen. Every tap goes
 * to one customButtonListener as the row position, the product id and an action word ("godetail",
 * "addcart", "shareimage1" or "shareimage2"), so the host decides what each does. A record whose
 * second id is null or empty leaves the right half INVISIBLE, which keeps its space in the layout.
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
import java.util.Objects;

/** Rows of two products (left: item...1, right: item...2); a right half without product is hidden. */
public class marketAdapter extends ArrayAdapter<News> {

    /**
     * Null until setCustomButtonListner is called; taps before that do nothing.
     */
    customButtonListener customListner;
    int Resource;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;

    public interface customButtonListener {
        void onButtonClickListner(int position, String value, String action, View view);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public marketAdapter(Context context, int resource, ArrayList<News> listnews) {
        super(context, resource, listnews);
        this.ArryListNews = listnews;
        this.Resource = resource;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        public ImageButton button1, button2;
        public Button button13, button23;
        public TextView LB1, LB1_2, LB2, LB2_2, LB3, LB3_2, LB4, LB4_2;
        public ImageView imageview1, imageview2;
        public View viewLeft, viewRight;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // Inflated once per recycled view; the sixteen child lookups are kept in the tag so later
        // binds skip findViewById.
        if (v == null) {
            v = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.viewLeft = v.findViewById(R.id.viewLeft);
            holder.imageview1 = (ImageView) v.findViewById(R.id.itemImage1);
            holder.LB1 = (TextView) v.findViewById(R.id.itemName1);
            holder.LB2 = (TextView) v.findViewById(R.id.itemText1);
            holder.LB3 = (TextView) v.findViewById(R.id.itemPrice1);
            holder.LB4 = (TextView) v.findViewById(R.id.itemPriceOrg1);
            holder.button1 = (ImageButton) v.findViewById(R.id.shareImage1);
            holder.button13 = (Button) v.findViewById(R.id.addToCart1);
            holder.viewRight = v.findViewById(R.id.viewRight);
            holder.imageview2 = (ImageView) v.findViewById(R.id.itemImage1_2);
            holder.LB1_2 = (TextView) v.findViewById(R.id.itemName2);
            holder.LB2_2 = (TextView) v.findViewById(R.id.itemText2);
            holder.LB3_2 = (TextView) v.findViewById(R.id.itemPrice2);
            holder.LB4_2 = (TextView) v.findViewById(R.id.itemPriceOrg2);
            holder.button2 = (ImageButton) v.findViewById(R.id.shareImage2);
            holder.button23 = (Button) v.findViewById(R.id.addToCart2);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        News news = ArryListNews.get(position);
        showHalf(holder.LB1, holder.LB2, holder.LB3, holder.LB4, holder.imageview1, news.getItemDetail1(),
                news.getItemDetail12(), news.getItemDetail13(), news.getItemPrice1(), news.getItemPriceOrg1(), news.getItemImage1());
        // Listeners are set again on every bind because the row may be recycled for another
        // position; each new closure replaces the old one, so a tap reports this row's ids.
        listen(holder.viewLeft, position, news.getItemID1(), "godetail");
        listen(holder.button13, position, news.getItemID1(), "addcart");
        listen(holder.button1, position, news.getItemID1(), "shareimage1");
        // For example, a last row that holds a single product has a null or empty second id, so
        // hasRight is false and only the left half is filled.
        boolean hasRight = news.getItemID2() != null && news.getItemID2().length() > 0;
        holder.viewRight.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
        if (hasRight) {
            showHalf(holder.LB1_2, holder.LB2_2, holder.LB3_2, holder.LB4_2, holder.imageview2, news.getItemDetail2(),
                    news.getItemDetail22(), news.getItemDetail23(), news.getItemPrice2(), news.getItemPriceOrg2(), news.getItemImage2());
            listen(holder.viewRight, position, news.getItemID2(), "godetail");
            listen(holder.button23, position, news.getItemID2(), "addcart");
            listen(holder.button2, position, news.getItemID2(), "shareimage2");
        }
        return v;
    }

    private void showHalf(TextView name, TextView detail, TextView price, TextView priceOrg, ImageView image,
                          String nameText, String detailText, String currency, String priceText, String priceOrgText, String url) {
        name.setText(nameText);
        detail.setText(detailText);
        price.setText(currency + " " + priceText);
        // the original price is shown only when the product is sold for another price
        if (priceOrgText != null && priceOrgText.length() > 0 && !Objects.equals(priceOrgText, priceText)) {
            // Example: price "80" with original "100" shows "USD 100" here; an original of "80" or
            // "" goes to the GONE branch instead.
            priceOrg.setText(currency + " " + priceOrgText);
            priceOrg.setVisibility(View.VISIBLE);
        } else {
            priceOrg.setVisibility(View.GONE);
        }
        // Cleared before loading so a recycled row never shows the previous product's picture
        // while the new one downloads or when none is fetched.
        image.setImageDrawable(null);
        // maxMemory is in bytes, and dividing by 1048576 gives MB; the picture is fetched only
        // when the heap limit is above 30 MB, otherwise the image stays empty.
        if (Runtime.getRuntime().maxMemory() / 1048576 > 30) {
            new LoadPhoto(image).execute(url);
        }
    }

    /**
     * Captures position, value and action as they are now, but reads customListner at tap time, so
     * a listener set after binding still gets the taps.
     */
    private void listen(View view, final int position, final String value, final String action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position, value, action, v);
                }
            }
        });
    }
}
