/*
 * Part of the shop server stand-in (see ShopServer): bookings. Data: seed.booking ({"days": how many
 * days from today can be booked, "categories": [{"bkIndexID","bkIndexName","bkIndexDetail"}],
 * "items": [{"bkItemID","bkIndexID","bkCat2Name","bkCat3Name","bkPrice","bkPriceUnit",
 * "times": ["Hmm", ...] (the item's slots each day)}]}). Each slot takes one booking; the bookings
 * are in Member.bookings ({"date":"yyyyMMdd","time":"Hmm","bkItemID"}).
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class BookingApi {

    static void register(ShopServer server) {
        server.on("getSchedule2.php", BookingApi::categories);
        server.on("getScheduleList.php", BookingApi::slots);
        server.on("bookingAdd.php", BookingApi::book);
    }

    /** [[categories with bookedCountInIndex1], {bkIndexID: [items with bookedCount, remainCount]}]. */
    static String categories(Call call) throws Exception {
        JSONObject booking = call.store.seed.getJSONObject("booking");
        JSONArray categories = new JSONArray();
        JSONObject itemsByCategory = new JSONObject();
        JSONArray seedCategories = booking.getJSONArray("categories");
        for (int i = 0; i < seedCategories.length(); i++) {
            JSONObject category = new JSONObject(seedCategories.getJSONObject(i).toString());
            JSONArray items = new JSONArray();
            int booked = 0;
            for (JSONObject item : call.store.list("booking", "items")) {
                if (item.getString("bkIndexID").equals(category.getString("bkIndexID"))) {
                    int itemBooked = 0;
                    int free = 0;
                    for (String date : days(call.store)) {
                        for (int t = 0; t < item.getJSONArray("times").length(); t++) {
                            if (holder(call.store, item.getString("bkItemID"), date, item.getJSONArray("times").getString(t)) == null) {
                                free++;
                            } else {
                                itemBooked++;
                            }
                        }
                    }
                    booked += itemBooked;
                    JSONObject shown = new JSONObject(item.toString());
                    shown.remove("times");
                    items.put(shown.put("bookedCount", String.valueOf(itemBooked)).put("remainCount", String.valueOf(free)));
                }
            }
            categories.put(category.put("bookedCountInIndex1", String.valueOf(booked)));
            itemsByCategory.put(category.getString("bkIndexID"), items);
        }
        return new JSONArray().put(categories).put(itemsByCategory).toString();
    }

    /**
     * [item, [{"date","slots":[{"time","status"}]}]] for the days that can be booked: status "Yes" free,
     * "My" the member's, "No" someone else's. [] for an unknown item.
     */
    static String slots(Call call) throws Exception {
        JSONObject item = item(call.store, call.param("bkItemID"));
        if (item == null) {
            return "[]";
        }
        Member member = call.member();
        JSONArray days = new JSONArray();
        for (String date : days(call.store)) {
            JSONArray slots = new JSONArray();
            for (int t = 0; t < item.getJSONArray("times").length(); t++) {
                String time = item.getJSONArray("times").getString(t);
                Member holder = holder(call.store, item.getString("bkItemID"), date, time);
                slots.put(new JSONObject().put("time", time)
                        .put("status", holder == null ? "Yes" : holder == member ? "My" : "No"));
            }
            days.put(new JSONObject().put("date", date).put("slots", slots));
        }
        JSONObject head = new JSONObject(item.toString());
        head.remove("times");
        return new JSONArray().put(head).put(days).toString();
    }

    /** Books the slots of "picked" ([{"date","time"}]) of item bkItemID, all or none: {"result","topic","msg"}. */
    static String book(Call call) throws Exception {
        Member member = call.member();
        JSONObject item = item(call.store, call.param("bkItemID"));
        if (member == null) {
            return Store.answer("fail", "Sign in", "Please sign in to book.");
        }
        JSONArray picked = new JSONArray(call.param("picked").isEmpty() ? "[]" : call.param("picked"));
        if (item == null || picked.length() == 0) {
            return Store.answer("fail", "Booking", "Please pick a time to book.");
        }
        List<String> days = days(call.store);
        for (int i = 0; i < picked.length(); i++) {
            JSONObject slot = picked.getJSONObject(i);
            if (!days.contains(slot.optString("date")) || !has(item.getJSONArray("times"), slot.optString("time"))
                    || holder(call.store, item.getString("bkItemID"), slot.optString("date"), slot.optString("time")) != null) {
                return Store.answer("fail", item.getString("bkCat2Name"),
                        "The time " + slot.optString("date") + " " + slot.optString("time") + " is no longer free, nothing was booked.");
            }
        }
        for (int i = 0; i < picked.length(); i++) {
            JSONObject slot = picked.getJSONObject(i);
            member.bookings.add(new JSONObject().put("date", slot.getString("date"))
                    .put("time", slot.getString("time")).put("bkItemID", item.getString("bkItemID")));
        }
        return Store.answer("done", item.getString("bkCat2Name"),
                picked.length() + (picked.length() == 1 ? " time was" : " times were") + " booked. We look forward to serving you.");
    }

    /** The member who booked the slot, or null while it is free. */
    private static Member holder(Store store, String bkItemID, String date, String time) throws Exception {
        for (Member member : store.members.values()) {
            for (JSONObject booking : member.bookings) {
                if (booking.getString("bkItemID").equals(bkItemID) && booking.getString("date").equals(date)
                        && booking.getString("time").equals(time)) {
                    return member;
                }
            }
        }
        return null;
    }

    /** The days that can be booked, yyyyMMdd, from today. */
    private static List<String> days(Store store) throws Exception {
        List<String> days = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < store.seed.getJSONObject("booking").optInt("days", 7); i++) {
            days.add(today.plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE));
        }
        return days;
    }

    private static boolean has(JSONArray times, String time) throws Exception {
        for (int i = 0; i < times.length(); i++) {
            if (times.getString(i).equals(time)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject item(Store store, String bkItemID) throws Exception {
        return store.find("booking", "items", "bkItemID", bkItemID);
    }

}
