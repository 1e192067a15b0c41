/*
 * Lists search option words, read from getKey1, each with an image button. selectedWord remembers
 * the last clicked word, and getView uses it to show that word's button fully opaque and others
 * faded, with the first row's button hidden and disabled. A click records the word and reports the
 * position, word, the fixed string "searchShow" and the clicked view to the registered listener.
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

public class searchOptionAdapter extends ArrayAdapter<News>{

    private final static String TAG = "seachOptionAdapter";

    customButtonListener customListner;
    /**
     * Null until the first click; it is compared with Objects.equals, so a null value simply
     * matches no row.
     */
    String selectedWord;

    public interface customButtonListener {
        void onButtonClickListner(int position, String value, String searchShow, View view);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    ArrayList<News> ArryListNews;
    LayoutInflater vi;
    int Resource;
    Context context;

    public searchOptionAdapter(Context context, int resource, ArrayList<News> objects ) {
        super(context, resource, objects );
        ArryListNews = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView==null){
            convertView = vi.inflate(Resource,null);
            holder = new ViewHolder();
            holder.LB1 = (TextView) convertView.findViewById(R.id.searchOption);
            holder.button2 = (ImageButton) convertView.findViewById(R.id.imageButton9);


            convertView.setTag(holder);

        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        String word = ArryListNews.get(position).getKey1();
        holder.LB1.setText(word);


        // First row has no button; the selected word's button is fully opaque
        holder.button2.setEnabled(position != 0);
        if(position==0){
            holder.button2.setAlpha(0.0f);

        }
        else {
            if(Objects.equals(selectedWord,word)){
                holder.button2.setAlpha(1.0f);
            }
            else {
                holder.button2.setAlpha(0.3f);
            }
        }

       final ViewHolder finalHolder1 = holder;
        // The listener is replaced on each bind so it uses this row's position rather than one
        // from an earlier use of the recycled view.
        holder.button2.setOnClickListener(new View.OnClickListener() {
            // A button has been clicked. Call the custom listener.
            @Override
            public void onClick(View v) {
                selectedWord = ArryListNews.get(position).getKey1();
                // Only the clicked button becomes opaque at once; other rows keep their alpha
                // until getView binds them again and compares them with the new selectedWord.
                finalHolder1.button2.setAlpha(1.0f);

                if (customListner != null) {
                    customListner.onButtonClickListner(position,ArryListNews.get(position).getKey1(),"searchShow",v);


                }
            }
        });

        return convertView;

    }



    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class ViewHolder {
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public TextView LB1;
        public TextView LB2;
        public TextView LB3;
        public TextView LB4;
        public Button button1;
        public ImageButton button2;
    }

}
