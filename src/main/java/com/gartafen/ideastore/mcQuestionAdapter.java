/*
 * Shows each News in the list as one option row, with the text taken from itemDetail1. Each row's
 * background is painted by comparing its position with the public selected field, and rows are
 * reused when the list passes in a convertView.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The options of one quiz question, one a row; the row at position selected is highlighted. */
public class mcQuestionAdapter extends ArrayAdapter<News> {

    public interface customButtonListener {
        void onButtonClickListner(int position, String value);
    }

    /** The picked option's position, -1 while none is picked. */
    public int selected = -1;
    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    int Resource;

    public mcQuestionAdapter(Context context, int resource, ArrayList<News> objects) {
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = vi.inflate(Resource, null);
        }
        TextView option = (TextView) convertView.findViewById(R.id.optionText);
        option.setText(ArryListNews.get(position).getItemDetail1());
        // Only the row at selected gets the amber color, and every other row is reset to white so
        // that a reused row does not keep an old highlight. A change to selected appears only when
        // the rows are drawn again.
        option.setBackgroundColor(position == selected ? Color.parseColor("#FFE082") : Color.WHITE);
        return convertView;
    }
}
