/*
 * Part of the shop server stand-in (see ShopServer): purchase records, the QR codes of paid items,
 * referrals and point QR codes. seed.records holds "pointCodes" ([{"pointID","name","points"}]),
 * "referPoints" ({"referrer","referred"}: points the code's owner and the new member each get) and
 * "qrValidDays" (days after the order that an item's QR codes stay open). A paid order's item gets
 * qrCount (seed.shop.items) codes per unit, kept on the order's item as "qrCodes"
 * ([{"qrID","qrRadomNum","redeemed" (boolean, set when the shop redeems it)}]).
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class RecordApi {

    static void register(ShopServer server) {
        server.on("getShopRecord.php", RecordApi::records);
        server.on("getShopRecordDetail.php", RecordApi::detail);
        server.on("referList.php", RecordApi::referList);
        server.on("referAdd.php", RecordApi::referAdd);
        server.on("makePoint.php", RecordApi::makePoint);
    }

    /** [[{orderID, orderTitle, orderDate, orderPaidStatus, shopCurr, totalprice, orderPayType, ordePaidRef}]], newest first. */
    static String records(Call call) throws Exception {
        Member member = call.member();
        JSONArray rows = new JSONArray();
        for (int i = call.store.orders.size() - 1; member != null && i >= 0; i--) {
            JSONObject order = call.store.orders.get(i);
            if (order.optString("memberName").equals(member.name)) {
                rows.put(new JSONObject().put("orderID", order.getString("orderID")).put("orderTitle", title(order))
                        .put("orderDate", order.optString("date")).put("orderPaidStatus", order.optString("status"))
                        .put("shopCurr", order.optString("currency")).put("totalprice", String.valueOf(order.opt("total")))
                        .put("orderPayType", order.optString("payType")).put("ordePaidRef", ref(order)));
            }
        }
        return new JSONArray().put(rows).toString();
    }

    /** The order's own title (deposit, subscription), else the names of its items. */
    private static String title(JSONObject order) throws Exception {
        if (!order.optString("title").isEmpty()) {
            return order.optString("title");
        }
        StringBuilder names = new StringBuilder();
        JSONArray items = order.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            names.append(i > 0 ? ", " : "").append(items.getJSONObject(i).optString("name"));
        }
        return names.toString();
    }

    /**
     * [{"result","orderID","orderRef","orderPaidStatus","shopCurr","totalprice"}, [{"Var1" name and
     * quantity, "Var2" amount, "Var3" style (add-ons), "Var4" QR codes [{"qrID","qrRadomNum","qrStatus"}]},
     * then a line for the shipping choice and one for the coupon's discount when there is one]].
     */
    static String detail(Call call) throws Exception {
        Member member = call.member();
        JSONObject order = call.store.order(call.param("orderID"));
        if (member == null || order == null || !order.optString("memberName").equals(member.name)) {
            return new JSONArray().put(new JSONObject().put("result", "fail").put("orderID", "")).put(new JSONArray()).toString();
        }
        String currency = order.optString("currency");
        boolean paid = order.optString("status").equals("Paid");
        JSONArray lines = new JSONArray();
        JSONArray items = order.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray qr = new JSONArray();
            for (JSONObject code : paid ? qrCodes(call.store, item) : new ArrayList<JSONObject>()) {
                qr.put(new JSONObject().put("qrID", code.getString("qrID")).put("qrRadomNum", code.getString("qrRadomNum"))
                        .put("qrStatus", code.optBoolean("redeemed") ? "redeemed" : expired(call.store, order) ? "expired" : "open"));
            }
            lines.put(line(item.optString("name") + " x " + item.optInt("qty"),
                    currency + " " + Store.money(item.optDouble("price") * item.optInt("qty")), item.optString("style"), qr));
        }
        if (order.has("shipping")) {
            lines.put(line(order.getString("shipping"), currency + " " + Store.money(order.optDouble("shipPrice", 0)), "", new JSONArray()));
        }
        if (order.optDouble("discount", 0) > 0) {
            lines.put(line(order.optString("coupon"), currency + " -" + Store.money(order.getDouble("discount")), "", new JSONArray()));
        }
        JSONObject head = new JSONObject().put("result", "done").put("orderID", order.getString("orderID"))
                .put("orderRef", ref(order))
                .put("orderPaidStatus", order.optString("status")).put("shopCurr", currency)
                .put("totalprice", String.valueOf(order.opt("total")));
        return new JSONArray().put(head).put(lines).toString();
    }

    private static JSONObject line(String name, String amount, String style, JSONArray qr) throws Exception {
        return new JSONObject().put("Var1", name).put("Var2", amount).put("Var3", style).put("Var4", qr);
    }

    /** The payment's ref, "#<orderID>" while there is none. */
    private static String ref(JSONObject order) throws Exception {
        String paidRef = order.optString("paidRef");
        return paidRef.isEmpty() ? "#" + order.getString("orderID") : paidRef;
    }

    /** The item's codes, made the first time they are asked for: qrCount of the product per unit. */
    private static List<JSONObject> qrCodes(Store store, JSONObject item) throws Exception {
        if (!item.has("qrCodes")) {
            JSONObject product = ShopApi.item(store, item.optString("itemID"));
            int count = product == null ? 0 : product.optInt("qrCount") * item.optInt("qty");
            JSONArray codes = new JSONArray();
            Random random = new Random();
            for (int i = 0; i < count; i++) {
                codes.put(new JSONObject().put("qrID", String.valueOf(store.nextId()))
                        .put("qrRadomNum", String.format("%06d", random.nextInt(1000000))).put("redeemed", false));
            }
            item.put("qrCodes", codes);
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < item.getJSONArray("qrCodes").length(); i++) {
            list.add(item.getJSONArray("qrCodes").getJSONObject(i));
        }
        return list;
    }

    private static boolean expired(Store store, JSONObject order) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(order.getString("date"));
        long days = store.seed.getJSONObject("records").optLong("qrValidDays");
        return date.getTime() + days * 24 * 3600 * 1000 < System.currentTimeMillis();
    }

    /** [[{refID, memberNickName, refTime, refFromGet}]]: the members who entered my code. */
    static String referList(Call call) throws Exception {
        Member member = call.member();
        JSONArray rows = new JSONArray();
        for (Member other : call.store.members.values()) {
            if (member != null && member.name.equals(other.referredBy)) {
                rows.put(new JSONObject().put("refID", String.valueOf(other.id))
                        .put("memberNickName", other.nickname.isEmpty() ? other.name : other.nickname)
                        .put("refTime", other.referredAt)
                        .put("refFromGet", String.valueOf(referPoints(call.store, "referrer"))));
            }
        }
        return new JSONArray().put(rows).toString();
    }

    /**
     * The member enters referFrom, another member's code (the sign-in name that the profile and the
     * member QR code show, or the memberId), once: {"result","topic","msg"}.
     */
    static String referAdd(Call call) throws Exception {
        Member member = call.member();
        Member from = null;
        String code = call.param("referFrom").trim();
        for (Member other : call.store.members.values()) {
            if ((other.name.equals(code) || String.valueOf(other.id).equals(code)) && other.verified) {
                from = other;
            }
        }
        if (member == null) {
            return Store.answer("fail", "Sign in", "Please sign in first.");
        } else if (member.referredBy != null) {
            return Store.answer("fail", "Referral", "You have already entered a referral code.");
        } else if (from == null || from == member) {
            return Store.answer("fail", "Referral", "This is not a member code that you can use.");
        }
        int mine = referPoints(call.store, "referred");
        member.referredBy = from.name;
        member.referredAt = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        member.points += mine;
        from.points += referPoints(call.store, "referrer");
        return Store.answer("done", "Referral", "Thank you! You got " + mine + " points.");
    }

    private static int referPoints(Store store, String who) throws Exception {
        JSONObject points = store.seed.getJSONObject("records").optJSONObject("referPoints");
        return points == null ? 0 : points.optInt(who);
    }

    /** [{"result","topic","msg"}]: adds the points of point QR code pointID to the member. */
    static String makePoint(Call call) throws Exception {
        Member member = call.member();
        JSONObject point = call.store.find("records", "pointCodes", "pointID", call.param("pointID"));
        if (member == null) {
            return new JSONArray().put(new JSONObject(Store.answer("fail", "Sign in", "Please sign in to get points."))).toString();
        } else if (point == null) {
            return new JSONArray().put(new JSONObject(Store.answer("fail", "Points", "This point code is not known."))).toString();
        }
        member.points += point.optInt("points");
        return new JSONArray().put(new JSONObject(Store.answer("done", point.optString("name"),
                point.optInt("points") + " points added. You have " + member.points + " points."))).toString();
    }

}
