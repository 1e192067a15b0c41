/*
 * Shows a shop's product list, two products per row, fetched from a server page and narrowed by
 * free-text search plus a two-level category choice. loadTableView builds each request from the
 * stored login, the language and the two selections searchIndexClick1 and searchIndexClick2.
 * processFinish handles each reply by type: "1" fills the product list, the first option column,
 * the horizontal type bar and the cart badge, and "3" handles the result of addToCart. Search
 * submits, option clicks, type bar taps and back presses all change the selections and then call
 * afterSearchPicked, which updates the title and hint and reloads. Row buttons call back into
 * onButtonClickListner to add to cart, share an image, open a detail screen or fill the second
 * option column.
 */
package com.gartafen.ideastore;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback target for the HTTP helper, both option adapters, the product adapter
 * and the type bar, so their events arrive in the methods below.
 */
public class marketList extends AppCompatActivity implements AsyncResponse, SearchView.OnQueryTextListener,marketAdapter.customButtonListener,searchOptionAdapter.customButtonListener,marketlistTypeRecycler.ItemClickListener {
    public final static String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public final static String EXTRA_itemID = "com.newthinktank.myfristapp.message";

    /**
     * Pieces of the last type "1" reply: jArrayOrg is the whole top-level array, jArray its rows
     * at index 0, jArraySearchOption1 the first-level options at index 3, jArraySearchOption2 the
     * array at index 4, jsonSearchCollection index 5 and jsonSearchCollection2 the object at index
     * 6.
     */
    JSONArray jArray,jArrayOrg ,jArraySearchOption1, jArraySearchOption2 ,jArraySearchOptionTempHoldOption2,jsonSearchCollection;
    JSONObject jsonSearchCollection2;
    /**
     * Backing lists for the product list and the two option columns; loadTableView replaces all
     * three with new empty lists on every load.
     */
    ArrayList<News> newsList,newsListSearchOption1,newsListSearchOption2;
    ArrayList<News> filteredNewsList = new ArrayList<News>( );
    ListView list,seachOptionlist1,seachOptionlist2;
    MenuItem searchItem ,carItem;
    SearchView user_search;
    RelativeLayout searchOptionView;
    searchOptionAdapter adapterSearch;
    marketlistTypeRecycler horiAdapter;
    RecyclerView recyclerView;
    /**
     * mCartItemCount is the cart total that setupBadge displays.
     */
    int joinCount = 0,mCartItemCount =0;
    /**
     * searchIndexClick1 and searchIndexClick2 hold the chosen first- and second-level options,
     * with empty meaning none; they are sent as searchWord2 and searchWord3 and shown in the title
     * and search hint.
     */
    String unm,pass,shopName,comeInString,searchIndexClick1 ="",searchIndexClick2 ="";
    /**
     * shopStyle is the row layout for the product list; it starts as row3 and becomes row3_2 when
     * a reply reports shopStyle "1", and nothing here sets it back.
     */
    int pageNum = 1,shopStyle = R.layout.row3;
    ProgressDialog dialog;
    View view;
    private BottomNavigationView bottomNavigationView;
    Toolbar toolbar ;
    TextView topic , textCartItemCount;
    private static final String TAG = "marketList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts empty so that only the first type "1" reply installs the first-level options;
        // later replies keep them.
        jArraySearchOption1 = new JSONArray();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_list);

        recyclerView = (RecyclerView) findViewById(R.id.typelist);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(marketList.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);



        // The "Login" preferences supply the stored user name and password, which each request
        // builder reads again.
        String sharedPrefTag = "Login";  //id tag
        SharedPreferences sharedPref = getSharedPreferences(
                sharedPrefTag, Context.MODE_PRIVATE);
        unm = sharedPref.getString("Unm" ,"");
        pass = sharedPref.getString("Psw" ,"");
        setProgressBarIndeterminateVisibility(true);
        toolbar =  (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.Gray_button));
        toolbar.inflateMenu(R.menu.menu_news_list);
        /**以下設置從NewsHome監聽 menu按鍵 **/
        searchItem = toolbar.getMenu( ).findItem(R.id.search_id);
        user_search = (SearchView) searchItem.getActionView();
        // The SearchView's inner text field has no public accessor, so it is found by its platform
        // resource name to recolor the typed text and the hint.
        int searchPlateId = user_search.getContext().getResources().
                getIdentifier("android:id/search_src_text", null, null);
                TextView searchPlate = (TextView) user_search.findViewById(searchPlateId);
                searchPlate.setTextColor(getResources().getColor(R.color.Gray95));
                searchPlate.setHintTextColor(getResources().getColor(R.color.Gray25));
        user_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                afterSearchPicked(query);
                // Returning false leaves the SearchView's default submit handling in place once
                // the reload has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Collapsing the search view, including with the back button, also hides the option panel
        // so it does not stay open after the search field closes.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()    //back button pressed monitor
        {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem arg0) {
                searchOptionView.setVisibility(View.GONE);
                user_search.clearFocus();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem arg0) {
                return true; // Return true to expand action view
            }
        });

        // The cart item uses a custom action view that holds the badge, so its clicks go to that
        // view's listener rather than to the toolbar menu listener.
        carItem = toolbar.getMenu( ).findItem(R.id.action_cart);
        View cartItem = MenuItemCompat.getActionView(carItem);
         textCartItemCount = (TextView) cartItem.findViewById(R.id.cart_badge);
        // mCartItemCount is still 0 here, so the badge starts hidden until a reply reports a cart
        // total.
        setupBadge();
        cartItem.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // checklogIn gates the cart screen; when it returns false nothing happens here.
                if (MainActivity.checklogIn(marketList.this)){
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    Intent intent = new Intent(marketList.this, marketCart.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener( ) {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toolbar.getRootView()
                        .performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Tapping the search item toggles the option panel; the cart view's own listener
                // above handles the cart.
                if (item.getItemId() == R.id.search_id){
                    if (searchOptionView.getVisibility() == View.VISIBLE){
                        searchOptionView.setVisibility(View.GONE);}
                    else
                    {
                        searchOptionView.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (item.getItemId() == R.id.action_cart) {
                    }
                }

                return false;
            }
        });

        // The toolbar's menu is inflated directly and its clicks handled by its own listener, so
        // the default action bar is hidden.
        getSupportActionBar().hide();
        /**以上設置從NewsHome監聽 menu按鍵 **/

        searchOptionView = (RelativeLayout) findViewById(R.id.searchOptionView);
        // The option panel starts hidden; the search menu item toggles it.
        searchOptionView.setVisibility(View.GONE);
        list = (ListView)findViewById(R.id.marketListView);
        seachOptionlist1 = (ListView)findViewById(R.id.searchOptionListView1);//new home level2 search option first line
        seachOptionlist2 = (ListView)findViewById(R.id.searchOptionListView2);//new home level2 search option 2nd line
        // Initial load with no search text and no option chosen.
        loadTableView("");

        final SwipeRefreshLayout mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTableView("");
                // The spinner dialog from loadTableView covers the request, so the swipe indicator
                // is cleared at once rather than when the reply arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

//product detail class call back
    @Override
    public void onButtonClickListner(int position, String value,String actionString,View cellView){
     // Shared by the product adapter and the first-level option adapter; actionString picks the
     // action, and value carries the item id for addcart or the extra for godetail.
     cellView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
     // Adding needs a logged-in member; addToCart's reply comes back to processFinish as type "3".
     if (Objects.equals(actionString, "addcart")) {
        if (MainActivity.checklogIn(marketList.this)) {
            addToCart(value);
        }
     }

     // shareimage1 and shareimage2 share the left or right product image of the same row.
     if (Objects.equals(actionString, "shareimage1"))
     {
         shareImage(position,"left");
     }
     if (Objects.equals(actionString, "shareimage2"))
     {
         shareImage(position,"right");
     }
     // godetail opens the item detail screen with value passed as extra name1.
     if (Objects.equals(actionString, "godetail")) {
         Intent intent = new Intent(this, marketItemDetail.class);
         intent.putExtra("name1", value);
         startActivity(intent);
         overridePendingTransition(R.anim.enter,R.anim.exit);
        }
         // searchShow selects a first-level option without reloading: it records the choice,
         // redraws the first column and fills the second column with that option's sub-options.
         if (Objects.equals(actionString, "searchShow"))
         {
             try {
                 searchIndexClick1 = jArraySearchOption1.getString(position).toString();
                 adapterSearch.notifyDataSetChanged();
                 searchOption2(jArraySearchOption1.getString(position).toString(),jArraySearchOption2);
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }

    }
//product detail class call back
    public View getViewByPosition(int pos, ListView listView) {
        // On-screen rows are recycled children, so a visible position maps to a child by offset,
        // and other positions are built fresh from the adapter. Example: first visible 5 with 4
        // children gives last 8; position 7 returns child 2, and position 10 a new view from
        // getView.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // Passing null as the convert view makes the adapter create a new view instead of
            // reusing one.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    private void shareImage (int position,String left){
        // Installs a VM policy with no detections enabled, so StrictMode raises nothing for the
        // file URI handed to the share intent below.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        View v = getViewByPosition(position, list);
        ImageView imageView;
        if (Objects.equals(left, "left")) {
             imageView = (ImageView)v.findViewById(R.id.itemImage1);
        }else {
             imageView = (ImageView)v.findViewById(R.id.itemImage1_2);
        }
        // The picture is taken from the view's drawing cache, so it is what the view currently
        // draws rather than a new download.
        imageView.buildDrawingCache ();
        Bitmap bm=imageView.getDrawingCache();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 100 and written whole to one fixed file on external storage,
        // which each share overwrites.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The chooser receives a file URI pointing to that path.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Asks the server to add item value to the member's cart for the stored subShop, behind a
     * spinner that outside touches do not dismiss; processFinish type "3" dismisses it and reads
     * the new count.
     */
    private void addToCart(String value) {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp asyncTask = new MyHttp();
        asyncTask.delegate = this;
        String sharedPrefTag = "Login";  //id tag
        SharedPreferences sharedPref = getSharedPreferences(
                sharedPrefTag, Context.MODE_PRIVATE);
        String uNm = sharedPref.getString("Unm", "");
        String PNm = sharedPref.getString("Psw", "");
        String shopSubType = sharedPref.getString("shopSubType","");
        // The user name and password are URL-encoded; value and shopSubType are appended as they
        // are.
        String URLp =
                getString(R.string.link) + "marketAddCart.php?itemID=" + value + "&memberName=" + Uri.encode(uNm) + "&loginPW=" +Uri.encode(PNm)+"&subShop="+shopSubType;
        asyncTask.execute(URLp, "3");

    }

    /**
     * Shows the cart count capped at 99 and hides the badge at 0, so a count of 150 displays "99";
     * the visibility checks only change the view when its state differs.
     */
    private void setupBadge() {

        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Behaves the same as the SearchView listener installed in onCreate.
        afterSearchPicked(query);
        return false;
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Filters newsList locally without a request: a row matches when its location contains text
     * ignoring case, or its short time contains text exactly as typed, so "Tea" matches location
     * "green tea". Empty text restores the full list.
     */
    public void filterProductArray(String text){
        if(text.length()>0){
            filteredNewsList.clear();
            for (int i = 0;i<newsList.size();i++)
            {
                if (newsList.get(i).getLocation().toLowerCase().contains(text.toLowerCase()) ||
                        newsList.get(i).getShortTime().contains(text))
                {
                    filteredNewsList.add(newsList.get(i));
                }
            }
            marketAdapter adapter = new marketAdapter(getApplicationContext(), shopStyle, filteredNewsList);
            list.setAdapter(adapter);}
        else
        {

            marketAdapter adapter = new marketAdapter(getApplicationContext(), shopStyle, newsList);
            filteredNewsList.clear();
            list.setAdapter(adapter);

        }

    }

@Override
public void processFinish(StringBuilder output,String type) {
    // Dismisses whichever spinner the dialog field holds last, since each load or add-to-cart
    // replaces it; a null output means the request failed and only the no-network dialog is shown.
    dialog.dismiss();
    if (output == null) {
        nonetwork();
    }
    else if (type.equals("1")) {
        try {
             // A type "1" reply is a top-level array: index 0 holds rows, 1 shop settings, 3
             // first-level options, 4 second-level options, 5 type bar entries for no selection,
             // and 6 type bar entries keyed by first-level option.
             jArrayOrg = new JSONArray(output.toString());
            try {
                // Kept in its own try so a missing shopStyle key keeps the current layout and
                // still lets the rows parse.
                String checkShopStyle = jArrayOrg.getJSONObject(1).getString("shopStyle").toString();
                if (Objects.equals(checkShopStyle, "1")){
                    shopStyle = R.layout.row3_2;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            jArray = new JSONArray();
            jArray = jArrayOrg.getJSONArray(0);
            // Each row packs two products into one News, left fields ending in 1 and right fields
            // in 2; a missing key ends the loop, and the rows added so far stay in newsList.
            for (int i = 0; i < jArray.length(); i++) {
                News news = new News( );
                JSONObject oTest = jArray.getJSONObject(i);

                news.setItemID1(oTest.getString("itemID1"));
                news.setItemDetail1(oTest.getString("itemDetail1"));
                news.setItemDetail12(oTest.getString("itemDetail12"));
                news.setItemDetail13(oTest.getString("itemPriceCurr1")); //money type
                news.setItemPrice1(oTest.getString("itemPrice1"));
                news.setItemPriceOrg1(oTest.getString("itemPriceOrg1"));
                // The image URL is built from the base link, the app id and the item id; for
                // example item "42" gives link + "image/" + appID + "_shopitem_42_1.png".
                String url1 = String.format(
                        getString(R.string.link) + "image/" + getString(R.string.appID) + "_shopitem_" +
                                 oTest.getString("itemID1")+ "_1.png");
                news.setItemImage1(url1);

                news.setItemID2(oTest.getString("itemID2"));
                news.setItemDetail2(oTest.getString("itemDetail2"));
                news.setItemDetail22(oTest.getString("itemDetail22"));
                news.setItemDetail23(oTest.getString("itemPriceCurr2")); //money type
                news.setItemPrice2(oTest.getString("itemPrice2"));
                news.setItemPriceOrg2(oTest.getString("itemPriceOrg2"));
                String url2 = String.format(
                        getString(R.string.link) + "image/" + getString(R.string.appID) + "_shopitem_" +
                                oTest.getString("itemID2")+ "_1.png");
                news.setItemImage2(url2);

                newsList.add(news);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Created after parsing so it holds every row; unlike the placeholder adapter set in
        // loadTableView, it routes row buttons back to this activity.
        marketAdapter adapter = new marketAdapter(getApplicationContext(), shopStyle, newsList);
        adapter.setCustomButtonListner(this);
        list.setAdapter(adapter);
/**以下取得 title種類,跟 top menu
 *
 ***/
        try {
            JSONObject oMainMemuItem = new JSONObject();
            oMainMemuItem = jArrayOrg.getJSONObject(1);
            shopName = oMainMemuItem.getString("shopTitle").toString();
            // The shop title fills the toolbar only while the title is empty, so a title already
            // set by afterSearchPicked is kept.
            if (toolbar.getTitle().length() == 0){
                toolbar.setTitle(shopName);
            }
            // An empty cartTotal leaves the badge as it was.
            if ( oMainMemuItem.getString("cartTotal").length()>0){
                mCartItemCount = Integer.parseInt(oMainMemuItem.getString("cartTotal"));
                setupBadge();
            }

            //set search option 1
            if (jArraySearchOption1.length() == 0) {
                // Only on the first reply, while the array from onCreate is still empty, are the
                // first-level options and their adapter installed; later replies keep both.
                jArraySearchOption1 = jArrayOrg.getJSONArray(3);
                adapterSearch = new searchOptionAdapter(getApplicationContext(), R.layout.row4, newsListSearchOption1);
                seachOptionlist1.setAdapter(adapterSearch);
                adapterSearch.setCustomButtonListner(this);
            }

            //get jArraySearchOption2
            jArraySearchOption2 = new JSONArray(output.toString());
            // The reply is parsed a second time to take index 4, whose element 0 maps each
            // first-level option to a JSON string of its sub-options; searchOption2 reads it.
            jArraySearchOption2 = jArraySearchOption2.getJSONArray(4);
            // Adds one News per first-level option, with the option text as key1, to the first
            // column's rows.
            for (int i = 0; i < jArraySearchOption1.length(); i++) {
                News news = new News( );
                news.setKey1(jArraySearchOption1.getString(i));
                newsListSearchOption1.add(news);
            }
            jsonSearchCollection = new JSONArray();
            jsonSearchCollection = jArrayOrg.getJSONArray(5);
            jsonSearchCollection2 = new JSONObject();
            jsonSearchCollection2 = jArrayOrg.getJSONObject(6);
            //recyclerView only layouy manager ,adapter , item click
            if (searchIndexClick1.length() == 0) {
                // With no first-level choice, the type bar shows the index 5 entries; each gets
                // cellpostiion set to its index and is passed to the adapter as a JSON string.
                ArrayList<String> myData = new ArrayList<String>();

                for (int i = 0; i < jsonSearchCollection.length(); i++) {
                    JSONObject oJSON = jsonSearchCollection.getJSONObject(i);
                    oJSON.put("cellpostiion",i);
                    myData.add(oJSON.toString());
                }
                ArrayList<Integer> arrayDrawable = new ArrayList<Integer>();
                horiAdapter  = new marketlistTypeRecycler(this,arrayDrawable ,myData);
                horiAdapter.layoutID = R.layout.recyclerview_marketlist_toptype;
                horiAdapter.setClickListener(this);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(horiAdapter);

            } else {
                // With a choice, the bar shows that option's entries from index 6 and copies
                // itemType2 into itemType; onItemClick later reads itemType2 at the same position.
                String chiTitle = searchIndexClick1.toString();
                JSONArray itemTypeJSONArray = jsonSearchCollection2.getJSONArray(chiTitle);
                ArrayList<String> myData = new ArrayList<String>();

                for (int i = 0; i < itemTypeJSONArray.length(); i++) {
                    JSONObject oJSON = itemTypeJSONArray.getJSONObject(i);
                    oJSON.put("cellpostiion",i);
                    oJSON.put("itemType",itemTypeJSONArray.getJSONObject(i).getString("itemType2"));
                    myData.add(oJSON.toString());
                }

                ArrayList<Integer> arrayDrawable = new ArrayList<Integer>();
                horiAdapter  = new marketlistTypeRecycler(this,arrayDrawable ,myData);
                horiAdapter.layoutID = R.layout.recyclerview_marketlist_toptype;
                horiAdapter.setClickListener(this);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(horiAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        /**以上取得 title種類,跟 top menu***/

        seachOptionlist1.setOnItemClickListener(new AdapterView.OnItemClickListener( ) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Row 0 of the first column clears the choice, and any other row selects its
                    // option; every click also clears the second-level choice, reloads and empties
                    // the second column.
                    if (position == 0) {
                        searchIndexClick1 ="";
                    }else{
                        searchIndexClick1 = jArraySearchOption1.getString(position).toString();
                    }
                    searchIndexClick2 = "";
                    afterSearchPicked("");
                    adapterSearch.notifyDataSetChanged();
                    searchOption2("",jArraySearchOption2);
                    toolbar.setTitle(searchIndexClick1+ " "+searchIndexClick2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }else if (type.equals("2")){



    }else if (type.equals("3")){  //addtocart
        // Removes runs of two spaces only: "  5" becomes "5", but " 5" keeps its single space,
        // fails to parse and reaches the general failure message.
        output  = new StringBuilder(output.toString().replaceAll("  ", "")); //to clear white space
        try{

            int cartCount=Integer.parseInt(output.toString());
            // A positive count is the new cart total; zero or a negative number shows nothing.
            if (cartCount > 0){
                mCartItemCount = cartCount;
                setupBadge();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.add_cart_complete_msg)
                        .setPositiveButton(R.string.Close,  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.dismiss();

                            }

                        })
                        .setNegativeButton(R.string.go_cart_button,  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(marketList.this, marketCart.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter,R.anim.exit);
                                dialog.dismiss();
                            }

                        })
                        .setTitle(R.string.add_cart_complete_topic_done);
                // This local dialog shadows the field, so the spinner held in the field is not
                // affected.
                AlertDialog dialog = builder.create( );
                dialog.show( );


            }else{

            }
        }catch (NumberFormatException  ee){  //test string "" empty x zero
            // Non-numeric replies are status words: "had" means the item is already in the cart,
            // "outofstock" a stock failure, and anything else a general failure.
            if (Objects.equals(output.toString(), "had")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.add_cart_complete_msg_added)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.dismiss();

                            }

                        })
                        .setNegativeButton(R.string.go_cart_button,  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(marketList.this, marketCart.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter,R.anim.exit);
                                dialog.dismiss();
                            }

                        })
                        .setTitle(R.string.add_cart_complete_topic_done);
                AlertDialog dialog = builder.create( );
                dialog.show( );

            }else if (Objects.equals(output.toString(), "outofstock")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.add_cart_complete_msg_outofstock)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.dismiss();

                            }

                        })
                        .setTitle(R.string.add_cart_complete_topic_fail);
                AlertDialog dialog = builder.create( );
                dialog.show( );
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.add_cart_complete_msg_fail)
                        .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button
                                dialog.dismiss();

                            }

                        })
                        .setTitle(R.string.add_cart_complete_topic_fail);
                AlertDialog dialog = builder.create( );
                dialog.show( );
            }
        }


    }


}

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleIntent(intent);
    }
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }
    /**
     * Fills the second option column: a non-empty point names a first-level option, whose
     * sub-options are read as a JSON array string from the object at index 0 of the field
     * jArraySearchOption2; an empty point leaves the column blank.
     */
    private void searchOption2(String point,JSONArray jArraySearchOption2){
        newsListSearchOption2.clear();
        if (point.length() > 0) {  //blank start table after ok button pressed
            try {
                JSONObject oTest = this.jArraySearchOption2.getJSONObject(0);
                // The parsed array is kept in a field so the click listener below maps a row
                // position to the same sub-option.
                jArraySearchOptionTempHoldOption2 = new JSONArray(oTest.getString(point).toString());
                for (int i = 0; i < jArraySearchOptionTempHoldOption2.length(); i++) {
                    News news = new News( );
                    news.setKey1(jArraySearchOptionTempHoldOption2.getString(i));
                    newsListSearchOption2.add(news);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // A new adapter and click listener are set on every call, replacing the previous ones.
        searchOptionAdapter2 adapter2 = new searchOptionAdapter2(getApplicationContext(), R.layout.row6, newsListSearchOption2);
        seachOptionlist2.setAdapter(adapter2);
        seachOptionlist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    searchIndexClick2 = jArraySearchOptionTempHoldOption2.getString(position).toString();
                    afterSearchPicked("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Every selection path ends here. Example: query "boots" with options "Men" and "Shoes" titles
     * the toolbar "boots in Men Shoes" and sets the hint " in Men Shoes"; an empty query titles it
     * "Men Shoes".
     */
    private void afterSearchPicked(String SearchString){
        if (SearchString.length() == 0) {
            toolbar.setTitle(searchIndexClick1+ " "+searchIndexClick2);
        }else{
            toolbar.setTitle(SearchString+ " in "+searchIndexClick1+ " "+searchIndexClick2);
        }
        int searchPlateId = user_search.getContext().getResources().
                getIdentifier("android:id/search_src_text", null, null);
        TextView searchPlate = (TextView) user_search.findViewById(searchPlateId);
        searchPlate.setHint(" in "+searchIndexClick1+ " "+searchIndexClick2); //set last field tip to show what you choose
        // Closes the panel and the search field before reloading so the results are visible.
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(SearchString);
    }
    public void loadTableView(String SearchString) {
        // Starts a type "1" request for the current search text and both selections, behind a
        // spinner that outside touches do not dismiss.
        dialog = new ProgressDialog(marketList.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp asyncTask = new MyHttp();
        asyncTask.delegate = this;
        String sharedPrefTag = "Login";  //id tag
        SharedPreferences sharedPref = getSharedPreferences(
                sharedPrefTag, Context.MODE_PRIVATE);
        String uNm = sharedPref.getString("Unm", "");
        String PNm = sharedPref.getString("Psw", "");
        String languge = getSharedPreferences("Login", MODE_PRIVATE).getString("lang", "");
        // Language "zh" selects the stringChi fields, and any other value selects stringEng.
        if (languge.equals("zh")){languge = "stringChi";}else{languge = "stringEng";}  //to find language type in marketList collection
        String shopSubType = sharedPref.getString("shopSubType","");
        String URLp =
                getString(R.string.link) + "marketList.php?languge=" + languge + "&searchWord=" + Uri.encode(SearchString) + "&searchWord2=" + Uri.encode(searchIndexClick1) +
                        "&searchWord3=" + Uri.encode(searchIndexClick2) + "&memberName=" + Uri.encode(uNm) + "&loginPW=" +Uri.encode(PNm)+"&subShop="+shopSubType;
        asyncTask.execute(URLp, "1");

        // New empty lists and an empty adapter clear the screen while the request runs;
        // processFinish only appends to these lists, so they must be replaced before the reply is
        // handled.
        newsList = new ArrayList<News>();
        newsListSearchOption1 = new ArrayList<News>();
        newsListSearchOption2 = new ArrayList<News>();
        marketAdapter adapter = new marketAdapter(getApplicationContext(), shopStyle, newsList);
        list.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Back steps out one level at a time: first close the panel, then drop the second-level
        // choice, then drop the first-level choice, and only then leave the screen.
        if ( searchOptionView.getVisibility() == View.VISIBLE){
            searchOptionView.setVisibility(View.GONE);
            user_search.clearFocus();
            searchItem.collapseActionView();
        } else if (searchIndexClick2.length() > 0 && searchIndexClick1.length() > 0) {
            searchIndexClick2 = "";
            afterSearchPicked("");
            adapterSearch.notifyDataSetChanged();
            searchOption2("",jArraySearchOption2);
            toolbar.setTitle(searchIndexClick1+ " "+searchIndexClick2);
        }else if (searchIndexClick1.length() > 0 ){
            // Simulates a click on row 0, which the first-column listener treats as clearing the
            // choice, and that click reloads.
            seachOptionlist1.performItemClick(seachOptionlist1.getAdapter().getView(0, null, null), 0, 0);
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
        }
    }

    /**
     * Shows a dialog for a failed request that the user closes with one button.
     */
    public void nonetwork(){
        // 設置對話框

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
dialog.dismiss();

                    }

                })
                .setTitle(R.string.nonetwork_title);
        AlertDialog dialog = builder.create( );
        dialog.show( );

    }

    @Override
    public void onItemClick(View view, int position, int newsType) {
        // At top level the type bar mirrors the first column by position, so a tap becomes a click
        // on the same row there, and position 0 clears the choice as row 0 does; inside a
        // first-level option, a tap sets the second-level choice from itemType2 and reloads.
        if (searchIndexClick1.length() == 0) {
            seachOptionlist1.performItemClick(seachOptionlist1.getAdapter().getView(position, null, null), position, position);
        }else{
            try {
                searchIndexClick2 = jsonSearchCollection2.getJSONArray(searchIndexClick1).getJSONObject(position).getString("itemType2");
                afterSearchPicked("");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
