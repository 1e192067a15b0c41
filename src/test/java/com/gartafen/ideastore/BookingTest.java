/*
 * Drives the staffList, serviceList and scheduleList activities against the server held by
 * ShopTest, seeding bookings straight into the server's store before a screen loads. Rows are
 * built with getView and taps are sent through performItemClick, and started reports which
 * activity a screen opened. The slot tests work on item 11 and check the statuses No, My and Yes,
 * the pick list, the server's answer text and the alarm count on the home screen afterwards.
 */
package com.gartafen.ideastore;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking: categories (staffList), items (serviceList) and time slots (scheduleList). */
public class BookingTest extends ShopTest {

    /**
     * Tomorrow as yyyyMMdd, the form showDay parses.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);

    private static View row(ListView list, int position) {
        // A null convertView builds a fresh row each time, so the assertions never see a recycled
        // row.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        // The position also serves as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    private void bookedByOther(String date, String time) throws Exception {
        // Adds a booking for item 11 under a member other than the one signed in, so the slot
        // reads as taken.
        server.store.member("85290000000").bookings.add(new JSONObject().put("date", date).put("time", time).put("bkItemID", "11"));
    }

    private staffList categories(String comeIn) {
        Intent intent = new Intent(context(), staffList.class).putExtra("comeInToIndex2ID", comeIn);
        staffList screen = Robolectric.buildActivity(staffList.class, intent).setup().get();
        // Waits for the categories reply, which gives the list its adapter.
        waitFor(() -> screen.list.getAdapter() != null);
        return screen;
    }

    private scheduleList slots() {
        Intent intent = new Intent(context(), scheduleList.class).putExtra("selectedIndex2ID", "11");
        scheduleList screen = Robolectric.buildActivity(scheduleList.class, intent).setup().get();
        waitFor(() -> screen.list.getAdapter() != null);
        // Moves from the first day to the next, where the tests' seeded bookings fall.
        screen.nextDayClick(null);
        return screen;
    }

    private String status(scheduleList screen, int position) {
        // Returns a slot row's status text, which is "Yes", "No" or "My" in these tests.
        return ((News) screen.list.getAdapter().getItem(position)).getItemDetail2();
    }

    @Test
    public void categoriesShowBookedCountsAndTheTappedOneGoesOnToItsItems() throws Exception {
        bookedByOther(TOMORROW, "1000");
        picture("105_bk_index_1");
        staffList screen = categories(null);
        assertEquals("Hair salon", text(row(screen.list, 0), R.id.smsplaceLB));
        assertReusedRowDropsThePicture(screen.list, row(screen.list, 0), R.id.ivImage, 1);
        // The one seeded booking shows as a count of 1 on the first category; the second category
        // has none and shows empty text.
        assertEquals(screen.getString(R.string.book_bookedcount) + " 1", text(row(screen.list, 0), R.id.tvName5));
        assertEquals("", text(row(screen.list, 1), R.id.tvName5));

        // Pressing Go with nothing tapped starts nothing.
        screen.goButton.performClick();
        assertNull(started(screen));
        tap(screen.list, 1);
        assertEquals("Massage", screen.headText1.getText().toString());
        screen.goButton.performClick();
        Intent intent = started(screen);
        assertEquals(serviceList.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("staffID"));
        assertEquals("Massage", intent.getStringExtra("name1"));
        assertTrue(intent.getStringExtra("wholeJson").contains("Foot massage"));
    }

    @Test
    public void homeCardCategoryGoesOnToItsItemsByItself() {
        staffList screen = categories("1");
        Intent intent = started(screen);
        assertEquals(serviceList.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("staffID"));
    }

    @Test
    public void unreadableCategoriesReplyShowsNoCategories() {
        // A reply that is not JSON leaves no rows, and even the home-card entry starts nothing.
        server.on("getSchedule2.php", call -> "busy");
        assertEquals(0, categories(null).list.getAdapter().getCount());
        assertNull(started(categories("1")));
    }

    @Test
    public void itemsShowPriceAndCountsAndGoOpensTheTappedItemsSlots() throws Exception {
        bookedByOther(TOMORROW, "1000");
        picture("105_bk_11");
        staffList categories = categories(null);
        tap(categories.list, 0);
        categories.goButton.performClick();
        serviceList screen = Robolectric.buildActivity(serviceList.class, started(categories)).setup().get();
        View haircut = row(screen.list, 0);
        assertEquals("Hair salon", screen.headText1.getText().toString());
        assertEquals("Haircut", text(haircut, R.id.smsplaceLB));
        assertEquals("$180/time", text(haircut, R.id.tvName2));
        assertEquals("45 minutes with a senior stylist", text(haircut, R.id.tvName3));
        // Remaining is 14 * 7 slots minus the one seeded booking, which gives 97.
        assertEquals(screen.getString(R.string.book_bookedcount) + " 1\n" + screen.getString(R.string.book_remaining)
                + " " + (14 * 7 - 1), text(haircut, R.id.tvName4));
        assertReusedRowDropsThePicture(screen.list, haircut, R.id.ivImage, 1);

        screen.goButton.performClick();
        assertNull(started(screen));
        // Tapping row 1 and then row 0 leaves row 0 chosen, so Go opens item 11.
        tap(screen.list, 1);
        tap(screen.list, 0);
        screen.goButton.performClick();
        Intent intent = started(screen);
        assertEquals(scheduleList.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("selectedIndex2ID"));
    }

    @Test
    public void pickedSlotsAreBookedThenShownAsMineAndRemindedOnTheHome() throws Exception {
        Member member = signIn("85291234567");
        bookedByOther(TOMORROW, "1000");
        scheduleList screen = slots();
        assertEquals("Haircut", screen.headText1.getText().toString());
        String tomorrow = screen.dayText.getText().toString();
        // Going back a day must change the shown date, and next then returns to tomorrow.
        screen.prevDayClick(null);
        assertTrue(!tomorrow.equals(screen.dayText.getText().toString()));
        screen.nextDayClick(null);
        // Row 0 is the 1000 slot the other member holds, so it reads No.
        assertEquals("No", status(screen, 0));
        assertEquals("1100", ((News) screen.list.getAdapter().getItem(1)).getItemDetail1());

        // Row 1 is picked, and row 2 is picked and then unpicked, leaving one pick.
        tap(screen.list, 1);
        tap(screen.list, 2);
        tap(screen.list, 2);
        assertEquals(1, screen.pickedItem.size());
        int red = screen.getResources().getColor(R.color.red_50);
        // The picked row's notView turns red_50.
        assertEquals(red, ((ColorDrawable) row(screen.list, 1).findViewById(R.id.notView).getBackground()).getColor());

        screen.bookClick(new View(screen));
        waitForText(screen, "1 time was booked");
        assertTrue(visibleTexts(screen).contains("Haircut"));
        // After the reload, the booked slot reads My and the untouched one stays Yes.
        waitFor(() -> "My".equals(status(screen, 1)));
        assertEquals("Yes", status(screen, 2));
        assertEquals(1, member.bookings.size());

        // Opening the home screen with one booking is expected to schedule exactly one alarm.
        Robolectric.buildActivity(homeView2.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
    }

    @Test
    public void takenSlotsCannotBePickedNorBookedAndNothingPickedBooksNothing() throws Exception {
        Member member = signIn("85291234567");
        bookedByOther(TOMORROW, "1000");
        // The member's own 1100 booking makes row 1 read My.
        member.bookings.add(new JSONObject().put("date", TOMORROW).put("time", "1100").put("bkItemID", "11"));
        scheduleList screen = slots();
        assertEquals("My", status(screen, 1));
        // Taps on a No row and a My row pick nothing.
        tap(screen.list, 0);
        tap(screen.list, 1);
        assertTrue(screen.pickedItem.isEmpty());
        // Booking with nothing picked shows no dialog and opens nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.bookClick(new View(screen));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(started(screen));

        // Another member takes the picked slot first: nothing is booked and it shows as taken.
        tap(screen.list, 2);
        server.store.member("85290000000").bookings.add(new JSONObject().put("date", TOMORROW).put("time", "1200").put("bkItemID", "11"));
        screen.bookClick(new View(screen));
        // The answer dialog carries the server's refusal text, and the reload that follows turns
        // row 2 to No.
        waitForText(screen, "no longer free");
        waitFor(() -> "No".equals(status(screen, 2)));
        assertEquals(1, member.bookings.size());
    }
}
