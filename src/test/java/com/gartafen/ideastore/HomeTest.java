/*
 * Robolectric tests of the home screen, homeView2, run at a tall 1200 by 3000 dp size so the whole
 * ListView can be laid out at once. open waits until every row has a child view, so that row and
 * cards can read sections and their RecyclerView card strips by position. Expected values come
 * from the seed's home, shop and blog data rather than fixed strings, so they follow any edits a
 * test makes to the seed. Tests tap cards, more buttons, menu items and end-row buttons and check
 * which intent home started. Others check the member header, booking reminders through
 * AlarmReceiver, the menu key and the no-network dialog.
 */
package com.gartafen.ideastore;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page (homeView2): sections and cards, "more" buttons, side menu, end row, reminders. */
@Config(qualifiers = "w1200dp-h3000dp")
public class HomeTest extends ShopTest {

    /**
     * The child count has to equal the item count and be above zero, so every row from the header
     * to the end row has a view; row uses getChildAt, which only sees rows that have been laid
     * out.
     */
    private homeView2 open() {
        homeView2 home = Robolectric.buildActivity(homeView2.class).setup().get();
        waitFor(() -> list(home).getChildCount() == list(home).getCount() && list(home).getCount() > 0);
        return home;
    }

    private static ListView list(homeView2 home) {
        return (ListView) home.findViewById(R.id.infoListView);
    }

    /** Row 0 is the header, rows 1-4 the sections shop, book, blog and coupon, row 5 the end row. */
    private static View row(homeView2 home, int row) {
        return list(home).getChildAt(row);
    }

    private static RecyclerView cards(homeView2 home, int row) {
        return (RecyclerView) row(home, row).findViewById(R.id.rvAnimals);
    }

    private JSONObject homeSeed() throws Exception {
        return server.store.seed.getJSONObject("home");
    }

    /** The simple name of the activity that home started next, or null. */
    private String startedScreen(homeView2 home) {
        // getShortClassName gives the name with a leading dot, such as ".marketList", and removing
        // the dot makes it match the plain names in the tests' tables.
        Intent intent = started(home);
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
    }

    @Test
    public void homePageShowsSectionsCardsEndRowAndMemberMenu() throws Exception {
        Member member = signIn("85291110001");
        member.points = 120;
        homeView2 home = open();
        JSONArray sections = homeSeed().getJSONArray("sections");
        // List rows 1 to 4 map to seed sections 0 to 3, and each strip has one card for each id in
        // its section.
        for (int row = 1; row <= 4; row++) {
            RecyclerView strip = cards(home, row);
            waitFor(() -> strip.getChildCount() > 0);
            assertEquals(sections.getJSONObject(row - 1).getJSONArray("ids").length(), strip.getAdapter().getItemCount());
        }
        List<String> texts = visibleTexts(home);
        JSONObject contact = homeSeed().getJSONObject("contact");
        for (String word : new String[]{"home2topic", "home2text", "myqrWord", "btnWord", "contactWord"}) {
            assertTrue(word, texts.contains(contact.getString(word)));
        }
        for (int i = 0; i < sections.length(); i++) {
            assertTrue(texts.contains(sections.getJSONObject(i).getString("title")));
        }
        JSONObject latte = server.store.seed.getJSONObject("shop").getJSONArray("items").getJSONObject(0);
        assertTrue(texts.contains(latte.getString("name")));
        assertTrue(texts.contains("HKD " + latte.getInt("price")));
        // The member header shows the name Tester and, in brackets, the points set above.
        assertTrue(texts.contains("Tester"));
        assertTrue(texts.contains("(120 points)"));
        JSONArray menu = homeSeed().getJSONArray("menu");
        // The side menu has one entry for each seed menu item.
        assertEquals(menu.length(), ((ListView) home.findViewById(R.id.menuList)).getCount());
        assertTrue(texts.contains(menu.getJSONObject(menu.length() - 1).getString("menuName")));
    }

    @Test
    public void memberWithAPlusInTheNameSeesTheirNameAndPoints() {
        signIn("amy+shop@mail.com").points = 75;
        homeView2 home = open();
        assertTrue(visibleTexts(home).contains("Tester"));
        assertTrue(visibleTexts(home).contains("(75 points)"));
    }

