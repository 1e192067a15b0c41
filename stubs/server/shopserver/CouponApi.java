/*
 * Part of the shop server stand-in (see ShopServer): coupons. The shop's coupons are seed.coupons.list
 * ({"cpID","cpTopic","cpDetail","cpUseExpTimeFinal" (yyyy-MM-dd),"cpCost" (points),"cpValue" (money off
 * an order, 0 for a coupon used at the counter),"cpMinSpend"}); a member's are in Member.coupons.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponApi {

    static void register(ShopServer server) {
        server.on("couponList.php", CouponApi::list);
        server.on("couponGetAction.php", CouponApi::get);
        server.on("couponMy.php", CouponApi::mine);
    }

    /** [[[coupon, coupon], [coupon]]]: the shop's coupons in pairs, each with cpMemCanUse. */
    static String list(Call call) throws Exception {
        Member member = call.member();
        JSONArray pairs = new JSONArray();
        JSONArray pair = new JSONArray();
        for (JSONObject coupon : call.store.list("coupons", "list")) {
            if (!coupon.getString("cpTopic").toLowerCase().contains(call.param("searchWord").toLowerCase())) {
                continue;
            }
            JSONObject shown = new JSONObject(coupon.toString());
            shown.put("cpCost", String.valueOf(coupon.optInt("cpCost")));
            shown.put("cpMemCanUse", member != null && taken(member, coupon.getString("cpID")) ? "No" : "Yes");
            pair.put(shown);
            if (pair.length() == 2) {
                pairs.put(pair);
                pair = new JSONArray();
            }
        }
        if (pair.length() > 0) {
            pairs.put(pair);
        }
        return new JSONArray().put(pairs).toString();
    }

    /** Takes coupon couponID for the member, paying its cpCost points: {"result","topic","msg"}. */
    static String get(Call call) throws Exception {
        Member member = call.member();
        JSONObject coupon = call.store.find("coupons", "list", "cpID", call.param("couponID"));
        int cost = coupon == null ? 0 : coupon.optInt("cpCost");
        if (member == null) {
            return Store.answer("fail", "Sign in", "Please sign in to get coupons.");
        } else if (coupon == null || expired(coupon)) {
            return Store.answer("fail", "Coupon", "This coupon is not available.");
        } else if (taken(member, coupon.getString("cpID"))) {
            return Store.answer("fail", coupon.getString("cpTopic"), "You already have this coupon.");
        } else if (member.points < cost) {
            return Store.answer("fail", coupon.getString("cpTopic"),
                    "Not enough points: " + cost + " needed, you have " + member.points + ".");
        }
        member.points -= cost;
        JSONObject mine = new JSONObject(coupon.toString());
        mine.put("cpGetID", String.valueOf(call.store.nextId()));
        mine.put("used", false);
        member.coupons.add(mine);
        return Store.answer("done", coupon.getString("cpTopic"), cost > 0
                ? "Exchanged for " + cost + " points. It is in My coupons." : "The coupon is in My coupons.");
    }

    /** The member's coupons that can be used: all of them (info1=view) or those for this order (amount). */
    static String mine(Call call) throws Exception {
        Member member = call.member();
        JSONArray list = new JSONArray();
        if (member != null) {
            for (JSONObject coupon : member.coupons) {
                boolean shop = call.param("info1").equals("shop");
                if (shop ? forOrder(coupon, Store.parse(call.param("amount"))) : !coupon.getBoolean("used") && !expired(coupon)) {
                    list.put(coupon);
                }
            }
        }
        return list.toString();
    }

    /** The member's coupon cpGetID when it can take money off an order of subTotal, else null. */
    static JSONObject usable(Member member, String cpGetID, double subTotal) throws Exception {
        for (JSONObject coupon : member.coupons) {
            if (coupon.getString("cpGetID").equals(cpGetID) && forOrder(coupon, subTotal)) {
                return coupon;
            }
        }
        return null;
    }

    /** True when the member holds a coupon that can take money off an order of subTotal. */
    static boolean anyUsable(Member member, double subTotal) throws Exception {
        for (JSONObject coupon : member.coupons) {
            if (forOrder(coupon, subTotal)) {
                return true;
            }
        }
        return false;
    }

    /** The money the coupon takes off an order of subTotal. */
    static double discount(JSONObject coupon, double subTotal) {
        return coupon == null ? 0 : Math.min(coupon.optDouble("cpValue", 0), subTotal);
    }

    private static boolean forOrder(JSONObject coupon, double subTotal) throws Exception {
        return !coupon.getBoolean("used") && !expired(coupon) && coupon.optDouble("cpValue", 0) > 0
                && subTotal > 0 && subTotal >= coupon.optDouble("cpMinSpend", 0);
    }

    private static boolean expired(JSONObject coupon) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return coupon.optString("cpUseExpTimeFinal").compareTo(today) < 0;
    }

    private static boolean taken(Member member, String cpID) throws Exception {
        for (JSONObject coupon : member.coupons) {
            if (coupon.getString("cpID").equals(cpID)) {
                return true;
            }
        }
        return false;
    }

}
