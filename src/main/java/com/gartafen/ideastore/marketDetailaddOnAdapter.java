/*
 * Renders each News item as a row of the given layout, showing two text fields and a circle image
 * whose drawable marks whether the item is selected. Rows are recycled: the first inflation stores
 * a ViewHolder as the view's tag, and later calls reuse its looked-up widgets. Selection is read
 * from the static marketItemDetail.selectedAddOnArray, matched against each item's getItemDetail13
 * value, so a change there shows only after the list redraws.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class marketDetailaddOnAdapter extends ArrayAdapter<News> {

    customButtonListener customListner;
    int Resource;
    Context context;
    /**
     * Same list the superclass was built with; getView indexes it by position, so its order
     * decides row order.
     */
    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    private static final String TAG = "marketAdapter";


    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    public marketDetailaddOnAdapter(Context context, int resource, ArrayList<News> listnews) {
        super(context, resource, listnews);
        this.ArryListNews = listnews;
        this.Resource = resource;
        this.context = context;
        vi=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Caches widget lookups per row; getView binds only LB1, LB2 and imageview1, so the other
     * fields stay null.
     */
    static class ViewHolder {
        public ImageButton button1, button12;
        public Button button13, button23;
        public ImageButton button2, button22;
        public TextView LB1,LB1_2,LB2,LB2_2,LB3,LB3_2,LB4,LB4_2,LB5,LB5_2,LB6,LB6_2;
        public ImageView imageview1, imageview2,imageview3,imageview4;
        public ConstraintLayout viewRight;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder = null;
        // A null view means nothing to recycle, so the row is inflated and its widgets looked up
        // once; the holder goes into the tag for reuse.
        if(v == null) {
            v=vi.inflate(Resource, null);

            holder=new ViewHolder();


            holder.LB1=(TextView) v.findViewById(R.id.addonlb1);
            holder.LB2=(TextView) v.findViewById(R.id.addonlb2);

            holder.imageview1=(ImageView) v.findViewById(R.id.imageView79);

            v.setTag(holder);

        }else {
            holder=(ViewHolder) v.getTag();
        }




        // Texts and image are set on every call because a recycled row still shows whatever
        // position it last displayed.
        holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
        holder.LB2.setText(ArryListNews.get(position).getItemDetail2());



        // selected add-ons are marked with the filled circle
        if(marketItemDetail.selectedAddOnArray.contains(ArryListNews.get(position).getItemDetail13())){
            // Both branches set a drawable so a recycled row never keeps the previous row's
            // selected state.
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_2));
        }else{
            holder.imageview1.setImageDrawable(context.getResources().getDrawable(R.drawable.cirle_red_1));
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means every recycled view has this layout, which the ViewHolder cast
        // in getView depends on.
        return 0;
    }

    public interface customButtonListener {
        void onButtonClickListner(int position, String action, String value, View view);
    }

}
