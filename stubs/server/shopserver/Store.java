/* Part of the shop server stand-in (see ShopServer): the seed data and all state, in memory. */
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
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

    public JSONObject order(String orderID) {
        for (JSONObject order : orders) {
            if (order.optString("orderID").equals(orderID)) {
                return order;
            }
        }
        return null;
    }
}
