/*
 * Robolectric tests of the coupon list screen, couponList, and the My coupons screen, couponMy,
 * run against the test shop server. open returns the list only after its loading dialog has
 * closed. The adapter puts the seed coupons two to a row, in the halves couponHalf1 and
 * couponHalf2. Tests give the member coupons with give or set member.points directly, tap a half
 * to open the detail panel and press its get button. They then check the alert text together with
 * member.coupons and member.points on the server.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CouponTest extends ShopTest {

    private couponList open(Intent intent) {
        couponList screen = Robolectric.buildActivity(couponList.class, intent).setup().get();
        waitFor(() -> !screen.dialog.isShowing());
        return screen;
    }

    private couponList open() {
        return open(new Intent(context(), couponList.class));
    }

    /**
     * Row r holds seed coupons 2r and 2r+1: row 0 half 2 is coupon 1 (HKD 50 off) and row 1 half 1
     * is coupon 2.
     */
    private View half(couponList screen, int row, int id) {
        return screen.list.getAdapter().getView(row, null, screen.list).findViewById(id);
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The cpGetID is "80" followed by the index, for example "802" for seed coupon 2. Parsing a
     * copy from toString leaves the seed untouched.
     */
    private void give(Member member, int index) throws Exception {
        JSONObject coupon = server.store.seed.getJSONObject("coupons").getJSONArray("list").getJSONObject(index);
        member.coupons.add(new JSONObject(coupon.toString()).put("cpGetID", "80" + index).put("used", false));
    }

    @Test
    public void listShowsCouponsTwoToARowOrSaysNone() throws Exception {
        couponList screen = open();
        // Three seed coupons fill two rows. The second row's right half is INVISIBLE rather than
        // GONE, so it still takes up its space.
        assertEquals(2, screen.list.getAdapter().getCount());
        assertTrue(visibleTexts(screen).containsAll(List.of("HKD 20 off", "Free", "HKD 50 off", "100 pts", "Free coffee", "30 pts")));
        assertEquals(View.INVISIBLE, half(screen, 1, R.id.couponHalf2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nocoupontextview).getVisibility());

        // Emptying the seed list before reopening the screen makes the no-coupon text visible.
        server.store.seed.getJSONObject("coupons").put("list", new JSONArray());
        couponList empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nocoupontextview).getVisibility());
    }

    @Test
    public void detailPanelShowsTheCouponAndItsButtonStateAndBackClosesIt() throws Exception {
        give(signIn("85291130001"), 0);
        couponList screen = open();
        half(screen, 0, R.id.couponHalf2).performClick();
        assertEquals("HKD 50 off", text(screen, R.id.couponTopic1));
        assertEquals("HKD 50 off an order of HKD 200 or more in the shop.", text(screen, R.id.couponTopic2));
        assertEquals("2030-12-31", text(screen, R.id.couponTopic3));
        // The button label depends on the member. A points coupon not held shows coupon_exchange
        // and a held one shows coupon_exchanged. A free coupon not held shows coupon_get and a
        // held one shows coupon_got.
        assertEquals(context().getString(R.string.coupon_exchange), text(screen, R.id.couponGetButton));

        // Back while the panel is open closes only the panel, and the activity keeps running.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        half(screen, 0, R.id.couponHalf1).performClick();
        assertEquals("HKD 20 off", text(screen, R.id.couponTopic1));
        assertEquals(context().getString(R.string.coupon_got), text(screen, R.id.couponGetButton));

        // The comeInCouponID extra opens the screen straight into the detail of the coupon with id
        // 3 and sets detailshowIndex.
        couponList fromHome = open(new Intent(context(), couponList.class).putExtra("comeInCouponID", "3"));
        assertEquals("Free coffee", text(fromHome, R.id.couponTopic1));
        assertTrue(fromHome.detailshowIndex);
    }

    @Test
    public void getFreeCouponShowsTheServersAnswerAndReloads() throws Exception {
        Member member = signIn("85291130002");
        couponList screen = open();
        half(screen, 0, R.id.couponHalf1).performClick();
        assertEquals(context().getString(R.string.coupon_get), text(screen, R.id.couponGetButton));
        screen.findViewById(R.id.couponGetButton).performClick();
        // Both conditions must hold before the alert is read: the coupon exists on the server and
        // the loading dialog has closed.
        waitFor(() -> member.coupons.size() == 1 && !screen.dialog.isShowing());
        assertEquals("HKD 20 off", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("The coupon is in My coupons.", message());
        // OK on the alert closes the panel and reloads the list, after which the same coupon shows
        // coupon_got.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !screen.detailshowIndex);
        half(screen, 0, R.id.couponHalf1).performClick();
        assertEquals(context().getString(R.string.coupon_got), text(screen, R.id.couponGetButton));
    }

    @Test
    public void memberWithPlusInNameSeesCouponsTakenAndGetsOne() throws Exception {
        Member member = signIn("amy+shop@mail.com");
        give(member, 2);
        couponList screen = open();
        half(screen, 1, R.id.couponHalf1).performClick();
        assertEquals(context().getString(R.string.coupon_exchanged), text(screen, R.id.couponGetButton));
        screen.onBackPressed();
        half(screen, 0, R.id.couponHalf1).performClick();
        screen.findViewById(R.id.couponGetButton).performClick();
        waitFor(() -> !screen.dialog.isShowing());
        assertEquals("The coupon is in My coupons.", message());
        assertEquals(2, member.coupons.size());
    }

    @Test
    public void exchangeCostsPointsAndFailsWithoutEnough() throws Exception {
        Member member = signIn("85291130003");
        // 60 points is less than the 100 that the HKD 50 coupon costs, so the server refuses, and
        // both the points and the coupons stay as they were.
        member.points = 60;
        couponList screen = open();
        half(screen, 0, R.id.couponHalf2).performClick();
        Button exchange = screen.findViewById(R.id.couponGetButton);
        exchange.performClick();
        waitFor(() -> !screen.dialog.isShowing());
        assertEquals("Not enough points: 100 needed, you have 60.", message());
        assertEquals("HKD 50 off", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(60, member.points);
        assertTrue(member.coupons.isEmpty());

        // With 130 points the exchange takes 100 and leaves 30. A second tap is refused as a
        // duplicate and costs nothing.
        member.points = 130;
        exchange.performClick();
        waitFor(() -> member.coupons.size() == 1 && !screen.dialog.isShowing());
        assertEquals(30, member.points);
        exchange.performClick();
        waitFor(() -> !screen.dialog.isShowing() && message().equals("You already have this coupon."));
        assertEquals(30, member.points);

        // Replacing the couponGetAction.php reply with an answer the app does not know leads to
        // the generic fail_submit_order_unknown message.
        server.on("couponGetAction.php", call -> "busy");
        exchange.performClick();
        waitFor(() -> !screen.dialog.isShowing());
        assertEquals(context().getString(R.string.fail_submit_order_unknown), message());
    }

    @Test
    public void myCouponsListsTheMembersCoupons() throws Exception {
        Member member = signIn("85291130004");
        give(member, 2);
        couponList screen = open();
        // From the list, couponUseThisBtn opens couponMy in "view" mode, where tapping a coupon
        // does not pick it or finish the screen.
        screen.findViewById(R.id.couponUseThisBtn).performClick();
        Intent intent = started(screen);
        assertEquals(couponMy.class.getName(), intent.getComponent().getClassName());
        assertEquals("view", intent.getStringExtra("info1"));

        couponMy mine = Robolectric.buildActivity(couponMy.class, intent).setup().get();
        ListView list = mine.findViewById(R.id.couponMyList);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(visibleTexts(mine).containsAll(List.of("Free coffee", "Show this coupon at the counter for one free coffee.", "Use by 2030-06-30")));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse("viewing does not pick", mine.isFinishing());
    }
}
