/*
 * Robolectric tests of the cart screen, marketCart, run against the test shop server, whose member
 * records the tests fill and read directly. Each test signs a member in and fills member.cart with
 * JSON lines through line or withCart. It then opens the cart with openCart, which returns only
 * after the loading dialog has closed, and presses row or screen buttons. Results are checked both
 * in the views (totals, visibility, started intents) and on the server side in member.cart,
 * member.coupons and server.store.orders. Several tests carry on from the cart into the detail,
 * coupon picker, ship option and order record screens by starting them with the intent the
 * previous screen sent.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ShopTest {

    /**
     * Assigned by withCart or directly in a test, and it must be set before line or coupon run,
     * because both write into this member's server-side lists.
     */
    private Member member;

    /** A signed-in member with 2 Latte + extra shot (2 x 44) and 1 House Beans (120): 208. */
    private void withCart() throws Exception {
        member = signIn("85291120001");
        line("11", "101", 2, "501");
        line("12", "104", 1, "");
    }

    private void line(String cartID, String itemID, int qty, String addOn) throws Exception {
        member.cart.add(new JSONObject().put("cartID", cartID).put("itemID", itemID).put("qty", qty).put("addOn", addOn).put("subShop", ""));
    }

    /**
     * Copies the seed coupon at this index by parsing its toString, so marking the copy unused and
     * giving it a cpGetID leaves the seed list untouched.
     */
    private void coupon(int index, String cpGetID) throws Exception {
        JSONObject coupon = server.store.seed.getJSONObject("coupons").getJSONArray("list").getJSONObject(index);
        member.coupons.add(new JSONObject(coupon.toString()).put("cpGetID", cpGetID).put("used", false));
    }

    /**
     * Runs the full setup lifecycle on a screen built from an intent that an earlier screen
     * started, so a flow can go on screen by screen.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The checks run only after the cart's loading dialog has closed, which is when the server
     * reply has been applied to the list and the total.
     */
    private marketCart openCart() {
        marketCart cart = Robolectric.buildActivity(marketCart.class).setup().get();
        waitFor(() -> !cart.dialog.isShowing());
        return cart;
    }

    /**
     * Builds a fresh view for the position from the adapter rather than reading a ListView child,
     * so the row is there even if it has not been laid out; clicks on its buttons act on that
     * position's line.
     */
    private View row(marketCart cart, int position, int id) {
        return cart.list.getAdapter().getView(position, null, cart.list).findViewById(id);
    }

    @Test
    public void cartShowsItemsStylePriceQuantityAndTotal() throws Exception {
        withCart();
        picture("105_shopitem_101_1");
        marketCart cart = openCart();
        assertReusedRowDropsThePicture(cart.list, cart.list.getAdapter().getView(0, null, cart.list), R.id.itemImage1, 1);
        List<String> texts = visibleTexts(cart);
        assertTrue(texts.toString(), texts.containsAll(List.of("Latte", "- Hot, Extra shot", "HKD 44", "HKD 88", "2",
                "House Beans 250g", "- Standard", "HKD 120", "1")));
        assertEquals("HKD", text(cart, R.id.textView40));
        // 208 = 2 x 44 for the Latte line + 1 x 120 for the beans line, with no coupon applied.
        assertEquals("208", text(cart, R.id.textView43));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.button3).getVisibility());
        // textView51 is the empty-cart notice: it is hidden here and shown in the empty-cart test,
        // where button3 becomes INVISIBLE.
        assertEquals(View.GONE, cart.findViewById(R.id.textView51).getVisibility());

        // On a cart row, addToCart3 opens the item's detail screen and passes the itemID in the
        // name1 extra; it adds nothing to the cart.
        row(cart, 0, R.id.addToCart3).performClick();
        Intent detail = started(cart);
        assertEquals(marketItemDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("name1"));
    }

    @Test
    public void emptyCartSaysSoAndHidesCheckout() {
        signIn("85291120002");
        marketCart cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.textView51).getVisibility());
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.button3).getVisibility());
        assertEquals(0, cart.list.getAdapter().getCount());
    }

    @Test
    public void plusAndMinusUpdateTheCartAndReload() throws Exception {
        withCart();
        marketCart cart = openCart();
        // Plus on row 1 (beans at 120) raises its qty from 1 to 2: 208 + 120 = 328.
        row(cart, 1, R.id.backToMap).performClick();
        waitFor(() -> text(cart, R.id.textView43).equals("328"));
        assertEquals(2, member.cart.get(1).getInt("qty"));
        // Minus on row 0 (Latte at 44) lowers its qty from 2 to 1: 328 - 44 = 284.
        row(cart, 0, R.id.postToMap).performClick();
        waitFor(() -> text(cart, R.id.textView43).equals("284"));
        assertEquals(1, member.cart.get(0).getInt("qty"));

        // Adding from the detail screen creates a third line on the server, and the open cart does
        // not show it until its next reload.
        row(cart, 0, R.id.addToCart3).performClick();
        marketItemDetail detail = start(marketItemDetail.class, started(cart));
        waitFor(() -> !detail.dialog.isShowing());
        detail.findViewById(R.id.addCartDetail).performClick();
        waitFor(() -> member.cart.size() == 3);
        // Plus on row 0 triggers that reload: the Latte goes back to 2 for 328, and the new line
        // makes up the remaining 38 of 366.
        row(cart, 0, R.id.backToMap).performClick();
        waitFor(() -> text(cart, R.id.textView43).equals("366"));
        assertEquals("a line added on the detail screen shows after the reload", 3, cart.list.getAdapter().getCount());
    }

    @Test
    public void memberWithPlusInNameSeesAndChangesTheCart() throws Exception {
        // An id that contains a plus sign must still reach the server intact both when the cart
        // loads (120) and when plus updates it (240).
        member = signIn("amy+shop@mail.com");
        line("11", "104", 1, "");
        marketCart cart = openCart();
        assertEquals("120", text(cart, R.id.textView43));
        row(cart, 0, R.id.backToMap).performClick();
        waitFor(() -> text(cart, R.id.textView43).equals("240"));
    }

    @Test
    public void quantityZeroRemovesOnlyAfterConfirm() throws Exception {
        member = signIn("85291120003");
        line("13", "104", 1, "");
        marketCart cart = openCart();
        View minus = row(cart, 0, R.id.postToMap);
        // Minus at qty 1 sends nothing at first; it only opens the confirm_to_remove_cart_item
        // question.
        minus.performClick();
        assertEquals(context().getString(R.string.confirm_to_remove_cart_item), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        AlertDialog ask = dialog();
        // On this dialog the positive button is the No answer: the dialog closes, no loading
        // dialog appears, and the line stays.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertFalse("No sends nothing", cart.dialog.isShowing());

        minus.performClick();
        // The negative button confirms: the line is removed on the server, the list reloads empty,
        // the empty notice shows and the total reads 0.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> cart.findViewById(R.id.textView51).getVisibility() == View.VISIBLE);
        assertTrue(member.cart.isEmpty());
        assertEquals(0, cart.list.getAdapter().getCount());
        assertEquals("0", text(cart, R.id.textView43));
    }

    @Test
    public void couponPickedInCouponMyLowersTheTotalAndGoesToCheckout() throws Exception {
        withCart();
        // The member holds seed coupons 0 and 2, but the picker later offers only one of them,
        // since only coupon 0 takes money off this order.
        coupon(0, "7001");
        coupon(2, "7002");
        marketCart cart = openCart();
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.couponComeName).getVisibility());
        cart.findViewById(R.id.couponUseThisBtn).performClick();
        // The coupon button starts couponMy for a result and passes the mode "shop" in info1 and
        // the current total 208 in info2.
        ShadowActivity.IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(couponMy.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("shop", pick.intent.getStringExtra("info1"));
        assertEquals("208", pick.intent.getStringExtra("info2"));

        couponMy mine = start(couponMy.class, pick.intent);
        ListView list = mine.findViewById(R.id.couponMyList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("only coupons that take money off this order", 1, list.getAdapter().getCount());
        // In shop mode, tapping a row picks it: couponMy finishes with RESULT_OK and the coupon
        // JSON as a string in the result extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        Intent result = shadowOf(mine).getResultIntent();
        assertEquals("7001", new JSONObject(result.getStringExtra("result")).getString("cpGetID"));

        // Passing the picker's result back to the cart applies the HKD 20 coupon: 208 - 20 = 188,
        // and the coupon name and image become visible.
        shadowOf(cart).receiveResult(pick.intent, Activity.RESULT_OK, result);
        waitFor(() -> text(cart, R.id.textView43).equals("188"));
        assertEquals("HKD 20 off", text(cart, R.id.couponComeName));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.couponComeImage).getVisibility());

        cart.findViewById(R.id.button3).performClick();
        Intent checkout = started(cart);
        assertEquals("7001", checkout.getStringExtra("comeInCoupon"));
        marketShipOption confirm = start(marketShipOption.class, checkout);
        assertEquals("HKD 188", text(confirm, R.id.textView49));
        ((RadioGroup) confirm.findViewById(R.id.shipChoiceGroup)).check(1);
        // Choice 1 is pick-up at HKD 0, as the record shows below, so confirming keeps the order
        // total at 188 and marks the coupon used on the server.
        confirm.confirmOrderBtn(confirm.findViewById(R.id.textView49));
        waitFor(() -> confirm.isFinishing());
        assertEquals(188, server.store.orders.get(0).getInt("total"));
        assertTrue(member.coupons.get(0).getBoolean("used"));

        marketRecordDetail record = start(marketRecordDetail.class, new Intent(context(), marketRecordDetail.class)
                .putExtra("orderID", server.store.orders.get(0).getString("orderID")));
        ListView lines = record.findViewById(R.id.shipOptionList);
        waitFor(() -> lines.getAdapter() != null);
        // The record has 4 rows: the two cart lines, then shipping at index 2 and the coupon at
        // index 3 with its amount shown as negative.
        assertEquals(4, lines.getAdapter().getCount());
        View ship = lines.getAdapter().getView(2, null, lines), coupon = lines.getAdapter().getView(3, null, lines);
        assertEquals("Pick up at the shop", text(ship, R.id.itemDetail1));
        assertEquals("HKD 0", text(ship, R.id.itemDetail2));
        assertEquals("HKD 20 off", text(coupon, R.id.itemDetail1));
        assertEquals("HKD -20", text(coupon, R.id.itemDetail2));
    }

    @Test
    public void checkoutNeedsAShippingChoiceThenMakesAnUnpaidOrderAndOpensPayment() throws Exception {
        withCart();
        // A third line, item 105, adds 300 and makes the total 508.
        line("14", "105", 1, "");
        marketCart cart = openCart();
        cart.findViewById(R.id.button3).performClick();
        Intent checkout = started(cart);
        assertEquals(marketShipOption.class.getName(), checkout.getComponent().getClassName());
        // With no coupon picked, comeInCoupon is present but empty.
        assertEquals("", checkout.getStringExtra("comeInCoupon"));
        assertEquals("508", new JSONArray(checkout.getStringExtra("shipOption")).getJSONObject(1).getString("cartTotalPrice"));

        marketShipOption confirm = start(marketShipOption.class, checkout);
        assertTrue(visibleTexts(confirm).containsAll(List.of("Latte x 2", "- Hot, Extra shot", "HKD 88", "HKD 508")));
        View button = confirm.findViewById(R.id.textView49);
        // With no shipping choice, confirming only shows the ship_option_choose alert and creates
        // no order.
        confirm.confirmOrderBtn(button);
        assertEquals(context().getString(R.string.ship_option_choose), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.store.orders.isEmpty());

        ((RadioGroup) confirm.findViewById(R.id.shipChoiceGroup)).check(2);
        // Choice 2 adds a shipping charge: 508 + 30 = 538, shown on the confirm button.
        assertEquals("HKD 538", text(confirm, R.id.textView49));
        confirm.confirmOrderBtn(button);
        // The order is created in the background, and the payment screen starting is the sign that
        // server.store.orders holds it.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        JSONObject order = server.store.orders.get(0);
        Intent payment = started(confirm);
        assertEquals(marketPayment.class.getName(), payment.getComponent().getClassName());
        assertEquals(order.getString("orderID"), payment.getStringExtra("orderIDcompleted"));
        assertEquals("Unpaid", order.getString("status"));
        assertEquals(538, order.getInt("total"));
        assertEquals(3, order.getJSONArray("items").length());
        assertTrue(member.cart.isEmpty());

        // Setting the order to Paid directly in the store makes the record show a QR mark on row 2
        // but not on row 0.
        order.put("status", "Paid");
        marketRecordDetail record = start(marketRecordDetail.class, new Intent(context(), marketRecordDetail.class).putExtra("orderID", order.getString("orderID")));
        ListView items = record.findViewById(R.id.shipOptionList);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 2);
        assertEquals(View.GONE, items.getAdapter().getView(0, null, items).findViewById(R.id.qrMark).getVisibility());
        assertEquals(View.VISIBLE, items.getAdapter().getView(2, null, items).findViewById(R.id.qrMark).getVisibility());
    }
}
