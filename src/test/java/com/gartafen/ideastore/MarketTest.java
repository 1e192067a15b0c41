/*
 * Drives the product list screen (marketList) and the product detail screen (marketItemDetail)
 * under Robolectric against the test server, whose seed data and member carts each test edits
 * before opening a screen. The helpers read the list back out of its adapter. names flattens each
 * two-product row into one ordered list, and row fetches a single row view. typeCell lays out the
 * type bar to find a cell by its text, and tapForAnswer clicks a button and returns the message of
 * the AlertDialog it opens. The main looper runs only through waitFor, waitForText and explicit
 * idling, so checks that follow a click wait for the screen's answer first.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest extends ShopTest {

    /**
     * Opens the list and waits until the first product name appears, so every test that starts
     * here sees the loaded products rather than an empty list.
     */
    private marketList openList() {
        marketList activity = Robolectric.buildActivity(marketList.class).setup().get();
        waitForText(activity, "Latte");
        return activity;
    }

    /** The product names the list shows, in order. */
    private List<String> names(marketList activity) {
        // Rows are read only after activity.dialog stops showing, so the names come from the
        // finished load and not from a half-filled adapter.
        waitFor(() -> !activity.dialog.isShowing());
        List<String> names = new ArrayList<>();
        // Each adapter position is one row holding up to two products, and the right half counts
        // only when VISIBLE. With five products the rows hold 2, 2 and 1, so the last row's right
        // half is skipped and the result is the five names in order.
        for (int i = 0; i < activity.list.getAdapter().getCount(); i++) {
            View row = row(activity, i);
            names.add(((TextView) row.findViewById(R.id.itemName1)).getText().toString());
            if (row.findViewById(R.id.viewRight).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.itemName2)).getText().toString());
            }
        }
        return names;
    }

    private View row(marketList activity, int position) {
        return activity.getViewByPosition(position, activity.list);
    }

    private View typeCell(marketList activity, String name) {
        RecyclerView types = activity.findViewById(R.id.typelist);
        // The RecyclerView gets a forced measure and layout at 2000 by 100 pixels so that it
        // creates child views to search. Without a layout pass getChildCount can be zero and no
        // type would be found.
        types.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 2000, 100);
        for (int i = 0; i < types.getChildCount(); i++) {
            TextView cell = types.getChildAt(i).findViewById(R.id.topTypeName);
            if (cell.getText().toString().equals(name)) {
                return types.getChildAt(i);
            }
        }
        // Because it fails with an AssertionError, calling typeCell on its own also checks that
        // the named type is on screen, as typesFilterTheListAndBackStepsOut does for Coffee and
        // Gifts.
        throw new AssertionError("no type " + name);
    }

    private AlertDialog lastDialog() {
        // Answers null when the latest dialog is not an AlertDialog, so waiting code keeps polling
        // instead of failing on a cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listShowsProductsInPairsWithPricesAndCartBadge() throws Exception {
        // The member's cart gets one entry with qty 2 before the list opens. The badge below reads
        // "1", so it counts cart entries rather than quantities.
        Member member = signIn("85291110001");
        member.cart.add(new JSONObject().put("cartID", "9").put("itemID", "102").put("qty", 2).put("addOn", "").put("subShop", ""));
        marketList activity = openList();
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.contains("Idea Store"));
        assertTrue(texts.containsAll(List.of("Espresso with steamed milk.", "HKD 38", "HKD 42", "HKD 28")));
        // Counting "HKD 28" tells a single price apart from a price that is shown twice.
        assertEquals("the original price shows only when it differs", 1, Collections.frequency(texts, "HKD 28"));
        assertEquals("1", activity.textCartItemCount.getText().toString());
        assertEquals(List.of("Latte", "Lemon Tea", "Cheesecake", "House Beans 250g", "Latte Art Class"), names(activity));
        // Five products fill three rows, and row 2 has no second product, so its right half is
        // INVISIBLE.
        assertEquals(View.INVISIBLE, row(activity, 2).findViewById(R.id.viewRight).getVisibility());

        // Clicking the right half of row 0, the second name in the list, opens the detail screen
        // with that product's id "102" in the extra "name1". This is the same id that the cart
        // entry above uses.
        row(activity, 0).findViewById(R.id.viewRight).performClick();
        Intent detail = started(activity);
        assertEquals(marketItemDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("name1"));
    }

    @Test
    public void shopStyleOneAndSubShopPickTheRowsShown() throws Exception {
        // Shop style "1" together with shopSubType "1" in prefs narrows the list to one product,
        // switches the adapter to layout row3_2 and hides the cart badge. The screen is opened
        // here without openList because openList waits for "Latte", which this setup does not
        // show.
        server.store.seed.getJSONObject("shop").put("style", "1");
        prefs().edit().putString("shopSubType", "1").commit();
        marketList activity = Robolectric.buildActivity(marketList.class).setup().get();
        waitForText(activity, "Tote Bag");
        assertEquals(List.of("Tote Bag"), names(activity));
        assertEquals(R.layout.row3_2, ((marketAdapter) activity.list.getAdapter()).Resource);
        assertEquals(View.GONE, activity.textCartItemCount.getVisibility());
    }

    @Test
    public void typesFilterTheListAndBackStepsOut() {
        marketList activity = openList();
        // Each type tap narrows the list and extends the toolbar title. Drinks gives two products,
        // Tea inside it gives one, and the title joins both names with a space.
        typeCell(activity, "Drinks").performClick();
        waitFor(() -> names(activity).equals(List.of("Latte", "Lemon Tea")));
        typeCell(activity, "Tea").performClick();
        waitFor(() -> names(activity).equals(List.of("Lemon Tea")));
        assertEquals("Drinks Tea", activity.toolbar.getTitle().toString());

        // Back climbs one level at a time, from Tea to Drinks (two products) and then to the whole
        // list (five). The typeCell calls check the type bar at each level. Only a back press at
        // the top level finishes the activity.
        activity.onBackPressed();
        waitFor(() -> names(activity).size() == 2);
        typeCell(activity, "Coffee");
        activity.onBackPressed();
        waitFor(() -> names(activity).size() == 5);
        typeCell(activity, "Gifts");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchOptionsAndSearchWordFilterTheList() throws Exception {
        marketList activity = openList();
        // Choosing the search menu item shows the option panel. imageButton9 on position 3 of the
        // first list opens its sub-types, and the second sub-type, "Classes", narrows the list to
        // the class product and hides the panel.
        activity.toolbar.getMenu().performIdentifierAction(R.id.search_id, 0);
        assertEquals(View.VISIBLE, activity.searchOptionView.getVisibility());
        ListView types = activity.seachOptionlist1;
        types.getAdapter().getView(3, null, types).findViewById(R.id.imageButton9).performClick();
        ListView subTypes = activity.seachOptionlist2;
        assertEquals("Classes", ((TextView) subTypes.getAdapter().getView(1, null, subTypes).findViewById(R.id.searchOption)).getText());
        subTypes.performItemClick(null, 1, 1);
        waitFor(() -> names(activity).equals(List.of("Latte Art Class")));
        assertEquals(View.GONE, activity.searchOptionView.getVisibility());

        // Tapping type position 0 returns to all five products. The word "BEANS" then still finds
        // "House Beans 250g", so matching ignores case.
        types.performItemClick(null, 0, 0);
        waitFor(() -> names(activity).size() == 5);
        activity.user_search.setQuery("BEANS", true);
        waitFor(() -> names(activity).equals(List.of("House Beans 250g")));

        // After the third seed item's detail changes, "tea & cake" matches only Cheesecake. The
        // search therefore also checks detail text, with the ampersand kept as typed.
        server.store.seed.getJSONObject("shop").getJSONArray("items").getJSONObject(2).put("detail", "Baked, for tea & cake time.");
        activity.user_search.setQuery("tea & cake", true);
        assertEquals(List.of("Cheesecake"), names(activity));
    }

    @Test
    public void addToCartFromListAndGoToCart() {
        Member member = signIn("85291110002");
        marketList activity = openList();
        // The first add answers add_cart_complete_msg, puts item "101" into the member's cart and
        // sets the badge to "1". The dialog's negative button then leads to the cart screen.
        assertEquals(context().getString(R.string.add_cart_complete_msg), tapForAnswer(activity, row(activity, 0).findViewById(R.id.addToCart1)));
        assertEquals(1, member.cart.size());
        assertEquals("101", member.cart.get(0).optString("itemID"));
        assertEquals("1", activity.textCartItemCount.getText().toString());
        lastDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets pending main-thread work finish before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(marketCart.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void memberWithPlusInNameSeesCartCountAndAddsToCart() throws Exception {
        // A sign-in name that contains '+' still gives the right badge count and a second cart
        // entry.
        Member member = signIn("amy+shop@mail.com");
        member.cart.add(new JSONObject().put("cartID", "9").put("itemID", "102").put("qty", 1).put("addOn", "").put("subShop", ""));
        marketList activity = openList();
        assertEquals("1", activity.textCartItemCount.getText().toString());
        assertEquals(context().getString(R.string.add_cart_complete_msg), tapForAnswer(activity, row(activity, 0).findViewById(R.id.addToCart1)));
        assertEquals(2, member.cart.size());
    }

    /** Taps the button of the row and answers the message of the dialog it opens. */
    private String tapForAnswer(Activity activity, View button) {
        // Resetting ShadowDialog first means the wait below passes only on a dialog opened by this
        // click, not one left over from an earlier tap.
        ShadowDialog.reset();
        button.performClick();
        waitFor(() -> lastDialog() != null && lastDialog().isShowing());
        return message(lastDialog());
    }

    @Test
    public void addToCartAnswersHadOutOfStockFailAndSignedOut() {
        marketList activity = openList();
        // With no member signed in, adding to the cart opens member_Join instead of answering with
        // a dialog.
        row(activity, 0).findViewById(R.id.addToCart1).performClick();
        assertEquals(member_Join.class.getName(), started(activity).getComponent().getClassName());

        Member member = signIn("85291110003");
        // The first tap adds Latte. The same button again answers add_cart_complete_msg_added, and
        // the left product of row 1 answers out of stock. Neither adds a second cart entry.
        tapForAnswer(activity, row(activity, 0).findViewById(R.id.addToCart1));
        assertEquals(context().getString(R.string.add_cart_complete_msg_added),
                tapForAnswer(activity, row(activity, 0).findViewById(R.id.addToCart1)));
        assertEquals(context().getString(R.string.add_cart_complete_msg_outofstock),
                tapForAnswer(activity, row(activity, 1).findViewById(R.id.addToCart1)));
        assertEquals(1, member.cart.size());

        // Once the "Psw" stored in prefs is overwritten, adding Lemon Tea answers
        // add_cart_complete_msg_fail and the cart stays at one entry.
        prefs().edit().putString("Psw", "999999").commit();
        assertEquals(context().getString(R.string.add_cart_complete_msg_fail),
                tapForAnswer(activity, row(activity, 0).findViewById(R.id.addToCart2)));
        assertEquals(1, member.cart.size());
    }

    @Test
    public void detailSendsTheChosenAddOnsToTheCart() throws Exception {
        Member member = signIn("amy+shop@mail.com");
        // selectedAddOnArray is static, so it is seeded with "stale" to prove that opening the
        // detail clears choices left by an earlier screen.
        marketItemDetail.selectedAddOnArray.add("stale");
        Activity activity = Robolectric.buildActivity(marketItemDetail.class,
                new Intent().putExtra("name1", "101")).setup().get();
        waitForText(activity, "Oat milk");
        assertTrue(visibleTexts(activity).containsAll(List.of("Latte", "HKD 38", "HKD 42", "Extra shot", "+ HKD 6")));
        assertTrue(marketItemDetail.selectedAddOnArray.isEmpty());
        ListView addOns = activity.findViewById(R.id.addOnListView);
        View oatMilk = addOns.getAdapter().getView(1, null, addOns);
        // Clicks toggle add-ons: position 0 on, position 1 on, then position 0 off again, which
        // leaves only the second add-on's id "502". A freshly built view for row 1 then shows the
        // cirle_red_2 drawable, which marks a chosen add-on.
        addOns.performItemClick(oatMilk, 0, 0);
        addOns.performItemClick(oatMilk, 1, 1);
        addOns.performItemClick(oatMilk, 0, 0);
        assertEquals(List.of("502"), marketItemDetail.selectedAddOnArray);
        assertEquals(context().getDrawable(R.drawable.cirle_red_2).getConstantState(),
                ((android.widget.ImageView) addOns.getAdapter().getView(1, null, addOns).findViewById(R.id.imageView79)).getDrawable().getConstantState());

        // Adding from the detail stores "502" as the cart entry's addOn. A second add of the same
        // item with the same add-on answers the already-added message.
        assertEquals(context().getString(R.string.add_cart_complete_msg), tapForAnswer(activity, activity.findViewById(R.id.addCartDetail)));
        assertEquals("502", member.cart.get(0).getString("addOn"));
        assertEquals(context().getString(R.string.add_cart_complete_msg_added), tapForAnswer(activity, activity.findViewById(R.id.addCartDetail)));
    }

    @Test
    public void sharePictureOpensChooserWithJpeg() throws Exception {
        marketList activity = openList();
        // Sharing the picture starts a chooser that wraps an image/jpeg send intent. The file
        // written to external storage begins with 0xFF 0xD8, the JPEG start-of-image marker.
        row(activity, 0).findViewById(R.id.shareImage2).performClick();
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
