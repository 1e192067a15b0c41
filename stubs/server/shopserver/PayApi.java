/*
 * Part of the shop server stand-in (see ShopServer): paying orders. seed.payment holds the pay types
 * ("types": {"paytypeName","paytypeVar1" (the key or client id)}), what a deposit is for ("customForWhat")
 * and the subscription plans ("subTopic" by language, "subs": {"paySubNameEng","paySubNameChi",
 * "paySubCurr","paySubAmount","paySubStripeName"}). A payment the client reports is recorded on its order;
 * checking it with the provider is the provider's part and is not rebuilt.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class PayApi {

    static void register(ShopServer server) {
        server.on("marketgetPayInfo.php", PayApi::info);
        server.on("paymentOrderAdd.php", PayApi::orderAdd);
        server.on("getPaymentSubList.php", PayApi::subList);
        server.on("payment/payment.php", PayApi::stripe);
        server.on("payment/paymentDone.php", call -> pay(call, call.param("paymentType"), call.param("paymentKey")));
        server.on("payment/payment_alipay.php", PayApi::alipay);
        server.on("payment/payment_alipay_done.php", call -> pay(call, "alipay", call.param("completeCode")));
    }

    /**
     * [{cartTotalPrice, shopCurr, shopCurrForPayment, customForWhat}, [pay type, ...]]: the total of the
     * member's unpaid order orderID ("0" when there is none to pay), or of nothing for a deposit or plan.
     * A plan (payaction Sub) is a Stripe plan, so it is offered Stripe alone.
     */
    static String info(Call call) throws Exception {
        JSONObject seed = call.store.seed.getJSONObject("payment");
        JSONObject order = unpaid(call);
        String curr = order != null ? order.getString("currency") : shopCurrency(call);
        JSONObject head = new JSONObject().put("shopCurr", curr).put("shopCurrForPayment", curr)
                .put("cartTotalPrice", order != null ? String.valueOf(order.get("total")) : "0")
                .put("customForWhat", seed.getString("customForWhat"));
        JSONArray types = seed.getJSONArray("types");
        if (call.param("payaction").equals("Sub")) {
            JSONObject stripe = call.store.find("payment", "types", "paytypeName", "stripe");
            types = stripe == null ? new JSONArray() : new JSONArray().put(stripe);
        }
        return new JSONArray().put(head).put(types).toString();
    }

    /** A deposit of amount for the member: the new unpaid order's id, or 0. */
    static String orderAdd(Call call) throws Exception {
        double amount = Store.parse(call.param("amount"));
        if (call.member() == null || amount <= 0) {
            return "0";
        }
        JSONObject order = newOrder(call, amount, shopCurrency(call),
                call.store.seed.getJSONObject("payment").getString("customForWhat"));
        return order.getString("orderID");
    }

    /** {"topic": {"topicWording"}, "type": [plan, ...]}. */
    static String subList(Call call) throws Exception {
        JSONObject seed = call.store.seed.getJSONObject("payment");
        String lang = call.lang().equals("stringChi") ? "stringChi" : "stringEng";
        return new JSONObject().put("topic", new JSONObject().put("topicWording",
                seed.getJSONObject("subTopic").getString(lang))).put("type", seed.getJSONArray("subs")).toString();
    }

    /** A Stripe token (source) for order orderID, or for plan subPlanName when chargeAction is Sub. */
    static String stripe(Call call) throws Exception {
        if (!call.param("chargeAction").equals("Sub")) {
            return pay(call, "stripe", call.param("source"));
        }
        JSONObject plan = call.store.find("payment", "subs", "paySubStripeName", call.param("subPlanName"));
        if (plan == null || call.member() == null || call.param("source").isEmpty()) {
            return "fail";
        }
        JSONObject order = newOrder(call, Store.parse(plan.getString("paySubAmount")),
                plan.getString("paySubCurr"), plan.getString("paySubNameEng"));
        return record(order, "stripe", call.param("source"));
    }

    /** {"result": "done", "orderString": the URL-encoded Alipay order for orderID} or {"result": "fail"}. */
    static String alipay(Call call) throws Exception {
        JSONObject order = unpaid(call);
        if (order == null) {
            return new JSONObject().put("result", "fail").toString();
        }
        String type = call.param("alipayHKorNot").equals("HK") ? "alipayhk" : "alipayprc";
        JSONObject payType = call.store.find("payment", "types", "paytypeName", type);
        String partner = payType == null ? "" : payType.getString("paytypeVar1");
        String orderString = "partner=\"" + partner + "\"&out_trade_no=\"" + order.getString("orderID")
                + "\"&total_fee=\"" + order.get("total") + "\"&currency=\"" + order.getString("currency")
                + "\"&payment_inst=\"" + (type.equals("alipayhk") ? "ALIPAYHK" : "ALIPAYCN") + "\"";
        return new JSONObject().put("result", "done").put("orderString", URLEncoder.encode(orderString, "UTF-8")).toString();
    }

    /** Records the reported payment ref of payType on the member's unpaid order orderID: "done" or "fail". */
    private static String pay(Call call, String payType, String ref) throws Exception {
        JSONObject order = unpaid(call);
        return order == null || ref.isEmpty() ? "fail" : record(order, payType, ref);
    }

    private static String record(JSONObject order, String payType, String ref) throws Exception {
        order.put("status", "Paid").put("payType", payType).put("paidRef", ref);
        return "done";
    }

    /** The signed-in member's order orderID while it is unpaid, else null. */
    private static JSONObject unpaid(Call call) {
        JSONObject order = call.store.order(call.param("orderID"));
        Member member = call.member();
        return order != null && member != null && order.optString("memberName").equals(member.name)
                && order.optString("status").equals("Unpaid") ? order : null;
    }

    private static JSONObject newOrder(Call call, double total, String curr, String title) throws Exception {
        return call.store.addOrder(call.member(), new JSONArray(), total, curr).put("title", title);
    }

    private static String shopCurrency(Call call) throws Exception {
        return call.store.seed.getJSONObject("shop").optString("currency");
    }

}
