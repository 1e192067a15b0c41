/*
 * Builds the rows of a home-screen ListView from News items, choosing one of six layouts by each
 * item's type number. The layouts are a header with two texts and an optional downloaded picture,
 * four sections that each show a titled horizontal carousel of JSON cards, and an end row of
 * contact buttons. getView fills a row only when the recycled view was not built for the same News
 * object, and it tags each row with a holder that records that object. Card taps return from the
 * nested adapters through onItemClick and, like every row button, reach the one
 * customButtonListener.
 */
package com.gartafen.ideastore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of every nested shop, book, blog and coupon adapter built in
 * getView, so a card tap in any carousel arrives at onItemClick below.
 */
public class homeView2Adapter extends ArrayAdapter<News> implements homeView2RecyclerAdapterShop.ItemClickListener, homeView2RecyclerAdapterBook.ItemClickListener,
        homeView2RecyclerAdapterBlog.ItemClickListener,homeView2RecyclerAdapterCoupon.ItemClickListener {
    /**
     * Callback for every button and card tap in the list; value names the action and type the
     * section, such as "shop", "book", "blog", "coupon" or "end".
     */
    public interface customButtonListener {
        /**
         * For row buttons, position is the row index and subPosition is 0, except the shop button,
         * which passes the row index again. For card taps, onItemClick passes its third argument
         * as position and its second as subPosition.
         */
        public void onButtonClickListner(int position, String value, String type, View v, int subPosition);
    }
    private final static String TAG = "marketCartAdapter";
    /**
     * Each of these four fields is replaced whenever a row of its type is built, so it refers to
     * the most recently built carousel of that type, not one adapter per row.
     */
    public homeView2RecyclerAdapterShop horiAdapter;
    public homeView2RecyclerAdapterBook horiAdapterbook;
    public homeView2RecyclerAdapterBlog horiAdapterblog;
    public homeView2RecyclerAdapterCoupon horiAdaptercoupon;
    /**
     * Snap target card index for the shop carousel; scrollingNumGoing2 and scrollingNumGoing3 hold
     * the same for the book and blog carousels, so each section keeps its own target.
     */
    int scrollingNumGoing= 0;
    /**
     * Set when a drag starts and cleared as soon as that drag has moved the target one step, so
     * one drag moves the target at most one card. This flag is shared by all three snapping
     * carousels.
     */
    boolean scrollingOpen = false;
    /**
     * Marks a drag whose snap has not run yet; it is cleared just before the snap scroll starts.
     * Like scrollingOpen, it is shared by the shop, book and blog carousels.
     */
    boolean scrollingOpen2 = false;
    int scrollingNumGoing2= 0;
    int scrollingNumGoing3 = 0;
    /**
     * Source of the row count, the view types and the row contents. It is the list given to the
     * constructor until setNewArray replaces it.
     */
    ArrayList<News> ArryListNews;
    int Resource;
    Context context;
    LayoutInflater vi;
    customButtonListener customListner;

    @Override
    public int getItemViewType(int position) {
        // The type number stored in each News picks the branch in getView. ListView keeps recycled
        // views per type, so a row only ever receives a convertView made for the same type.
        return ArryListNews.get(position).getTypeNum();
    }

    @Override
    public int getViewTypeCount() {
        // Six types, 0 to 5, one for each explicit branch in getView.
        return 6;
    }

    @Override
    public void onItemClick(View view, int position, int cellPosition) {
        // Haptic feedback comes first, then the tap is forwarded. customListner is called here
        // without a null check, so the listener must be set before any card can be tapped.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Card taps send empty value and type strings, which sets them apart from row buttons,
        // whose type is always a section word.
        customListner.onButtonClickListner(cellPosition,"","",view,position);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        // One listener serves all rows. The click handlers read this field at tap time, so a later
        // call also takes effect for rows that are already built.
        this.customListner = listener;
    }

    public homeView2Adapter(Context context, int resource, ArrayList<News> objects) {
        // ArrayAdapter keeps objects too, but the count, the view types and the rows of this
        // adapter are read from ArryListNews.
        super(context, resource, objects);
        ArryListNews = objects;
        Resource = resource ;
        this.context = context;
        vi = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

    }
    // 寫入ViewHolder 為了增加效能
    static class ViewHolder {
        /**
         * Each row type fills only the fields it uses; every other field stays null.
         */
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
        public ImageButton button1;
        public ImageButton button2;
        public ImageButton button3;
        public ImageButton button12;
        public Button button13;
        public Button button23;
        public ImageButton button4;
        public ImageView imageview1;
        public ImageView imageview2;
        public ImageView imageview3;
        public ImageView imageview4;
        public RecyclerView recyclerView;
        /**
         * The News object this row was built for. getView compares it by reference to decide
         * whether a recycled row can be returned unchanged.
         */
        public News news;
    }
    /**
     * Builds a complete row in one pass for its view type. Views are looked up, texts set and
     * listeners attached only while building, never on reuse, so a reused row shows exactly what
     * it showed when it was built for the same News object.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int viewType = getItemViewType(position);
        // Every branch, including the fallback, inflates a layout before any JSON parsing, so
        // rowView is set whenever the build path runs.
        View rowView = null;
        // Rows are inflated and filled unless the recycled view was made for this same row; such a
        // view is returned as is with its holder from the tag.
        if (convertView == null || ((ViewHolder) convertView.getTag()).news != ArryListNews.get(position)) {
            // The test above compares News objects by identity. A list of fresh but equal objects
            // therefore rebuilds every row, while a row whose tag holds the same object skips all
            // work, including new nested adapters and scroll listeners.
            holder = new ViewHolder();
            //if 判斷 T1 T2 T3 T4 T5, 來選擇要Inflate哪個Layout
            if (viewType == 0)
            {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated without a parent, so the root element's layout_ attributes in the XML
                // are not applied. Every branch inflates this way.
                rowView = inflater.inflate(R.layout.row_home2_1, null);

                holder.LB1 = (TextView) rowView.findViewById(R.id.itemDetail1);
                holder.LB2 = (TextView) rowView.findViewById(R.id.itemDetail2);
                holder.imageview1 = (ImageView) rowView.findViewById(R.id.imageView50);

                // The text color comes from a string resource, not from the item. The value "1"
                // selects Gray95 for both texts and any other value selects White. Objects.equals
                // also copes with a null string.
                if (Objects.equals(context.getResources().getString(R.string.home2TextColoe), "1")) {
                    holder.LB1.setTextColor(context.getResources().getColor(R.color.Gray95));
                    holder.LB2.setTextColor(context.getResources().getColor(R.color.Gray95));
                } else {
                    holder.LB1.setTextColor(context.getResources().getColor(R.color.White));
                    holder.LB2.setTextColor(context.getResources().getColor(R.color.White));
                }

                // For the header type, itemDetail1 and itemDetail2 are the two texts shown.
                holder.LB1.setText(ArryListNews.get(position).getItemDetail1());
                holder.LB2.setText(ArryListNews.get(position).getItemDetail2());


                // The picture loads only when itemDetail13 is exactly "yes" and the heap limit in
                // whole mebibytes exceeds 30. A 32 MB limit gives 32 and loads; a 30 MB limit
                // gives 30 and skips. itemDetail13 must be non-null for header rows because equals
                // is called on it.
                if (ArryListNews.get(position).getItemDetail13().equals("yes")&&Runtime.getRuntime().maxMemory() / (1024 * 1024)>30) {

                    // The URL is built from the link and appID string resources and a fixed file
                    // name, not from the item, so every header row asks for the same picture.
                    // LoadPhoto is given the target ImageView and the URL.
                    String url2 = context.getResources().getString(R.string.link) + "image/" + context.getResources().getString(R.string.appID) + "_homepic_1.png";
                    new LoadPhoto(holder.imageview1).execute(url2);
                }
            }
            else if (viewType == 1)
            {
                // Shop section: itemDetail1 holds a JSON array of cards and itemDetail2 the
                // section title. The book, blog and coupon branches use the same outer layout and
                // the same steps, each with its own nested adapter and card layout.
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.row_home2_shop, null);
                JSONArray theJSONObject = null;
                try {
                    // Parsing comes first inside the try, so a malformed array skips the title,
                    // the button and the carousel, and the inflated layout is left unfilled.
                    theJSONObject = new JSONArray(ArryListNews.get(position).getItemDetail1());
                    holder.LB1 = (TextView) rowView.findViewById(R.id.sectionTitle);
                    holder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                    holder.button13 = (Button) rowView.findViewById(R.id.button14);
                    // The shop button passes the row index as both position and subPosition. The
                    // book, blog and coupon buttons pass 0 as subPosition.
                    holder.button13.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (customListner != null) {
                                //替換為shop 才對 有跑進來
                                customListner.onButtonClickListner(position, "","shop",view,position);
                            }
                        }
                    });

                    holder.recyclerView = (RecyclerView) rowView.findViewById(R.id.rvAnimals);
                    // Horizontal and not reversed. It is final so the scroll listener below can
                    // read the card count from it.
                    final LinearLayoutManager horizontalLayoutManagaer
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    holder.recyclerView.setLayoutManager(horizontalLayoutManagaer);

                    ArrayList<String> animalNames = new ArrayList<String>();
                    String stringoriginal = "";
                    // Each card object gets the row index under the key "cellpostiion" and is
                    // passed on as its JSON string. For a row at position 2, the card {"id":7}
                    // becomes a string holding both id 7 and cellpostiion 2. An existing key of
                    // that name is overwritten, and an empty array gives an empty carousel.
                    for (int i =0 ; i <theJSONObject.length() ; i++)
                    {
                        JSONObject json = theJSONObject.getJSONObject(i);
                        json.put("cellpostiion",position);
                        stringoriginal = json.toString();
                        animalNames.add(stringoriginal);
                    }



                    // animalcount is passed empty, so the cards reach the nested adapter only
                    // through animalNames.
                    ArrayList<Integer> animalcount = new ArrayList<Integer>();
                    horiAdapter = new homeView2RecyclerAdapterShop(context, animalcount, animalNames);
                    // The card layout is set here for each section: shop, book, blog and coupon
                    // each use their own recyclerview_home2 layout.
                    horiAdapter.layoutID = R.layout.recyclerview_home2_shop;
                    // Card taps in this carousel come back to onItemClick of this adapter.
                    horiAdapter.setClickListener(this);
                    holder.recyclerView.setNestedScrollingEnabled(false);
                    holder.recyclerView.setAdapter(horiAdapter);

                    // Snaps the carousel one card per swipe. A drag arms both flags, the first
                    // horizontal movement moves the target one card in that direction, and when
                    // the drag is released the list smooth-scrolls to the target. For example,
                    // with target 2, a forward swipe makes it 3, and on release the carousel
                    // scrolls to card 3.
                    holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            // The snap runs only when the target has moved (scrollingOpen cleared)
                            // and the snap is still pending (scrollingOpen2 set). A drag that
                            // never reported a non-zero dx leaves scrollingOpen set, so no snap
                            // follows. Clearing scrollingOpen2 first stops the snap's own SETTLING
                            // and IDLE events from starting it again.
                            if (((newState == RecyclerView.SCROLL_STATE_IDLE) || (newState == RecyclerView.SCROLL_STATE_SETTLING))&& scrollingOpen2 == true && scrollingOpen == false)
                            {
                                scrollingOpen2 = false;
                                recyclerView.smoothScrollToPosition(scrollingNumGoing);
                            }
                            // Tested after the snap check, so the next drag arms both flags again
                            // for its own swipe.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                            {
                                scrollingOpen = true;
                                scrollingOpen2 = true;
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Only the first onScrolled call of an armed drag with a non-zero dx
                            // moves the target, because both branches clear scrollingOpen. Calls
                            // with dx 0 leave the flags as they are.
                            if (scrollingOpen == true && scrollingOpen2 ==true) {
                                horizontalLayoutManagaer.getChildCount();
                                // The number of cards in this carousel, used as the upper bound
                                // for the target.
                                int itemCount = horizontalLayoutManagaer.getItemCount();
                                horizontalLayoutManagaer.findFirstVisibleItemPosition();
                                horizontalLayoutManagaer.findLastVisibleItemPosition();
                                // A positive dx is a forward swipe: the target grows by one and is
                                // capped at the last card, e.g. with 4 cards a target of 3 becomes
                                // 4 and is set back to 3.
                                if (dx > 0) //check for scroll forward
                                {
                                    int casex = scrollingNumGoing + 1;
                                    if (casex >= itemCount) {
                                        scrollingOpen = false;
                                        scrollingNumGoing = itemCount - 1;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing = casex;
                                    }
                                }
                                // A negative dx is a backward swipe: the target drops by one and
                                // stops at the first card, so a target of 0 stays 0.
                                if (dx < 0) //check for scroll back
                                {
                                    int casex = scrollingNumGoing - 1;
                                    if (casex < 0) {
                                        scrollingNumGoing = 0;
                                        scrollingOpen = false;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing = casex;
                                    }
                                }
                            }

                        }
                    });
                } catch (JSONException e) {
                    // A parse failure is only logged. The row is still tagged and returned with
                    // whatever was set before the exception.
                    e.printStackTrace();
                }
            }
            else if (viewType == 2)
            {
                // Book section, built like the shop section: itemDetail1 holds the card array,
                // itemDetail2 the title, and the section button sends the type "book".
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.row_home2_shop, null);
                JSONArray theJSONObject = null;
                try {
                    theJSONObject = new JSONArray(ArryListNews.get(position).getItemDetail1());
                    holder.LB1 = (TextView) rowView.findViewById(R.id.sectionTitle);
                    holder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                    holder.button13 = (Button) rowView.findViewById(R.id.button14);
                    holder.button13.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (customListner != null) {
                                customListner.onButtonClickListner(position, "","book",view,0);
                            }
                        }
                    });

                    holder.recyclerView = (RecyclerView) rowView.findViewById(R.id.rvAnimals);
                    final LinearLayoutManager horizontalLayoutManagaer
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    holder.recyclerView.setLayoutManager(horizontalLayoutManagaer);

                    ArrayList<String> animalNames = new ArrayList<String>();
                    String stringoriginal = "";

                    for (int i =0 ; i <theJSONObject.length() ; i++)
                    {
                        JSONObject json = theJSONObject.getJSONObject(i);
                        json.put("cellpostiion",position);
                        stringoriginal = json.toString();
                        animalNames.add(stringoriginal);
                    }



                    ArrayList<Integer> animalcount = new ArrayList<Integer>();
                    horiAdapterbook = new homeView2RecyclerAdapterBook(context, animalcount, animalNames);
                    horiAdapterbook.layoutID = R.layout.recyclerview_home2_book;
                    horiAdapterbook.setClickListener(this);
                    holder.recyclerView.setNestedScrollingEnabled(false);
                    holder.recyclerView.setAdapter(horiAdapterbook);

                    holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            // Same snapping logic as the shop carousel, with the target kept in
                            // scrollingNumGoing2. The two flags are shared with the shop and blog
                            // carousels.
                            if (((newState == RecyclerView.SCROLL_STATE_IDLE) || (newState == RecyclerView.SCROLL_STATE_SETTLING))&& scrollingOpen2 == true && scrollingOpen == false)
                            {
                                scrollingOpen2 = false;
                                recyclerView.smoothScrollToPosition(scrollingNumGoing2);
                            }
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                            {
                                scrollingOpen = true;
                                scrollingOpen2 = true;
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (scrollingOpen == true && scrollingOpen2 ==true) {
                                horizontalLayoutManagaer.getChildCount();
                                int itemCount = horizontalLayoutManagaer.getItemCount();
                                horizontalLayoutManagaer.findFirstVisibleItemPosition();
                                horizontalLayoutManagaer.findLastVisibleItemPosition();
                                if (dx > 0) //check for scroll forward
                                {
                                    // Forward step with the same clamp as the shop carousel: with
                                    // 5 cards, a target of 4 stays 4.
                                    int casex = scrollingNumGoing2 + 1;
                                    if (casex >= itemCount) {
                                        scrollingOpen = false;
                                        scrollingNumGoing2 = itemCount - 1;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing2 = casex;
                                    }
                                }
                                if (dx < 0) //check for scroll back
                                {
                                    int casex = scrollingNumGoing2 - 1;
                                    if (casex < 0) {
                                        scrollingNumGoing2 = 0;
                                        scrollingOpen = false;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing2 = casex;
                                    }
                                }
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (viewType == 3)
            {
                // Blog section, built like the shop section; its button sends the type "blog" and
                // its snap target is scrollingNumGoing3.
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.row_home2_shop, null);
                JSONArray theJSONObject = null;
                try {
                    theJSONObject = new JSONArray(ArryListNews.get(position).getItemDetail1());
                    holder.LB1 = (TextView) rowView.findViewById(R.id.sectionTitle);
                    holder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                    holder.button13 = (Button) rowView.findViewById(R.id.button14);
                    holder.button13.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (customListner != null) {
                                customListner.onButtonClickListner(position, "","blog",view,0);
                            }
                        }
                    });

                    holder.recyclerView = (RecyclerView) rowView.findViewById(R.id.rvAnimals);
                    final LinearLayoutManager horizontalLayoutManagaer
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    holder.recyclerView.setLayoutManager(horizontalLayoutManagaer);

                    ArrayList<String> animalNames = new ArrayList<String>();
                    String stringoriginal = "";

                    for (int i =0 ; i <theJSONObject.length() ; i++)
                    {
                        JSONObject json = theJSONObject.getJSONObject(i);
                        json.put("cellpostiion",position);
                        stringoriginal = json.toString();
                        animalNames.add(stringoriginal);
                    }

                    ArrayList<Integer> animalcount = new ArrayList<Integer>();
                    horiAdapterblog = new homeView2RecyclerAdapterBlog(context, animalcount, animalNames);
                    horiAdapterblog.layoutID = R.layout.recyclerview_home2_blog;
                    horiAdapterblog.setClickListener(this);
                    holder.recyclerView.setNestedScrollingEnabled(false);
                    holder.recyclerView.setAdapter(horiAdapterblog);

                    holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            if (((newState == RecyclerView.SCROLL_STATE_IDLE) || (newState == RecyclerView.SCROLL_STATE_SETTLING))&& scrollingOpen2 == true && scrollingOpen == false)
                            {
                                scrollingOpen2 = false;
                                // Snaps to the blog carousel's own target while sharing the arming
                                // flags with the other two snapping carousels.
                                recyclerView.smoothScrollToPosition(scrollingNumGoing3);
                            }
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                            {
                                scrollingOpen = true;
                                scrollingOpen2 = true;
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (scrollingOpen == true && scrollingOpen2 ==true) {
                                horizontalLayoutManagaer.getChildCount();
                                int itemCount = horizontalLayoutManagaer.getItemCount();
                                horizontalLayoutManagaer.findFirstVisibleItemPosition();
                                horizontalLayoutManagaer.findLastVisibleItemPosition();
                                if (dx > 0) //check for scroll forward
                                {
                                    int casex = scrollingNumGoing3 + 1;
                                    if (casex >= itemCount) {
                                        scrollingOpen = false;
                                        scrollingNumGoing3 = itemCount - 1;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing3 = casex;
                                    }
                                }
                                if (dx < 0) //check for scroll back
                                {
                                    int casex = scrollingNumGoing3 - 1;
                                    if (casex < 0) {
                                        scrollingNumGoing3 = 0;
                                        scrollingOpen = false;
                                    } else {
                                        scrollingOpen = false;
                                        scrollingNumGoing3 = casex;
                                    }
                                }
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (viewType == 4)
            {
                // Coupon section, built like the others but with no scroll listener, so its cards
                // scroll freely without snapping.
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.row_home2_shop, null);
                JSONArray theJSONObject = null;
                try {
                    theJSONObject = new JSONArray(ArryListNews.get(position).getItemDetail1());
                    holder.LB1 = (TextView) rowView.findViewById(R.id.sectionTitle);
                    holder.LB1.setText(ArryListNews.get(position).getItemDetail2());
                    holder.button13 = (Button) rowView.findViewById(R.id.button14);
                    holder.button13.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (customListner != null) {
                                // The coupon button sends the type "coupon" with 0 as subPosition.
                                customListner.onButtonClickListner(position, "","coupon",view,0);
                            }
                        }
                    });

                    holder.recyclerView = (RecyclerView) rowView.findViewById(R.id.rvAnimals);
                    final LinearLayoutManager horizontalLayoutManagaer
                            = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    holder.recyclerView.setLayoutManager(horizontalLayoutManagaer);

                    ArrayList<String> animalNames = new ArrayList<String>();
                    String stringoriginal = "";

                    for (int i =0 ; i <theJSONObject.length() ; i++)
                    {
                        JSONObject json = theJSONObject.getJSONObject(i);
                        json.put("cellpostiion",position);
                        stringoriginal =json.toString();
                        animalNames.add(stringoriginal);
                    }

                    ArrayList<Integer> animalcount = new ArrayList<Integer>();
                    horiAdaptercoupon = new homeView2RecyclerAdapterCoupon(context, animalcount, animalNames);
                    horiAdaptercoupon.layoutID = R.layout.recyclerview_home2_coupon;
                    horiAdaptercoupon.setClickListener(this);
                    holder.recyclerView.setNestedScrollingEnabled(false);
                    holder.recyclerView.setAdapter(horiAdaptercoupon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (viewType == 5)
            {
                // End row: itemDetail2 holds a JSON object whose myqrWord, contactWord and btnWord
                // strings label the row; itemDetail1 is not read for this type.
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.row_home2_end, null);
                JSONObject theJSONObject = null;
                try {
                    theJSONObject = new JSONObject(ArryListNews.get(position).getItemDetail2());
                    holder.LB1 = (TextView)rowView.findViewById(R.id.textView2);
                    holder.LB2 = (TextView)rowView.findViewById(R.id.textView3);
                    holder.button1 = (ImageButton)rowView.findViewById(R.id.imageButton11);
                    holder.button2 = (ImageButton)rowView.findViewById(R.id.imageButton10);
                    holder.button3 = (ImageButton)rowView.findViewById(R.id.imageButton12);
                    holder.button13 = (Button)rowView.findViewById(R.id.button15);
                    holder.button23 = (Button)rowView.findViewById(R.id.button16);

                    // getString throws when a key is missing, which skips all the listener setup
                    // below, so the row is shown but none of its buttons respond.
                    holder.LB1.setText(theJSONObject.getString("myqrWord"));
                    holder.LB2.setText(theJSONObject.getString("contactWord"));
                    // Only button13 takes its text from the item; button23 and the three image
                    // buttons keep the look set in the layout.
                    holder.button13.setText(theJSONObject.getString("btnWord"));

                    holder.button13.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            {
                                if (customListner != null) {
                                    // End row buttons send a fixed action word as value and "end"
                                    // as type so the listener can tell them apart.
                                    customListner.onButtonClickListner(position, "goqr","end",view,0);
                                }
                            }
                        }
                    });

                    // button23 reports "morefunction", while button13 above reports "goqr", both
                    // with type "end".
                    holder.button23.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            {
                                if (customListner != null) {
                                    customListner.onButtonClickListner(position, "morefunction","end",view,0);
                                }
                            }
                        }
                    });

                    // The three image buttons report "phone", "email" and "whatsapp", in the order
                    // button1, button2, button3.
                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            {
                                if (customListner != null) {
                                    customListner.onButtonClickListner(position, "phone","end",view,0);
                                }
                            }
                        }
                    });
                    holder.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            {
                                if (customListner != null) {
                                    customListner.onButtonClickListner(position, "email","end",view,0);
                                }
                            }
                        }
                    });
                    holder.button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            {
                                if (customListner != null) {
                                    customListner.onButtonClickListner(position, "whatsapp","end",view,0);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                // Any other type number gets the header layout with no texts, picture or listeners
                // set.
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.row_home2_1, null);
            }

            //将Holder儲存在Tag中
            holder.news = ArryListNews.get(position);
            // Every built row carries a ViewHolder tag; the reuse test at the top casts it and
            // reads its news field without checking first.
            rowView.setTag(holder);

        } else {
            // Reuse path: the recycled row was built for this exact News object, so nothing is
            // bound again.
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        return rowView;
    }

    /**
     * Only the field used for view types, row contents and the row count is replaced; the list
     * held by ArrayAdapter is not changed here.
     */
    public void setNewArray(ArrayList<News> ClutchList){

        // getCount, getItemViewType and getView all read this field, so the new list decides the
        // rows from the next time the ListView queries the adapter. Rows built for News objects
        // that are still in the new list can be reused unchanged.
        ArryListNews = ClutchList;

    }

    @Override
    public int getCount() {
        // The count comes from ArryListNews, so it follows setNewArray rather than the list kept
        // by ArrayAdapter.
        return ArryListNews.size();
    }



}
