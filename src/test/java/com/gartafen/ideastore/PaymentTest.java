/*
 * Drives the payment screens against orders that the test adds to the server's store: order
 * payment (marketPayment), top-up (marketPayment_customAmount), the plan list
 * (marketPayment_subList), card entry (PaymentActivityStripe) and the done screen. order seeds an
 * unpaid order and returns its id, and payScreen opens that order and waits for the four pay
 * types. done follows the completed dialog to marketPaymentDone and returns its order code. The
 * two nested Robolectric shadows replace PayTask.pay and Stripe.createToken, and only the tests
 * that name them in @Config use them.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gartafen.ideastore.activity.PaymentActivityStripe;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.TestConfirmation;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends ShopTest {

    /**
     * Formatted once when the class loads, with pattern yyyyMMdd, as in 20240101. Order codes read
     * as this date, a slash and the order id.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /** Alipay answering paid (the stand-in answers unpaid), echoing the order it was given. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
    }

    /** Stripe's server, which can't be had here: the card becomes a token at once. */
    @Implements(Stripe.class)
    public static class TokenStripe {
        @Implementation
        protected void createToken(Card card, TokenCallback callback) {
            callback.onSuccess(new Token("tok_" + card.getLast4(), false, new Date(), false, card));
        }
    }

    /**
     * Each call takes a fresh id from the store. The order starts Unpaid with an empty payType and
     * paidRef, so tests can see what a payment fills in.
     */
    private String order(Member member, int total) throws Exception {
        String id = String.valueOf(server.store.nextId());
        server.store.orders.add(new JSONObject().put("orderID", id).put("memberName", member.name)
                .put("items", new JSONArray()).put("total", total).put("currency", "HKD")
                .put("status", "Unpaid").put("payType", "").put("paidRef", "").put("date", "2024-01-01 10:00"));
        return id;
    }

    private marketPayment payScreen(String orderID) {
        Intent intent = new Intent(context(), marketPayment.class).putExtra("orderIDcompleted", orderID);
        marketPayment screen = Robolectric.buildActivity(marketPayment.class, intent).setup().get();
        // Waits for four laid-out pay type rows. A screen that lists a different number needs its
        // own wait, as subscriptionTapOpensPaymentForThePlan does.
        waitFor(() -> list(screen, R.id.payTypeListView).getChildCount() == 4);
        return screen;
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void tap(ListView list, int position) {
        // Uses the laid-out child at that position, so only rows currently on screen can be
        // tapped.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private void shows(Activity screen, int string) {
        waitForText(screen, context().getString(string));
    }

    /** Waits for an open dialog with that title and presses its button. */
    private void press(Activity screen, int title, int button) {
        shows(screen, title);
        dialog().getButton(button).performClick();
        // Idling after the click lets its work run before the caller checks any results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the completed dialog to the done screen; answers its order code. */
    private String done(Activity screen) {
        press(screen, R.string.payment_complete, DialogInterface.BUTTON_POSITIVE);
        // The completed dialog's positive button must start marketPaymentDone. Its "orderCode"
        // extra is what the tests compare with TODAY and the order id.
        Intent next = started(screen);
        assertEquals(marketPaymentDone.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("orderCode");
    }

    @Test
    public void orderShowsTotalAndPayTypesAndRefusesTypeWithoutKey() throws Exception {
        String id = order(signIn("85291230001"), 240);
        // Giving the first pay type the key "pk_short" makes tapping it answer
        // not_support_this_payment_type_topic instead of starting a payment.
        server.store.seed.getJSONObject("payment").getJSONArray("types").getJSONObject(0).put("paytypeVar1", "pk_short");
        marketPayment screen = payScreen(id);

        // The total shows as "240" with the currency after it. Row 1 shows its image and row 2
        // hides it. Tapping row 3 answers Please_keep_statable_network.
        assertEquals("240", text(screen.findViewById(R.id.textView46)));
        assertTrue(text(screen.findViewById(R.id.textView47)).endsWith("HKD"));
        ListView types = list(screen, R.id.payTypeListView);
        assertEquals("stripe", text(types.getChildAt(0).findViewById(R.id.itemDetail1)));
        assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.itemImage1).getVisibility());
        assertEquals(View.GONE, types.getChildAt(2).findViewById(R.id.itemImage1).getVisibility());

        tap(types, 0);
        shows(screen, R.string.not_support_this_payment_type_topic);
        dialog().dismiss();
        tap(types, 3);
        shows(screen, R.string.Please_keep_statable_network);
    }

    @Test
    public void depositRefusesEmptyAmountThenMakesOrderAndAlipayUnpaidFails() throws Exception {
        Member me = signIn("amy+shop@mail.com");
        marketPayment_customAmount screen = Robolectric.buildActivity(marketPayment_customAmount.class).setup().get();
        ListView types = list(screen, R.id.payTypeListView);
        waitFor(() -> types.getChildCount() == 4);
        assertTrue(visibleTexts(screen).contains("Top up your member account"));

        // Tapping a type with no amount answers enter_vail_custom_amount_msg and adds no order.
        // Once 150 is entered, the tap asks for confirmation in a Reminder dialog and then answers
        // payment_fail.
        tap(types, 2);
        shows(screen, R.string.enter_vail_custom_amount_msg);
        dialog().dismiss();
        int orders = server.store.orders.size();
        ((EditText) screen.findViewById(R.id.customerAmountTF)).setText("150");
        tap(types, 2);
        press(screen, R.string.Reminder, DialogInterface.BUTTON_POSITIVE);
        shows(screen, R.string.payment_fail);

        // Exactly one order is added, at the old size's index. It holds the member, a total of 150
        // and status Unpaid, because the payment failed.
        assertEquals(orders + 1, server.store.orders.size());
        JSONObject order = server.store.orders.get(orders);
        assertEquals(me.name, order.getString("memberName"));
        assertEquals(150, order.getInt("total"));
        assertEquals("Unpaid", order.getString("status"));
    }

    @Test
    public void subscriptionTapOpensPaymentForThePlan() throws Exception {
        signIn("85291230004");
        // Setting "lang" to "zh" makes the plan list show Chinese titles. The second plan shows
        // its name and "HKD 198".
        prefs().edit().putString("lang", "zh").commit();
        marketPayment_subList screen = Robolectric.buildActivity(marketPayment_subList.class).setup().get();
        ListView plans = list(screen, R.id.payTypeListView_sub);
        waitFor(() -> plans.getChildCount() == 2);
        assertEquals("月費計劃", text(screen.findViewById(R.id.textView47_sub)));
        assertEquals("高級月費", text(plans.getChildAt(1).findViewById(R.id.itemDetail1)));
        assertEquals("HKD 198", text(plans.getChildAt(1).findViewById(R.id.itemDetail2)));

        // Tapping a plan opens marketPayment with action "Sub" and with the Stripe plan name,
        // currency and amount as extras. That screen then lists only the stripe pay type and shows
        // 198 as the total.
        tap(plans, 1);
        Intent next = started(screen);
        assertEquals(marketPayment.class.getName(), next.getComponent().getClassName());
        assertEquals("Sub", next.getStringExtra("comInPaymentAction"));
        assertEquals("plan_premium_monthly", next.getStringExtra("paySubStripeName"));
        assertEquals("HKD", next.getStringExtra("paySubCurr"));
        assertEquals("198", next.getStringExtra("paySubAmount"));

        marketPayment pay = Robolectric.buildActivity(marketPayment.class, next).setup().get();
        waitFor(() -> list(pay, R.id.payTypeListView).getChildCount() == 1);
        assertEquals("198", text(pay.findViewById(R.id.textView46)));
        assertEquals("stripe", text(list(pay, R.id.payTypeListView).getChildAt(0).findViewById(R.id.itemDetail1)));
    }

    private PaymentActivityStripe stripeScreen(String orderID, String action, String plan) {
        // Builds the card screen's intent from a key, amount "240", the order id as "payid", the
        // currency, and "chargeAction" with "paySubStripeName" for plans. An empty action pays an
        // existing order.
        Intent intent = new Intent(context(), PaymentActivityStripe.class).putExtra("payKey", "pk_test_0123456789")
                .putExtra("amount", "240").putExtra("payid", orderID).putExtra("curr", "HKD")
                .putExtra("chargeAction", action).putExtra("paySubStripeName", plan);
        return Robolectric.buildActivity(PaymentActivityStripe.class, intent).setup().get();
    }

    /**
     * Fills the Stripe widget's card number, expiry and CVC fields through the library's own view
     * ids.
     */
    private void enterCard(Activity screen) {
        ((EditText) screen.findViewById(com.stripe.android.R.id.et_add_source_card_number_ml)).setText("4242424242424242");
        ((EditText) screen.findViewById(com.stripe.android.R.id.et_add_source_expiry_ml)).setText("12/40");
        ((EditText) screen.findViewById(com.stripe.android.R.id.et_add_source_cvc_ml)).setText("123");
    }

    @Test
    @Config(shadows = TokenStripe.class)
    public void stripeCardTokenPaysOrder() throws Exception {
        String id = order(signIn("amy+shop@mail.com"), 240);
        PaymentActivityStripe screen = stripeScreen(id, "", "");
        // The form title joins TODAY, the order id, the currency and the amount, as in
        // "20240101/1001 HKD240".
        assertEquals(TODAY + "/" + id + " HKD240",
                text(screen.findViewById(R.id.payment_form_title)));

        // Saving before any card is entered opens no dialog at all.
        screen.findViewById(R.id.save).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        enterCard(screen);
        screen.findViewById(R.id.save).performClick();
        // With a card entered, the token is made at once. The order becomes Paid with the token as
        // paidRef, and the done code is TODAY joined to the order id.
        assertEquals(TODAY + "/" + id, done(screen));
        assertEquals("Paid", server.store.order(id).getString("status"));
        assertEquals("tok_4242", server.store.order(id).getString("paidRef"));
    }

    @Test
    @Config(shadows = TokenStripe.class)
    public void stripeRefusedChargeShowsFailAndPlanMakesPaidOrder() throws Exception {
        Member me = signIn("85291230006");
        String id = order(me, 240);
        // Marking the order Paid before paying makes the charge answer fail_in_stripe_topic.
        server.store.order(id).put("status", "Paid");
        PaymentActivityStripe screen = stripeScreen(id, "", "");
        enterCard(screen);
        screen.findViewById(R.id.save).performClick();
        shows(screen, R.string.fail_in_stripe_topic);

        int orders = server.store.orders.size();
        // A plan with an empty order id makes a new Paid order at the end of the list, titled
        // "Basic monthly", with a total of 98. The amount extra is "240", so the plan, not the
        // extra, sets the total. The done code ends in a slash and the member name instead of an
        // order id.
        PaymentActivityStripe sub = stripeScreen("", "Sub", "plan_basic_monthly");
        enterCard(sub);
        sub.findViewById(R.id.save).performClick();
        assertTrue(done(sub).endsWith("/85291230006"));
        JSONObject plan = server.store.orders.get(orders);
        assertEquals("Basic monthly", plan.getString("title"));
        assertEquals(98, plan.getInt("total"));
        assertEquals("Paid", plan.getString("status"));
    }

    @Test
    public void paypalApprovedConfirmationPaysOrder() throws Exception {
        String id = order(signIn("amy+shop@mail.com"), 240);
        marketPayment screen = payScreen(id);
        // PayPal is row 1. After the Reminder is confirmed, the screen starts PayPalService and
        // starts PaymentActivity for a result whose request code is the order id as an int, so
        // "1001" becomes 1001.
        tap(list(screen, R.id.payTypeListView), 1);
        press(screen, R.string.Reminder, DialogInterface.BUTTON_POSITIVE);

        Intent started = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals(PayPalService.class.getName(), started.getComponent().getClassName());
        IntentForResult paypal = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), paypal.intent.getComponent().getClassName());
        assertNotNull(paypal.intent.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION));
        assertEquals(Integer.parseInt(id), paypal.requestCode);
        // Creating and binding the service lets PaymentActivity start without finishing itself,
        // which shows that the intent carries a usable configuration.
        PayPalService service = Robolectric.buildService(PayPalService.class, started).create().startCommand(0, 1).get();
        shadowOf(screen.getApplication()).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        assertFalse(Robolectric.buildActivity(PaymentActivity.class, paypal.intent).setup().get().isFinishing());

        // Returning an approved confirmation with id "PAY-77" as RESULT_OK leads to the done
        // screen. The order then stores payType "paypal" and "PAY-77" as paidRef.
        shadowOf(screen).receiveResult(paypal.intent, Activity.RESULT_OK,
                new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, TestConfirmation.approved("PAY-77")));
        assertEquals(TODAY + "/" + id, done(screen));
        assertEquals("paypal", server.store.order(id).getString("payType"));
        assertEquals("PAY-77", server.store.order(id).getString("paidRef"));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void alipayPaidOrderIsDone() throws Exception {
        String id = order(signIn("amy+shop@mail.com"), 240);
        marketPayment screen = payScreen(id);
        // Alipay is row 3 on this screen. With PaidPayTask the order turns Paid, and paidRef keeps
        // the result text, including the quoted out_trade_no that carries the order id.
        tap(list(screen, R.id.payTypeListView), 3);
        press(screen, R.string.Reminder, DialogInterface.BUTTON_POSITIVE);

        assertEquals(TODAY + "/" + id, done(screen));
        JSONObject order = server.store.order(id);
        assertEquals("Paid", order.getString("status"));
        assertTrue(order.getString("paidRef").contains("out_trade_no=\"" + id + "\""));
    }

    @Test
    public void doneScreenGoesHomeByTypeAndIgnoresBack() {
        // homeViewType "2" is why backBtn opens homeView2. The system back press leaves the screen
        // open.
        prefs().edit().putString("homeViewType", "2").commit();
        marketPaymentDone screen = Robolectric.buildActivity(marketPaymentDone.class,
                new Intent(context(), marketPaymentDone.class).putExtra("orderCode", "20240101/1001")).setup().get();
        assertTrue(visibleTexts(screen).contains("20240101/1001"));

        screen.findViewById(R.id.backBtn).performClick();
        assertEquals(homeView2.class.getName(), started(screen).getComponent().getClassName());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
