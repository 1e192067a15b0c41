/* Part of the shop server stand-in (see ShopServer): the seed data and all state, in memory. */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** seed.json: one object per area of the shop. */
    public final JSONObject seed;
    public final Map<String, Member> members = new LinkedHashMap<>();
    /**
     * Orders, oldest first. Each: orderID, memberName, items (the cart lines it was made of),
     * total, currency, status ("Unpaid" or "Paid"), payType, paidRef, date ("yyyy-MM-dd HH:mm"),
     * and for a deposit or subscription without items, title.
     */
    public final List<JSONObject> orders = new ArrayList<>();
    /** Uploaded pictures by image name, served as image/<name>.png. */
    public final Map<String, byte[]> pictures = new HashMap<>();
    private int lastId = 1000;

    Store(JSONObject seed) {
        this.seed = seed;
    }

    /** A new number, unique in this server, for ids of members, carts, orders and the like. */
    public int nextId() {
        return ++lastId;
    }

    public Member member(String name) {
        Member member = members.get(name);
        if (member == null) {
            member = new Member(nextId(), name);
            members.put(name, member);
        }
        return member;
    }

    /** The objects of the seed's list area.key, such as list("coupons", "list"). */
    public List<JSONObject> list(String area, String key) throws Exception {
        JSONArray list = seed.getJSONObject(area).getJSONArray(key);
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            all.add(list.getJSONObject(i));
        }
        return all;
    }

    /** The object of the seed's list area.key whose field is value, or null. */
    public JSONObject find(String area, String key, String field, String value) throws Exception {
        JSONArray things = seed.optJSONObject(area) == null ? null : seed.getJSONObject(area).optJSONArray(key);
        for (int i = 0; things != null && i < things.length(); i++) {
            if (things.getJSONObject(i).optString(field).equals(value)) {
                return things.getJSONObject(i);
            }
        }
        return null;
    }

    /** A new unpaid order of the member, added to orders. */
    public JSONObject addOrder(Member member, JSONArray items, double total, String currency) throws Exception {
        JSONObject order = new JSONObject().put("orderID", String.valueOf(nextId())).put("memberName", member.name)
                .put("items", items).put("total", number(total)).put("currency", currency)
                .put("status", "Unpaid").put("payType", "").put("paidRef", "")
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        orders.add(order);
        return order;
    }

    /** The answer {"result","topic","msg"} that the screens show in a dialog. */
    public static String answer(String result, String topic, String msg) throws Exception {
        return new JSONObject().put("result", result).put("topic", topic).put("msg", msg).toString();
    }

    /** A whole amount as an integer, else as it is: 12 for 12.0, 12.5 for 12.5. */
    public static Object number(double value) {
        return value == Math.rint(value) ? (Object) (long) value : (Object) value;
    }

    public static String money(double value) {
        return String.valueOf(number(value));
    }

    /** The number in text, 0 when it is none. */
    public static double parse(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public JSONObject order(String orderID) {
        for (JSONObject order : orders) {
            if (order.optString("orderID").equals(orderID)) {
                return order;
            }
        }
        return null;
    }
}