    @Test
    public void sectionsOfOneTypeKeepTheirOwnTitlesWhenTheListScrolls() throws Exception {
        JSONArray sections = homeSeed().getJSONArray("sections");
        // Eight copies of the first section share its type but get the titles Shop 1 to Shop 8.
        // Scrolling to the end makes the ListView recycle row views, and each visible section row
        // must still show its own title.
        for (int i = 1; i <= 8; i++) {
            sections.put(new JSONObject(sections.getJSONObject(0).toString()).put("title", "Shop " + i));
        }
        homeView2 home = Robolectric.buildActivity(homeView2.class).setup().get();
        ListView list = list(home);
        waitFor(() -> list.getChildCount() > 0);
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(200);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            int row = list.getFirstVisiblePosition() + i;
            // Only rows 1 to sections.length are sections: row 0 is the header and the last row is
            // the end row.
            if (row >= 1 && row <= sections.length()) {
                assertEquals(sections.getJSONObject(row - 1).getString("title"), text(list.getChildAt(i), R.id.sectionTitle));
            }
        }
    }

    @Test
    public void cardTapOpensItsScreen() throws Exception {
        homeView2 home = open();
        JSONArray sections = homeSeed().getJSONArray("sections");
        // Each section's first card opens its own screen with the card's id in an extra that
        // depends on the screen; for example, the first shop card opens marketItemDetail with the
        // id in name1.
        String[][] screens = {{"marketItemDetail", "name1"}, {"staffList", "comeInToIndex2ID"},
                {"feedsList", "comeInBlogID"}, {"couponList", "comeInCouponID"}};
        for (int row = 1; row <= 4; row++) {
            RecyclerView strip = cards(home, row);
            waitFor(() -> strip.getChildCount() > 1);
            strip.getChildAt(0).performClick();
            Intent intent = started(home);
            assertEquals(home.getPackageName() + "." + screens[row - 1][0], intent.getComponent().getClassName());
            assertEquals(sections.getJSONObject(row - 1).getJSONArray("ids").getString(0),
                    intent.getStringExtra(screens[row - 1][1]));
        }
        // A blog card that has a video opens feedsYoutube instead of feedsList and passes the
        // blog's blogVideoLink as videoID.
        cards(home, 3).getChildAt(1).performClick();   // the seed's second blog has a video
        Intent video = started(home);
        assertEquals(feedsYoutube.class.getName(), video.getComponent().getClassName());
        assertEquals(server.store.seed.getJSONObject("blog").getJSONArray("list").getJSONObject(1)
                .getString("blogVideoLink"), video.getStringExtra("videoID"));
    }

    @Test
    public void moreButtonsAndMenuOpenWhatGoclassMaps() throws Exception {
        signIn("85291110003");
        // Setting var1 on the shop section makes its more button save "1" as shopSubType in the
        // preferences before marketList opens.
        homeSeed().getJSONArray("sections").getJSONObject(0).put("var1", "1");
        homeView2 home = open();
        String[] more = {"marketList", "staffList", "feedsList", "couponList"};
        for (int row = 1; row <= 4; row++) {
            row(home, row).findViewById(R.id.button14).performClick();
            assertEquals(more[row - 1], startedScreen(home));
        }
        assertEquals("1", prefs().getString("shopSubType", null));

        // The list pairs each menuType with the screen it should open; the entry after a type is
        // the expected screen, and null for homeview means no screen is started.
        List<String> screens = Arrays.asList("homeview", null, "shopview", "marketList", "bookingview", "staffList",
                "newfeedview", "feedsList", "couponview", "couponList", "profileview", "profile_setting",
                "showqrview", "qr_code_gen", "scanqrview", "qr_code_scan", "depositview", "marketPayment_customAmount",
                "paymentsub", "marketPayment_subList", "shoprecordview", "marketRecordList",
                "mcquestionview", "mcQuestionList", "referview", "memberReferList", "aboutusview", "about_us");
        JSONArray items = homeSeed().getJSONArray("menu");
        ListView menuList = (ListView) home.findViewById(R.id.menuList);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            menuList.performItemClick(menuList.getChildAt(i), i, i);
            assertEquals(item.getString("menuName"), screens.get(screens.indexOf(item.getString("menuType")) + 1),
                    startedScreen(home));
            // A shopview menu item also saves its menuVar1 as shopSubType.
            if (item.getString("menuType").equals("shopview")) {
                assertEquals(item.getString("menuVar1"), prefs().getString("shopSubType", null));
            }
        }
    }

    @Test
    public void signedOutProfileOpensSignIn() {
        homeView2 home = open();
        // When signed out, the header shows the profile_login and profile_no_point strings, and
        // tapping it opens member_Join in "login" mode.
        assertTrue(visibleTexts(home).contains(home.getString(R.string.profile_login)));
        assertTrue(visibleTexts(home).contains(home.getString(R.string.profile_no_point)));
        home.findViewById(R.id.tvmenu1).performClick();
        Intent intent = started(home);
        assertEquals(member_Join.class.getName(), intent.getComponent().getClassName());
        assertEquals("login", intent.getStringExtra("loginOrOpen"));
    }

    @Test
    public void endRowButtons() throws Exception {
        homeView2 home = open();
        View end = row(home, 5);
        // button15 opens the QR code screen and button16 opens the side menu. Without the
        // CALL_PHONE permission or WhatsApp installed, imageButton11 and imageButton12 both open
        // about_us. imageButton10 starts a chooser around a mail intent.
        end.findViewById(R.id.button15).performClick();
        assertEquals("qr_code_gen", startedScreen(home));
        end.findViewById(R.id.button16).performClick();
        assertTrue(home.menuOpen);
        end.findViewById(R.id.imageButton11).performClick();
        assertEquals("about_us", startedScreen(home));
        end.findViewById(R.id.imageButton12).performClick();
        assertEquals("about_us", startedScreen(home));
        end.findViewById(R.id.imageButton10).performClick();
        Intent chooser = started(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The scheme-specific part of the mail intent's data is the seed's email address.
        assertEquals(homeSeed().getJSONObject("contact").getString("emailAddress"), mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void phoneCallsWhenAllowedAndWhatsappOpensWhenInstalled() throws Exception {
        // Granting CALL_PHONE and installing a package named com.whatsapp turn the two contact
        // buttons into a direct call to the seed phone number and a WhatsApp chat.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context().getPackageManager()).installPackage(whatsapp);
        homeView2 home = open();
        JSONObject contact = homeSeed().getJSONObject("contact");
        row(home, 5).findViewById(R.id.imageButton11).performClick();
        Intent call = started(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + contact.getString("phoneNumber"), call.getData().toString());
        row(home, 5).findViewById(R.id.imageButton12).performClick();
        Intent chat = started(home);
        assertEquals("com.whatsapp", chat.getComponent().getPackageName());
        assertTrue(chat.getStringExtra("jid").matches("[0-9]+@s\\.whatsapp\\.net"));
    }

    @Test
    public void bookingsSetRemindersAndTheAlarmNotifiesAndAlerts() throws Exception {
        Member member = signIn("85291110004");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime());
        // Of two bookings tomorrow at 16:00 and 14:30 and one in the past, only one alarm is set,
        // at 13:30, one hour before the 14:30 booking.
        member.bookings.add(new JSONObject().put("date", date).put("time", "1600").put("bkItemID", "1"));
        member.bookings.add(new JSONObject().put("date", date).put("time", "1430").put("bkItemID", "1"));
        member.bookings.add(new JSONObject().put("date", "20200102").put("time", "900").put("bkItemID", "1"));
        homeView2 home = open();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar expected = (Calendar) tomorrow.clone();
        expected.set(Calendar.HOUR_OF_DAY, 13);
        expected.set(Calendar.MINUTE, 30);
        // expected keeps the current seconds from getInstance, so both sides are compared in whole
        // minutes.
        assertEquals(expected.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Calling onReceive directly with the saved intent posts a notification whose id is the
        // intent's id extra and whose text is its msg. The open home screen then shows the same
        // msg.
        new AlarmReceiver().onReceive(context(), fired);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(Integer.parseInt(fired.getStringExtra("id")));
        assertEquals(home.getString(R.string.Reminder), shadowOf(posted).getContentTitle().toString());
        String msg = fired.getStringExtra("msg");
        assertEquals(msg, shadowOf(posted).getContentText().toString());
        waitForText(home, msg);
    }

    @Test
    public void menuKeyOpensTheMenuAndBackClosesIt() {
        homeView2 home = open();
        assertFalse(home.menuOpen);
        // The menu key sets menuOpen, and back then closes the menu instead of finishing the
        // activity.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(home.menuOpen);
        home.onBackPressed();
        assertFalse(home.menuOpen);
        assertFalse(home.isFinishing());
    }

    @Test
    public void missingCardsLeaveTheSectionEmpty() throws Exception {
        // A section whose only id matches nothing gets an empty strip, while the other sections
        // still fill.
        homeSeed().getJSONArray("sections").getJSONObject(1).put("ids", new JSONArray().put("no-such-category"));
        homeView2 home = open();
        assertEquals(0, cards(home, 2).getAdapter().getItemCount());
        assertTrue(cards(home, 1).getAdapter().getItemCount() > 0);
    }

    @Test
    public void noNetworkShowsTheDialog() {
        // With the server stopped, open would wait forever for rows, so the activity is built
        // directly and the nonetwork_word text is awaited in a showing dialog.
        server.stop();
        homeView2 home = Robolectric.buildActivity(homeView2.class).setup().get();
        waitForText(home, home.getString(R.string.nonetwork_word));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
