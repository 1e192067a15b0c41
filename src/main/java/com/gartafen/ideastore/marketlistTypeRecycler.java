/*
 * Binds a list of JSON strings to a RecyclerView, one type cell per string. onBindViewHolder
 * parses the string, shows its itemType and stores a cell value on the holder. A tap on a cell
 * passes the adapter position and that stored value to the listener set with setClickListener.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The shop's horizontal strip of types (or a type's sub-types); each cell is a JSON string with "itemType". */
public class marketlistTypeRecycler extends RecyclerView.Adapter<marketlistTypeRecycler.ViewHolder> {

    private List<String> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Public so the caller can switch the cell layout. onCreateViewHolder reads it each time it
     * inflates, so holders created earlier keep the old layout.
     */
    public int layoutID = R.layout.recyclerview_marketlist_toptype;

    public marketlistTypeRecycler(Context context, List<Integer> colors, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(layoutID, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject cell = new JSONObject(mData.get(position));
            holder.typeName.setText(cell.getString("itemType"));
            // The "cellpostiion" key, when present, sets the value sent on tap. Without the key
            // the cell's own list position is used, so cell 3 reports 3.
            holder.cellPosition = cell.optInt("cellpostiion", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView typeName;
        int cellPosition;

        ViewHolder(View itemView) {
            super(itemView);
            typeName = (TextView) itemView.findViewById(R.id.topTypeName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are ignored.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition(), cellPosition);
            }
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, int type);
    }
}
