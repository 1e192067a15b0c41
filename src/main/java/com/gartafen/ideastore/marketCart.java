/*
 * Shows the shopping cart: it fetches the cart from the server, lists one row per cart line, shows
 * the subtotal and currency, and slides a coupon panel in or out. Each request goes through MyHttp
 * with this activity as delegate. processFinish branches on the tag: "1" is the cart listing sent
 * by loadTableView, and "3" is a quantity change sent by updateCart, and a "done" reply to "3"
 * starts a fresh "1" load. Row buttons in marketCartAdapter call onButtonClickListner. A coupon
 * chosen in couponMy comes back through onActivityResult into couponDict, and its cpGetID is sent
 * with later loads and at checkout.
 */
package com.gartafen.ideastore;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class marketCart extends AppCompatActivity implements AsyncResponse , SearchView.OnQueryTextListener, marketCartAdapter.customButtonListener {

    public static final String EXTRA_MESSAGE = "com.newthinktank.myfristapp.message";
    public static final String EXTRA_itemID = "com.newthinktank.myfristapp.message";

    ListView seachOptionlist1, seachOptionlist2, list;
    RelativeLayout searchOptionView;
    /**
     * removingItem is a "Yes"/"No" flag. When it is "Yes", the next cart listing builds a new
     * adapter instead of swapping data into the old one, and processFinish sets it back to "No".
     */
    String pass,jsonReadyToPass, shopName, unm, comeInString, removingItem = "No";

    private static final String TAG = "cartList";

    ArrayList<News> newsList;
    ProgressDialog dialog;
    /**
     * jArrayOrg holds the whole cart response. Index 0 is the array of cart lines, and index 1 is
     * an object with the totals, currency and coupon fields. jArray is index 0. Both are read
     * again by checkOutBtn and couponAction.
     */
    JSONArray jArray, jArrayOrg;
    ArrayList<News> filteredNewsList = new ArrayList<>();
    marketCartAdapter adapter;
    searchOptionAdapter adapterSearch;
    SearchView user_search;
    MenuItem searchItem;
    /**
     * mCartItemCount drives the badge in setupBadge, and pageNum is stepped back by lastpage.
     */
    int joinCount = 0, mCartItemCount = 0, pageNum = 1;
    Toolbar toolbar;
    TextView textCartItemCount, topic, subTotalPrice, subTotalCurr,cartNoItem,couponComeName;
    ImageView couponComeImage;
    /**
     * Empty until a coupon comes back from couponMy. Once filled, its "cpGetID" value goes into
     * every cart request and the checkout intent.
     */
    JSONObject couponDict;

    Button checkOutBtn,couponUseThisBtn;
    ConstraintLayout couponParentView;
    private BottomNavigationView bottomNavigationView;
    /**
     * Screen height in pixels, set in onCreate. It is the Y distance used to park the coupon panel
     * off screen.
     */
    float height;

    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);
        setProgressBarIndeterminateVisibility(true);
        getSupportActionBar().hide();

        couponDict = new JSONObject();
        subTotalPrice = findViewById(R.id.textView43);
        subTotalCurr = findViewById(R.id.textView40);
        cartNoItem = findViewById(R.id.textView51);
        checkOutBtn = findViewById(R.id.button3);
        checkOutBtn.setVisibility(View.INVISIBLE);
        couponParentView = findViewById(R.id.goMyCoupon);
        couponComeImage = findViewById(R.id.couponComeImage);
        couponComeName = findViewById(R.id.couponComeName);
        couponUseThisBtn = findViewById(R.id.couponUseThisBtn);

        final SwipeRefreshLayout mSwipeRefreshLayout =
                (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Forces a fresh adapter for the reloaded list. The spinner is cleared at
                        // once because the progress dialog from loadTableView shows the wait
                        // instead.
                        removingItem = "Yes";
                        loadTableView(null);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        list = findViewById(R.id.marketListView);

        loadTableView("");

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        height = metrics.heightPixels;
        // Parks the coupon panel off screen at once: a zero-length "hide" leaves it shifted down
        // by the screen height until a positive total brings it in.
        scheduleMove("hide",couponParentView,0,height);

    }

    @Override
    public void onButtonClickListner(int position, String value, String action, View viewVibe) {
        viewVibe.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (Objects.equals(action, "add") || Objects.equals(action, "less")){
            if (Integer.parseInt(value) <= 0 ){
                AlertDialog.Builder builder = new AlertDialog.Builder(marketCart.this);
                // The buttons are mirrored: the positive button is labelled No and only dismisses.
                // The negative button, labelled Yes, sends the removal and sets removingItem so
                // the list is rebuilt.
                builder
                        .setPositiveButton(R.string.No, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removingItem = "Yes";
                                updateCart(String.valueOf(position), value);
                            }
                        })
                        .setTitle( marketCart.this.getString(R.string.Confirmation) )
                        .setMessage( marketCart.this.getString(R.string.confirm_to_remove_cart_item) )
                        .create();
                builder.show();
            } else {
                updateCart(String.valueOf(position), value);
            }

        };
        // The item ID travels to marketItemDetail under the key "name1".
        if(Objects.equals(action, "godetail")){
            Intent i = new Intent(marketCart.this,marketItemDetail.class);
            i.putExtra("name1",value);
            startActivity(i);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        if (Objects.equals(action, "searchShow")){
            return;
        }
    }


    /**
     * Sends the new quantity for one cart line with tag "3". The "action" parameter carries the
     * quantity string, so "0" means removal. The spinner is stored in dialog so processFinish can
     * dismiss it, and it cannot be dismissed by touching outside it.
     */
    private void updateCart(String onID, String ItemAction){

            dialog = new ProgressDialog(marketCart.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading. Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            MyHttp myHttp = new MyHttp();
            myHttp.delegate = this;
            SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
            String unm = pref.getString("Unm", "");
            String loginPW = pref.getString("Psw", "");
            String strur = this.getString(R.string.link)+ "marketUpdateCart.php?cartID=" + onID + "&action=" + ItemAction + "&memberName=" + Uri.encode(unm) + "&loginPW=" + Uri.encode(loginPW) + "&subShop=" + pref.getString("shopSubType", "");
            myHttp.execute(strur, "3");

    }

    /**
     * Hides the badge at zero and otherwise shows the count capped at 99, so 150 shows "99".
     * Nothing happens while textCartItemCount is null.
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

    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit handling after the
        // reload starts.
        afterSearchPicked(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public boolean onClose() {

        return false;
    }

    /**
     * Matches the location case-insensitively and the short time case-sensitively. An empty string
     * restores the full list. Either branch installs a marketAdapter with layout row3 in place of
     * the cart adapter, so no cart button listener is set on it.
     */
    public void filterProductArray(String charText) {

        if (charText.length() > 0) {
            filteredNewsList.clear();
            for (int i = 0; i < newsList.size(); i++) {

                if ((newsList.get(i).getLocation().toLowerCase()).contains(charText.toLowerCase()) || (newsList.get(i).getShortTime()).contains(charText)){
                    filteredNewsList.add(newsList.get(i));
                }
            }
            marketAdapter adapter = new marketAdapter(getApplicationContext(), R.layout.row3, filteredNewsList);
            list.setAdapter(adapter);
        } else {
            marketAdapter adapter = new marketAdapter(getApplicationContext(), R.layout.row3, newsList);
            filteredNewsList.clear();
            list.setAdapter(adapter);
        }
    }


    @Override
    public void processFinish(StringBuilder result, String type) {
        // Both request types share the single dialog field, so this closes whichever spinner was
        // shown last. A null result means the request failed and shows the no-network alert.
        dialog.dismiss();
        if (result == null) {
            nonetwork();
        } else {
            if (type.equals("1")) {
                try {
                    jsonReadyToPass = result.toString();
                    newsList = new ArrayList<>();

                    jArrayOrg = new JSONArray(result.toString());
                    // Index 1 is the summary object, and each summary field below is read from it.
                    String cartTotalPrice = jArrayOrg.getJSONObject(1).getString("cartTotalPrice");
                    subTotalPrice.setText(cartTotalPrice);
                    subTotalCurr.setText(jArrayOrg.getJSONObject(1).getString("shopCurr"));



                    String situation = jArrayOrg.getJSONObject(1).getString("couponOpen");
                    String couponID = jArrayOrg.getJSONObject(1).getString("couponID");
                    String orgCoupon =jArrayOrg.getJSONObject(1).getString("cpOrgID");
                    String couponName =jArrayOrg.getJSONObject(1).getString("couponName");

                    // A coupon ID that is not a number stays 0 and is treated as no coupon, so the
                    // button keeps its select prompt.
                    int couponIDCheck =0;
                    try {
                        couponIDCheck = Integer.parseInt(couponID);
                    } catch (NumberFormatException ignored) {
                    }
                    if ( couponIDCheck > 0 ){
                        String urlImage = String.format(this.getString(R.string.link)+ "image/" +this.getString(R.string.appID)+ "_cp_" + orgCoupon + ".png");
                        new LoadPhoto(couponComeImage).execute(urlImage);

                        couponComeName.setText(couponName);
                        // Clearing the button text leaves room for the coupon image and name shown
                        // over the panel.
                        couponUseThisBtn.setText("");
                        couponComeName.setVisibility(View.VISIBLE);
                        couponComeImage.setVisibility(View.VISIBLE);

                    } else {
                        couponUseThisBtn.setText(getResources().getString(R.string.coupon_select));
                        couponComeName.setVisibility(View.INVISIBLE);
                        couponComeImage.setVisibility(View.INVISIBLE);
                    }

                    // A positive total shows checkout and, when couponOpen is "Yes", slides the
                    // coupon panel up over 1000 ms. A total of "0" or below hides checkout and
                    // parks the panel again.
                    if (Float.parseFloat(cartTotalPrice) > 0 ){
                        if (Objects.equals(situation, "Yes")){
                            scheduleMove("show",couponParentView,1000,height);
                        }
                        checkOutBtn.setVisibility(View.VISIBLE);
                    } else {
                        checkOutBtn.setVisibility(View.INVISIBLE);
                        scheduleMove("hide",couponParentView,0,height);
                    }
                    jArray = new JSONArray();
                    jArray = jArrayOrg.getJSONArray(0);
                    if (jArray.length() > 0) {
                        cartNoItem.setVisibility(View.GONE);

                        // cartID is stored in itemPrice1 and quantity in itemPrice2. The adapter
                        // reads these back to show the quantity and to report the cart ID. Var4
                        // also names the row image file.
                        for (int i = 0; i < jArray.length(); i++) {
                            News cp = new News();
                            JSONObject oj = jArray.getJSONObject(i);
                            cp.setItemID1(oj.getString("itemID"));
                            cp.setItemDetail1(oj.getString("Var1"));
                            cp.setItemDetail12(oj.getString("Var2"));
                            cp.setItemDetail13(oj.getString("Var5"));
                            cp.setItemDetail2(oj.getString("Var6"));
                            cp.setItemDetail22(oj.getString("Var3"));
                            cp.setItemDetail23(oj.getString("Var4"));
                            cp.setItemPrice1(oj.getString("cartID"));
                            cp.setItemPrice2(oj.getString("quantity"));
                            String urlImage = String.format(this.getString(R.string.link)+ "image/" +this.getString(R.string.appID)+ "_shopitem_" + oj.getString("Var4") + "_1.png");
                            cp.setItemImage1(urlImage);
                            newsList.add(cp);
                        }
                    } else {
                        cartNoItem.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On a JSONException, newsList keeps whatever rows were added before the failure,
                // and that partial list is still shown here.
                if (adapter == null || Objects.equals(removingItem, "Yes")) {
                    removingItem = "No";
                    adapter = new marketCartAdapter(getApplicationContext(), R.layout.row_cart, newsList);
                    adapter.setCustomButtonListner(marketCart.this);
                    list.setAdapter(adapter);
                } else {
                    adapter.setNewArray(newsList);
                    adapter.notifyDataSetChanged();
                }

            } else if (type.equals("3")) {
                try {
                    // Only a reply of {"result":"done"} reloads the cart. Otherwise the row keeps
                    // the quantity the adapter already wrote into it.
                    JSONObject jObj = new JSONObject(result.toString());
                    String resultTxt = jObj.getString("result");
                    if(Objects.equals(resultTxt, "done")){
                        loadTableView("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }
    private void afterSearchPicked (String query) {
        searchOptionView.setVisibility(View.GONE);
        user_search.clearFocus();
        searchItem.collapseActionView();
        loadTableView(query);
    }

    public void loadTableView(String searchItemName) {
        // Shows a spinner that processFinish dismisses, then requests the cart listing with tag
        // "1".
        dialog = new ProgressDialog(marketCart.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MyHttp myHttp = new MyHttp();
        myHttp.delegate = this;
        SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
        String unm = pref.getString("Unm", "");
        String loginPW = pref.getString("Psw", "");
        String lang = getSharedPreferences("Login", MODE_PRIVATE).getString("lang", "");

        String chooseStringH = "stringEng";

        // Only the language code "zh" selects stringChi; any other value, including an empty one,
        // uses stringEng.
        if (lang.equals("zh")) {
            chooseStringH = "stringChi";
        }
        String couponCode = "";

        // length() counts the keys. If a coupon object lacks cpGetID, the JSONException is caught
        // and the code stays empty.
        if ( couponDict.length() > 0 ){
            try {
                couponCode = couponDict.getString("cpGetID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        String strur = this.getString(R.string.link)+ "marketcartList.php?languge=" + chooseStringH + "&memberName=" + Uri.encode(unm) + "&loginPW=" + Uri.encode(loginPW) +"&coupon=" + couponCode + "&subShop=" + pref.getString("shopSubType", "");
        myHttp.execute(strur, "1");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void nonetwork() {

        AlertDialog.Builder builder = new AlertDialog.Builder(marketCart.this);
        builder.setMessage(R.string.nonetwork_word)
                .setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.nonetwork_title)
                .create();
        builder.show();
    }

    public void lastpage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(marketCart.this);
        builder.setMessage(R.string.latepagela)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Steps pageNum back by one and reloads the cart.
                        pageNum = pageNum - 1;
                        loadTableView("");
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.latepagela_title)
                .create();
        builder.show();
    }


    /**
     * Bound from the layout as a click handler. It goes on only when the last listing had cart
     * lines and the total parses above 0, so "0.00" does nothing. The raw listing JSON is passed
     * on as "shipOption", with the coupon ID as "comeInCoupon", or empty if there is none.
     */
    public void checkOutBtn(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        String cartTotalPrice = null;

        if ( jArray.length() > 0 ){
            try {
                cartTotalPrice = jArrayOrg.getJSONObject(1).getString("cartTotalPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (Float.parseFloat(cartTotalPrice) > 0 ){
                String coGetID = "";
                if ( couponDict.length() > 0 ){
                    try {
                        coGetID = couponDict.getString("cpGetID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(this,marketShipOption.class);
                intent.putExtra("shipOption", jsonReadyToPass);
                intent.putExtra("comeInCoupon", coGetID);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }

        }
    }

    /**
     * Moves the coupon panel vertically by height in one of three modes: "show", "back" and
     * "hide". "hide" and "back" end with top padding of +height and bottom padding of -height,
     * which keeps the content shifted after the animation ends. For example, a 1920 px screen
     * gives padding (0, 1920, 0, -1920). "show" clears that padding and slides the view in.
     */
    private void scheduleMove(final String whichTran, final ConstraintLayout pviewID, int duration, final float height) {


        if (Objects.equals(whichTran, "show")){
            final ConstraintLayout viewID = pviewID;
            // The animated value itself is never read. Each update just resets all four paddings
            // to 0, undoing the offset left by "hide" or "back".
            ValueAnimator paddingAnimator = ValueAnimator.ofInt(viewID.getPaddingRight(), 0);
            paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator va) {
                    viewID.setPadding(0, 0, 0, 0);
                }
            });
            paddingAnimator.setDuration(duration);
            paddingAnimator.start();

            // Starts height pixels below its resting place and slides up to 0 over duration.
            TranslateAnimation animate = new TranslateAnimation(
                    0,                 // fromXDelta
                    0,   // toXDelta
                    height,                 // fromYDelta
                    0);                // toYDelta
            animate.setDuration(duration);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            viewID.startAnimation(animate);
        }

        if (Objects.equals(whichTran, "back")){
            final ConstraintLayout viewID = pviewID;
            // Slides from the resting place down by height. fillAfter keeps it there until
            // onAnimationEnd applies the matching padding.
            TranslateAnimation animate = new TranslateAnimation(
                    0,  // fromXDelta
                    0,  // toXDelta
                    0,  // fromYDelta
                    height); // toYDelta
            animate.setDuration(duration);
            animate.setFillAfter(true);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation v) {
                }

                @Override
                public void onAnimationEnd(Animation v) {
                    viewID.setPadding(0, Math.round(height), 0, Math.round(0 - height));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            viewID.startAnimation(animate);
        }

        if (Objects.equals(whichTran, "hide")){
            final ConstraintLayout viewID = pviewID;
            TranslateAnimation animate = new TranslateAnimation(
                    0,  // fromXDelta
                    0,  // toXDelta
                    height,  // fromYDelta
                    height); // toYDelta
            // Zero duration makes this an instant jump from height to height, so the panel is off
            // screen with no visible motion.
            animate.setDuration(0);
            animate.setFillAfter(true);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation v) {
                }

                @Override
                public void onAnimationEnd(Animation v) {
                    viewID.setPadding(0, Math.round(height), 0, Math.round(0 - height));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            viewID.startAnimation(animate);
        }





    }

    public void couponAction(View v){
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Slides the panel down by its own measured height over 300 ms, not by the screen height.
        scheduleMove("back",couponParentView,300,couponParentView.getHeight());
        Intent intent = new Intent(marketCart.this, couponMy.class);
        intent.putExtra("info1", "shop");
        String info2 = "";
        try {
            info2 = jArrayOrg.getJSONObject(1).getString("cartTotalPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("info2", info2);
        // info2 carries the current cart total, or empty if it cannot be read. Request code 1 is
        // the one onActivityResult checks for.
        startActivityForResult(intent, 1);
        this.overridePendingTransition (R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                try {
                    // The "result" extra must be a JSON object string. It replaces couponDict
                    // entirely, and the reload sends its cpGetID so the server can apply the
                    // coupon.
                    couponDict = new JSONObject(data.getStringExtra("result"));
                    loadTableView("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
