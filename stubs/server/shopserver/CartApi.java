/*
 * Part of the shop server stand-in (see ShopServer): the member's cart, priced from seed.shop.items,
 * a coupon taken off it, and checkout into an unpaid order. Shipping choices are seed.coupons.shipping
 * ({"shipID","shipName","shipPrice"}).
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CartApi {

    static void register(ShopServer server) {
        server.on("marketcartList.php", CartApi::list);
        server.on("marketUpdateCart.php", CartApi::update);
        server.on("marketOrderAdd.php", CartApi::orderAdd);
    }

    /**
     * [[line, ...], {cartTotalPrice, cartSubTotal, shopCurr, couponOpen, couponID (cpGetID or "0"),
     * cpOrgID, couponName, shipOptions}]. Line: itemID, cartID, quantity, Var1 name, Var2 style,
     * Var3 line total, Var4 the item's picture id, Var5 currency, Var6 unit price.
     */
    static String list(Call call) throws Exception {
        Member member = call.member();
        String curr = call.store.seed.getJSONObject("shop").optString("currency");
        JSONArray lines = new JSONArray();
        double subTotal = 0;
        for (JSONObject line : member == null ? new ArrayList<JSONObject>() : lines(call)) {
            JSONObject priced = priced(call.store, line);
            subTotal += priced.getDouble("price") * line.getInt("qty");
            lines.put(new JSONObject().put("itemID", line.getString("itemID"))
                    .put("cartID", line.getString("cartID")).put("quantity", String.valueOf(line.getInt("qty")))
                    .put("Var1", priced.getString("name")).put("Var2", priced.getString("style"))
                    .put("Var3", Store.money(priced.getDouble("price") * line.getInt("qty")))
                    .put("Var4", line.getString("itemID")).put("Var5", curr + " ")
                    .put("Var6", curr + " " + Store.money(priced.getDouble("price"))));
        }
        JSONObject coupon = member == null ? null : CouponApi.usable(member, call.param("coupon"), subTotal);
        JSONObject head = new JSONObject()
                .put("cartTotalPrice", Store.money(subTotal - CouponApi.discount(coupon, subTotal)))
                .put("cartSubTotal", Store.money(subTotal)).put("shopCurr", curr)
                .put("couponOpen", member != null && CouponApi.anyUsable(member, subTotal) ? "Yes" : "No")
                .put("couponID", coupon == null ? "0" : coupon.getString("cpGetID"))
                .put("cpOrgID", coupon == null ? "" : coupon.getString("cpID"))
                .put("couponName", coupon == null ? "" : coupon.getString("cpTopic"))
                .put("shipOptions", call.store.seed.getJSONObject("coupons").getJSONArray("shipping"));
        return new JSONArray().put(lines).put(head).toString();
    }

    /** Sets cart line cartID to quantity action; 0 or less removes it. {"result": "done" or "fail"}. */
    static String update(Call call) throws Exception {
        Member member = call.member();
        JSONObject found = null;
        for (JSONObject line : member == null ? new ArrayList<JSONObject>() : member.cart) {
            if (line.getString("cartID").equals(call.param("cartID"))) {
                found = line;
            }
        }
        int qty;
        try {
            qty = Integer.parseInt(call.param("action"));
        } catch (NumberFormatException e) {
            found = null;
            qty = 0;
        }
        if (found == null) {
            return new JSONObject().put("result", "fail").toString();
        }
        if (qty <= 0) {
            member.cart.remove(found);
        } else {
            found.put("qty", qty);
        }
        return new JSONObject().put("result", "done").toString();
    }

    /**
     * Turns the cart (of subShop) into an unpaid order with shipping choice shipID and coupon
     * (a cpGetID, may be ""): {"result":"done","orderID"} or {"result":"fail","msg"}.
     */
    static String orderAdd(Call call) throws Exception {
        Member member = call.member();
        JSONObject ship = call.store.find("coupons", "shipping", "shipID", call.param("shipID"));
        List<JSONObject> lines = member == null ? new ArrayList<JSONObject>() : lines(call);
        if (member == null || lines.isEmpty()) {
            return new JSONObject().put("result", "fail").put("msg", "Your cart is empty.").toString();
        } else if (ship == null) {
            return new JSONObject().put("result", "fail").put("msg", "Please choose how to get the items.").toString();
        }
        JSONArray items = new JSONArray();
        double subTotal = 0;
        for (JSONObject line : lines) {
            JSONObject item = priced(call.store, line);
            subTotal += item.getDouble("price") * line.getInt("qty");
            items.put(item);
        }
        JSONObject coupon = CouponApi.usable(member, call.param("coupon"), subTotal);
        double total = subTotal - CouponApi.discount(coupon, subTotal) + ship.optDouble("shipPrice", 0);
        String orderID = call.store.addOrder(member, items, total, call.store.seed.getJSONObject("shop").optString("currency"))
                .put("shipping", ship.getString("shipName")).put("shipPrice", ship.opt("shipPrice"))
                .put("coupon", coupon == null ? "" : coupon.getString("cpTopic"))
                .put("discount", Store.number(CouponApi.discount(coupon, subTotal))).getString("orderID");
        if (coupon != null) {
            coupon.put("used", true);
        }
        member.cart.removeAll(lines);
        return new JSONObject().put("result", "done").put("orderID", orderID).toString();
    }

    /** The member's cart lines of the sub-shop the request names. */
    private static List<JSONObject> lines(Call call) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : call.member().cart) {
            if (line.optString("subShop").equals(call.param("subShop"))) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** A copy of the cart line with the item's name, style and unit price (add-ons included). */
    private static JSONObject priced(Store store, JSONObject line) throws Exception {
        JSONObject item = ShopApi.item(store, line.getString("itemID"));
        if (item == null) {
            item = new JSONObject();
        }
        double price = item.optDouble("price", 0);
        StringBuilder style = new StringBuilder(item.optString("style"));
        JSONArray addOns = item.optJSONArray("addOns");
        for (String addOnID : line.optString("addOn").split(",")) {
            for (int i = 0; addOns != null && i < addOns.length(); i++) {
                if (addOns.getJSONObject(i).getString("addOnID").equals(addOnID)) {
                    price += addOns.getJSONObject(i).optDouble("price", 0);
                    style.append(style.length() > 0 ? ", " : "").append(addOns.getJSONObject(i).getString("name"));
                }
            }
        }
        return new JSONObject(line.toString()).put("name", item.optString("name"))
                .put("price", Store.number(price)).put("style", style.toString());
    }

}
