/*
 * The card strip of one home page section (homeView2Adapter). Each card is a JSON string with
 * "title", "text", "image" (picture name, served as image/<appID>_<image>.png) and the list row
 * "cellpostiion"; the shop, book, blog and coupon strips bind their cards alike.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class homeView2RecyclerAdapterCard extends RecyclerView.Adapter<homeView2RecyclerAdapterCard.ViewHolder> {

    public interface CardClickListener {
        void onItemClick(View view, int cardPosition, int cellPosition);
    }

    /**
     * Read by onCreateViewHolder on each inflation and never set in this class, so it is 0 until
     * assigned from outside.
     */
    public int layoutID;
    private ArrayList<String> mData;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Package-private so each subclass's setClickListener can store its listener here; null means
     * taps do nothing.
     */
    CardClickListener mClickListener;

    homeView2RecyclerAdapterCard(Context context, ArrayList<Integer> counts, ArrayList<String> cards) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = cards;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates whatever layoutID holds at that moment, so every strip shares this code and
        // differs only in that value.
        return new ViewHolder(mInflater.inflate(layoutID, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Each card is parsed again on every bind. A malformed string throws before any view
            // changes, and a missing "cellpostiion" stops the bind after the title and text, so a
            // recycled holder keeps its earlier cellPosition and picture.
            JSONObject card = new JSONObject(mData.get(position));
            holder.title.setText(card.optString("title"));
            holder.text.setText(card.optString("text"));
            holder.cellPosition = card.getInt("cellpostiion");
            // Cleared first because holders are recycled; without it, a card with no image, or one
            // still loading, would show the previous card's picture.
            holder.image.setImageDrawable(null);
            if (card.optString("image").length() > 0) {
                // Example: image "a1" gives <link>image/<appID>_a1.png, where link and appID are
                // string resources.
                new LoadPhoto(holder.image).execute(context.getString(R.string.link) + "image/"
                        + context.getString(R.string.appID) + "_" + card.getString("image") + ".png");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, text;
        ImageView image;
        /**
         * Copied from the card at bind time, so a tap reports the list row without parsing the
         * JSON again.
         */
        int cellPosition;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.cardTitle);
            text = (TextView) itemView.findViewById(R.id.cardText);
            image = (ImageView) itemView.findViewById(R.id.cardImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition is the card's current index in the data, or
                // RecyclerView.NO_POSITION (-1) if the item left the adapter before the tap was
                // handled.
                mClickListener.onItemClick(view, getAdapterPosition(), cellPosition);
            }
        }
    }
}
