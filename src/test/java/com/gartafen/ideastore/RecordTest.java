/*
 * Robolectric tests for the order records list, order detail QR codes, the QR display and scanner
 * screens, and the referral list. Orders are written straight into the test server's store by
 * order(), at 80 per unit, so a total is qty times 80. Helpers start a screen with one extra, open
 * an order's first item, choose entries from the latest dialog, and decode a drawn QR bitmap back
 * to text with ZXing. Scans skip the camera by granting the permission and calling handleResult
 * directly. Server-side effects are checked by reading Member fields and store entries after
 * waiting for the screen's text.
 */
package com.gartafen.ideastore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends ShopTest {

    /**
     * Formatted once when the class loads, at minute precision. Orders dated now are treated
     * differently from ones dated "2001-01-01 10:00" in the QR status test.
     */
    private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

    /** Puts an order of qty x item (80 each) into the store as the cart and pay endpoints do; paid ones by stripe, ref "R" + id. */
    private String order(Member m, String status, String date, String itemID, int qty) throws Exception {
        String id = String.valueOf(server.store.nextId());
        // Only the exact status "Paid" gets payType "stripe" and a paidRef. Every other status
        // leaves both empty.
        boolean paid = status.equals("Paid");
        // For example, qty 3 gives total 240, which the list shows as "HKD 240".
        server.store.orders.add(new JSONObject().put("orderID", id).put("memberName", m.name)
                .put("items", new JSONArray().put(new JSONObject().put("itemID", itemID).put("qty", qty)
                        .put("name", "Item " + itemID).put("price", 80).put("style", "")))
                .put("total", qty * 80).put("currency", "HKD").put("status", status)
                .put("payType", paid ? "stripe" : "").put("paidRef", paid ? "R" + id : "").put("date", date));
        return id;
    }

    private <T extends Activity> T start(Class<T> screen, String key, String value) {
        // Screens that need no extra are started with an empty key and value.
        return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra(key, value)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsListOrdersWithQrAndDetailActions() throws Exception {
        Member me = signIn("85291110000");
        String paid = order(me, "Paid", NOW, "101", 3);
        String open = order(me, "Unpaid", NOW, "102", 1);
        // The third order belongs to another member, so the signed-in member's list shows only two
        // rows.
        order(server.store.member("85299990000"), "Paid", NOW, "103", 1);
        marketRecordList screen = start(marketRecordList.class, "", "");
        ListView list = screen.findViewById(R.id.marketListView);
        waitFor(() -> list.getChildCount() == 2);

        // Both orders share the same date; the one added later, the unpaid one, is the first row.
        View unpaid = list.getChildAt(0), row = list.getChildAt(1);
        assertEquals("Item 102", text(unpaid, R.id.itemDetail1));
        // Unpaid rows are drawn in gray and paid ones in black.
        assertEquals(context().getColor(R.color.Gray50), ((TextView) unpaid.findViewById(R.id.itemDetail1)).getCurrentTextColor());
        assertEquals(context().getColor(R.color.Black), ((TextView) row.findViewById(R.id.itemDetail1)).getCurrentTextColor());
        assertEquals(context().getString(R.string.purchased_on) + " " + NOW + "\nPaid", text(row, R.id.itemDetail2));
        assertEquals("HKD 240", text(row, R.id.itemDetail3));
        assertTrue(((ImageView) row.findViewById(R.id.itemImage1)).getDrawable() != null);

        row.findViewById(R.id.button12).performClick();
        Intent qr = started(screen);
        assertEquals(qr_code_gen.class.getName(), qr.getComponent().getClassName());
        // The order QR word is a one-element JSON array: var1 "105", var2 "orderrec", var3 "0" and
        // var4 the order id.
        assertEquals("[{\"var1\":\"105\",\"var2\":\"orderrec\",\"var3\":\"0\",\"var4\":\"" + paid + "\"}]", qr.getStringExtra("qrcodeword"));
        // The QR topic is the paidRef ("R" plus id) for a paid order and "#" plus id for an unpaid
        // one.
        assertEquals("R" + paid, qr.getStringExtra("topic"));
        unpaid.findViewById(R.id.button12).performClick();
        assertEquals("#" + open, started(screen).getStringExtra("topic"));
        row.findViewById(R.id.button13).performClick();
        Intent detail = started(screen);
        assertEquals(marketRecordDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(paid, detail.getStringExtra("orderID"));
    }

    /** Opens the order's detail and taps its first item (the QR codes show in dialog()). */
    private marketRecordDetail tapFirstItem(String orderID) {
        // Waits for the detail rows to load, then clicks the first one and drains the looper so
        // its QR dialog is showing.
        marketRecordDetail screen = start(marketRecordDetail.class, "orderID", orderID);
        ListView list = screen.findViewById(R.id.shipOptionList);
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        return screen;
    }

    private String qrEntry(int n, int status) {
        // Entries are numbered from 1, so the entry at index 1 reads "… 2 (status)".
        return context().getString(R.string.showqrcode_4) + " " + n + " (" + context().getString(status) + ")";
    }

    private JSONObject qrCode(String orderID, int n) throws Exception {
        // order() writes no qrCodes, so this reads the codes the server added to the order's first
        // item.
        return server.store.order(orderID).getJSONArray("items").getJSONObject(0).getJSONArray("qrCodes").getJSONObject(n);
    }

    private ListView choose(int n) {
        ListView codes = dialog().getListView();
        // Clicks entry n of the latest dialog's list and drains the looper so any resulting
        // activity start is recorded.
        codes.performItemClick(codes.getAdapter().getView(n, null, codes), n, n);
        idle();
        return codes;
    }

    @Test
    public void orderDetailListsQrCodesAndShowsAnOpenOne() throws Exception {
        // Quantity 2 gives "HKD 160" and two QR entries.
        String id = order(signIn("85291110000"), "Paid", NOW, "105", 2);
        marketRecordDetail screen = tapFirstItem(id);
        assertEquals("R" + id + "\n- Paid -", text(screen, R.id.textView46));
        assertEquals("HKD 160", text(screen, R.id.textView49));
        ListView codes = choose(1);
        assertEquals(2, codes.getAdapter().getCount());
        assertEquals(qrEntry(2, R.string.showqrcode_6), codes.getAdapter().getItem(1).toString());

        Intent qr = started(screen);
        // A redeem code carries var2 "orderRedeem", var4 the code's qrID and var5 its qrRadomNum,
        // all matching the server's entry.
        JSONObject word = new JSONArray(qr.getStringExtra("qrcodeword")).getJSONObject(0);
        assertEquals("orderRedeem", word.getString("var2"));
        assertEquals(qrCode(id, 1).getString("qrID"), word.getString("var4"));
        assertEquals(qrCode(id, 1).getString("qrRadomNum"), word.getString("var5"));
        assertEquals(context().getString(R.string.showqrcode_3), qr.getStringExtra("topic"));
    }

    @Test
    public void orderDetailQrStatusesAndUnpaidOrderHasNone() throws Exception {
        Member me = signIn("85291110000");
        String old = order(me, "Paid", "2001-01-01 10:00", "105", 1);
        String recent = order(me, "Paid", NOW, "105", 1);
        String unpaid = order(me, "Unpaid", NOW, "105", 1);

        // The order dated 2001 shows its single code with the showqrcode_7 status.
        tapFirstItem(old);
        assertEquals(qrEntry(1, R.string.showqrcode_7), dialog().getListView().getAdapter().getItem(0).toString());
        // The first open makes the server create the code. Marking it redeemed on the server and
        // reopening shows showqrcode_5, and choosing it starts nothing.
        tapFirstItem(recent);
        qrCode(recent, 0).put("redeemed", true);
        marketRecordDetail again = tapFirstItem(recent);
        assertEquals(qrEntry(1, R.string.showqrcode_5), choose(0).getAdapter().getItem(0).toString());
        assertNull(started(again));

        marketRecordDetail notPaid = tapFirstItem(unpaid);
        // An unpaid order shows no QR dialog, and its title uses "#" instead of a paid reference.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("#" + unpaid + "\n- Unpaid -", text(notPaid, R.id.textView46));
    }

    @Test
    public void orderDetailOfAnotherMembersOrderShowsNoLines() throws Exception {
        signIn("85291110000");
        String others = order(server.store.member("85299990000"), "Paid", NOW, "105", 1);
        marketRecordDetail screen = start(marketRecordDetail.class, "orderID", others);
        // Another member's order loads without error but yields an empty line list.
        waitFor(() -> !screen.dialog.isShowing());
        assertEquals(0, ((ListView) screen.findViewById(R.id.shipOptionList)).getAdapter().getCount());
    }

    private static String decode(qr_code_gen screen) throws Exception {
        // Copies the drawn bitmap's ARGB pixels into a luminance source and reads it with
        // QRCodeReader, which throws if no QR code is found.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void showQrDrawsTheWordOrMyCodeOrAsksToSignIn() throws Exception {
        // With an explicit word and topic, the screen shows the topic and encodes the word
        // exactly.
        qr_code_gen shown = Robolectric.buildActivity(qr_code_gen.class, new Intent(context(), qr_code_gen.class)
                .putExtra("qrcodeword", "[{\"var1\":\"105\",\"var2\":\"orderrec\"}]").putExtra("topic", "ch_77")).setup().get();
        assertEquals("ch_77", text(shown, R.id.qrCodeTopic));
        assertEquals("[{\"var1\":\"105\",\"var2\":\"orderrec\"}]", decode(shown));

        // Without a word and with no one signed in, the screen opens member_Join and finishes.
        qr_code_gen guest = start(qr_code_gen.class, "", "");
        assertTrue(guest.isFinishing());
        assertEquals(member_Join.class.getName(), started(guest).getComponent().getClassName());

        signIn("85291110000");
        qr_code_gen mine = start(qr_code_gen.class, "", "");
        assertEquals(context().getString(R.string.records_my_qr), text(mine, R.id.qrCodeTopic));
        // A signed-in member with no word gets a member code whose var3 is the member's name.
        assertEquals("[{\"var1\":\"105\",\"var2\":\"member\",\"var3\":\"85291110000\"}]", decode(mine));
    }

    private qr_code_scan scan(String text) {
        // Granting CAMERA first keeps the scanner from asking for permission.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        qr_code_scan screen = start(qr_code_scan.class, "", "");
        // Feeds the decoded text in directly, with no raw bytes or points, as if the camera had
        // read it.
        screen.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return screen;
    }

    private static String appCode(String type, String id) {
        // For example, appCode("point", "PT50") gives
        // [{"var1":"105","var2":"point","var3":"PT50"}].
        return "[{\"var1\":\"105\",\"var2\":\"" + type + "\",\"var3\":\"" + id + "\"}]";
    }

    @Test
    public void scanAsksForCameraAndOpensAProduct() {
        qr_code_scan screen = start(qr_code_scan.class, "", "");
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Even when a rationale should be shown, the screen still requests CAMERA.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        qr_code_scan deniedBefore = start(qr_code_scan.class, "", "");
        assertEquals(Manifest.permission.CAMERA, shadowOf(deniedBefore).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant arrives through request code 100, the scanner view becomes the content's
        // first child.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof ZXingScannerView);

        screen.handleResult(new Result(appCode("product", "104"), null, null, BarcodeFormat.QR_CODE));
        Intent product = started(screen);
        assertEquals(marketItemDetail.class.getName(), product.getComponent().getClassName());
        assertEquals("104", product.getStringExtra("name1"));
    }

    @Test
    public void scanPointCodeAddsItsPointsAndUnknownIsRefused() {
        Member me = signIn("85291110000");
        // PT50 adds 50 points and shows its title. The unknown PT99 shows the error and leaves the
        // points at 50.
        waitForText(scan(appCode("point", "PT50")), "Birthday gift");
        assertEquals(50, me.points);
        waitForText(scan(appCode("point", "PT99")), context().getString(R.string.qr_error_msg));
        assertEquals(50, me.points);
    }

    @Test
    public void scanCouponCodeTakesTheCoupon() {
        Member me = signIn("85291110000");
        waitForText(scan(appCode("coupon", "1")), "HKD 20 off");
        assertEquals(1, me.coupons.size());
    }

    @Test
    public void memberWithPlusInNameScansCodesAndEntersAndSeesReferrals() {
        Member owner = signIn("bob+shop@mail.com");
        Member me = signIn("amy+shop@mail.com");
        waitForText(scan(appCode("point", "PT50")), "Birthday gift");
        waitForText(scan(appCode("coupon", "1")), "HKD 20 off");
        assertEquals(1, me.coupons.size());

        memberReferList screen = start(memberReferList.class, "", "");
        waitFor(() -> !screen.dialog.isShowing());
        // The owner's name, with its '+', is the referral code here.
        sendCode(screen, owner.name);
        waitForText(screen, "Thank you");
        // 70 is the 50 from the point code plus the 20 a member gets for entering a referral code.
        assertEquals(70, me.points);
        signIn(owner.name);
        ListView list = start(memberReferList.class, "", "").findViewById(R.id.marketListView);
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void scanPlainTextIsAProductIdOrNotEffective() {
        qr_code_scan found = scan("105");
        waitFor(() -> shadowOf(found).peekNextStartedActivity() != null);
        assertEquals("105", started(found).getStringExtra("name1"));
        qr_code_scan missing = scan("999");
        waitForText(missing, context().getString(R.string.qr_error_msg));
        assertNull(started(missing));

        qr_code_scan other = scan("http://example.com/x");
        assertTrue(visibleTexts(other).contains(context().getString(R.string.Not_effective_QR_Code)));
        assertNull(started(other));
    }

    @Test
    public void referralsListWhoUsedMyCode() {
        Member me = signIn("85291110000");
        Member friend = server.store.member("85292220000");
        friend.nickname = "Amy";
        friend.referredBy = me.name;
        friend.referredAt = "2024-05-01 12:30";
        // A member referred by someone else is left out, so only the friend's row is listed.
        server.store.member("85293330000").referredBy = "85299990000";
        ListView list = start(memberReferList.class, "", "").findViewById(R.id.marketListView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Amy", text(row, R.id.itemDetail1));
        assertEquals("2024-05-01 12:30", text(row, R.id.itemDetail2));
        // Each referral row shows the owner's 30-point reward.
        assertEquals("+ 30" + context().getString(R.string.profile_mem_point_unit_short), text(row, R.id.itemDetail3));
    }

    private static void sendCode(memberReferList screen, String code) {
        // Opens the entry panel, types the code and sends it; both handlers ignore their view
        // argument, so null is passed.
        screen.entreMyRefBtnAction(null);
        ((EditText) screen.findViewById(R.id.codeinput777)).setText(code);
        screen.sendMyReferBtnAction(null);
    }

    private void close() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void referralCodeCountsOnceNotOwnAndBackClosesThePanel() {
        Member owner = signIn("85292220000");
        Member me = signIn("85291110000");
        memberReferList screen = start(memberReferList.class, "", "");
        View panel = screen.findViewById(R.id.entreMyReferParentView);
        waitFor(() -> !screen.dialog.isShowing());
        // Entering your own id is refused: the panel stays open and no points are given.
        sendCode(screen, String.valueOf(me.id));
        waitForText(screen, "not a member code");
        close();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, me.points);

        // A valid code gives 20 to the member who enters it and 30 to the owner, and closes the
        // panel.
        sendCode(screen, owner.name);
        waitForText(screen, "Thank you");
        close();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(20, me.points);
        assertEquals(30, owner.points);

        // Entering the owner again, now by id, is refused as already entered, and both point
        // totals stay the same.
        sendCode(screen, String.valueOf(owner.id));
        waitForText(screen, "already entered");
        close();
        assertEquals(20, me.points);
        assertEquals(30, owner.points);
        // The first back press leaves the screen open with the panel hidden; the second one
        // finishes it.
        screen.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
