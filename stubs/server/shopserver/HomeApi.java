/*
 * Part of the shop server stand-in (see ShopServer): the home page of homeView2. Data: seed.home
 * ({"contact": header, contact and end-row words; "menu": [{"menuName","menuType","menuVar1"}];
 * "sections": [{"type" (shop, book, blog or coupon),"title","var1","ids": [ids of that area's
 * seed things]}]}); the cards are made from seed.shop.items, seed.booking.categories, seed.blog.list
 * and seed.coupons.list, an id found in none of them gives no card. A word with a Chinese copy beside
 * it ("<key>Chi": contact words, menuNameChi, titleChi) is answered in Chinese for languge stringChi.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomeApi {

    static void register(ShopServer server) {
        server.on("getHomeType2.php", HomeApi::home);
    }

    /** [[member], menu, bookings {yyyyMMdd: [Hmm]}, contact, sections]. */
    static String home(Call call) throws Exception {
        JSONObject home = call.store.seed.getJSONObject("home");
        boolean chinese = call.lang().equals("stringChi");
        Member member = call.member();
        JSONArray memberInfo = new JSONArray();
        if (member != null || call.guest()) {
            memberInfo.put(new JSONObject()
                    .put("memberId", member == null ? "" : String.valueOf(member.id))
                    .put("memberNickName", member == null ? "" : member.nickname)
                    .put("memRemPoint", member == null ? "0" : String.valueOf(member.points)));
        }
        JSONArray menu = new JSONArray();
        for (JSONObject item : call.store.list("home", "menu")) {
            menu.put(words(item, chinese));
        }
        JSONArray sections = new JSONArray();
        for (JSONObject section : call.store.list("home", "sections")) {
            JSONArray cards = new JSONArray();
            JSONArray ids = section.getJSONArray("ids");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject card = card(call.store, section.getString("type"), ids.getString(j));
                if (card != null) {
                    cards.put(card);
                }
            }
            sections.put(new JSONObject().put("type", section.getString("type"))
                    .put("title", words(section, chinese).getString("title"))
                    .put("var1", section.optString("var1")).put("array", cards));
        }
        return new JSONArray().put(memberInfo).put(menu).put(bookings(member))
                .put(words(home.getJSONObject("contact"), chinese)).put(sections).toString();
    }

    /** A copy of thing in which, for Chinese, each word that has a "<key>Chi" copy is that copy. */
    private static JSONObject words(JSONObject thing, boolean chinese) throws Exception {
        JSONObject copy = new JSONObject(thing.toString());
        for (Iterator<String> keys = thing.keys(); chinese && keys.hasNext(); ) {
            String key = keys.next();
            if (thing.has(key + "Chi")) {
                copy.put(key, thing.get(key + "Chi"));
            }
        }
        return copy;
    }

    /** The member's bookings by date, each date's times earliest first. */
    private static JSONObject bookings(Member member) throws Exception {
        Map<String, List<Integer>> byDate = new TreeMap<>();
        for (JSONObject booking : member == null ? new ArrayList<JSONObject>() : member.bookings) {
            byDate.computeIfAbsent(booking.getString("date"), d -> new ArrayList<>())
                    .add(Integer.parseInt(booking.getString("time")));
        }
        JSONObject dates = new JSONObject();
        for (Map.Entry<String, List<Integer>> date : byDate.entrySet()) {
            date.getValue().sort(Comparator.naturalOrder());
            JSONArray times = new JSONArray();
            for (int time : date.getValue()) {
                times.put(String.valueOf(time));
            }
            dates.put(date.getKey(), times);
        }
        return dates;
    }

    /** The card of the seed thing id of the section's type: its id key, title, text and image. */
    private static JSONObject card(Store store, String type, String id) throws Exception {
        if (type.equals("shop")) {
            JSONObject item = store.find("shop", "items", "itemID", id);
            return item == null ? null : new JSONObject().put("itemID", id).put("title", item.getString("name"))
                    .put("text", store.seed.getJSONObject("shop").optString("currency") + " " + Store.money(item.getDouble("price")))
                    .put("image", "shopitem_" + id + "_1");
        }
        if (type.equals("book")) {
            JSONObject category = store.find("booking", "categories", "bkIndexID", id);
            return category == null ? null : new JSONObject().put("bkIndexID", id)
                    .put("title", category.optString("bkIndexName")).put("text", category.optString("bkIndexDetail"))
                    .put("image", "bk_index_" + id);
        }
        if (type.equals("blog")) {
            JSONObject blog = store.find("blog", "list", "blogID", id);
            return blog == null ? null : new JSONObject().put("blogID", id)
                    .put("blogVideoLink", blog.optString("blogVideoLink"))
                    .put("title", blog.optString("blogTopic")).put("text", blog.optString("blogDetail"))
                    .put("image", "blog_" + id);
        }
        JSONObject coupon = store.find("coupons", "list", "cpID", id);
        return coupon == null ? null : new JSONObject().put("cpID", id).put("title", coupon.getString("cpTopic"))
                .put("text", coupon.optString("cpDetail")).put("image", "cp_" + id);
    }

}
