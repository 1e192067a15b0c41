/* The shop cards of the home page (layout recyclerview_home2_shop); see homeView2RecyclerAdapterCard. */
package com.gartafen.ideastore;

import android.content.Context;

import java.util.ArrayList;

public class homeView2RecyclerAdapterShop extends homeView2RecyclerAdapterCard {

    public interface ItemClickListener extends CardClickListener {
    }

    /**
     * Hands the card strings to the base; the layout to inflate comes from layoutID, which the
     * caller sets beforehand.
     */
    public homeView2RecyclerAdapterShop(Context context, ArrayList<Integer> counts, ArrayList<String> cards) {
        super(context, counts, cards);
    }

    /**
     * Overwrites the inherited listener field that each holder's onClick reads; with null, taps do
     * nothing.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }
}
