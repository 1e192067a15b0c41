/*
 * Adapts a list of News items to rows that show each item's key1 text in the smsplaceLB label.
 * Recycled views keep their label in a ViewHolder stored as the view tag, so findViewById runs
 * only when a row is first inflated. A customButtonListener can be registered through
 * setCustomButtonListner.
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

public class member_Join_loginType_Adapter extends ArrayAdapter<News> {
    private static final String TAG = "loginTypeAdapter";
    ArrayList<News> ArryListNews;
    int Resource;
    LayoutInflater vi;
    Context context;
    member_Join_loginType_Adapter.customButtonListener customListner;
    String selectedWord;
    public interface customButtonListener {
        public void onButtonClickListner(int position,String value, String type, View view);
    }

    public void setCustomButtonListner(member_Join_loginType_Adapter.customButtonListener listener) {
        this.customListner = listener;
    }


    public member_Join_loginType_Adapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;

        // A row is inflated only when there is no recycled view, and it is inflated without a
        // parent.
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.smsplaceLB);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag();
        }

        String mName = ArryListNews.get(position).getKey1();

        holder.LB1.setText(mName);



        return convertView;
    }

    /**
     * getView only fills LB1; the other holder fields are never assigned here.
     */
    static class ViewHolder {
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public ImageView imageview1,imageview2,imageview3,imageview4;
        public Button button1;
        public ImageButton button2;
    }
}
