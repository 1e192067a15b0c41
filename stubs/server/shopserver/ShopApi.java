/*
 * Part of the shop server stand-in (see ShopServer): the product list with its search, types and
 * sub-types, a product's detail with its add-ons, adding to the member's cart and the QR check of
 * a product id. Data: seed.shop.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ShopApi {

    static void register(ShopServer server) {
        server.on("marketList.php", ShopApi::list);
        server.on("marketAddCart.php", ShopApi::addCart);
        server.on("marketItemDetail.php", ShopApi::detail);
        server.on("marketItemCheck.php", call -> item(call.store, call.param("itemID")) == null ? "0"
                : item(call.store, call.param("itemID")).getString("itemID"));
    }

    static JSONObject shop(Store store) throws Exception {
        return store.seed.getJSONObject("shop");
    }

    static JSONObject item(Store store, String itemID) throws Exception {
        return store.find("shop", "items", "itemID", itemID);
    }

    /** The member's cart lines of the request's sub-shop. */
    private static int cartCount(Member member, String subShop) throws Exception {
        int count = 0;
        for (JSONObject line : member == null ? new ArrayList<JSONObject>() : member.cart) {
            count += line.optString("subShop").equals(subShop) ? 1 : 0;
        }
        return count;
    }

    /** The name of type typeID, or of its sub-type subTypeID when that is given. */
    private static String typeName(Store store, String typeID, String subTypeID) throws Exception {
        JSONArray types = shop(store).getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getString("typeID").equals(typeID)) {
                JSONArray subTypes = type.getJSONArray("subTypes");
                for (int j = 0; subTypeID != null && j < subTypes.length(); j++) {
                    if (subTypes.getJSONObject(j).getString("subTypeID").equals(subTypeID)) {
                        return subTypes.getJSONObject(j).getString("name");
                    }
                }
                return subTypeID == null ? type.getString("name") : "";
            }
        }
        return "";
    }

    /**
     * [ [row of two: itemID1, itemDetail1 (name), itemDetail12 (detail), itemPriceCurr1, itemPrice1,
     * itemPriceOrg1, and the same ending in 2, "" when the row has one], {shopTitle, shopStyle,
     * cartTotal}, [], [all, type names], [{type name: [sub-type names]}], [{itemType}: all, types],
     * {type name: [{itemType2}]} ]. searchWord is found in name or detail, searchWord2 is a type name,
     * searchWord3 a sub-type name; only products of the subShop are listed.
     */
    static String list(Call call) throws Exception {
        JSONObject shop = shop(call.store);
        JSONArray items = shop.getJSONArray("items");
        String word = call.param("searchWord").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String type = typeName(call.store, item.getString("typeID"), null);
            String subType = typeName(call.store, item.getString("typeID"), item.getString("subTypeID"));
            if (item.getString("subShop").equals(call.param("subShop"))
                    && (item.getString("name") + " " + item.getString("detail")).toLowerCase().contains(word)
                    && (call.param("searchWord2").isEmpty() || call.param("searchWord2").equals(type))
                    && (call.param("searchWord3").isEmpty() || call.param("searchWord3").equals(subType))) {
                found.add(item);
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = 0; i < found.size(); i += 2) {
            JSONObject row = new JSONObject();
            for (int half = 1; half <= 2; half++) {
                JSONObject item = i + half - 1 < found.size() ? found.get(i + half - 1) : null;
                row.put("itemID" + half, item == null ? "" : item.getString("itemID"))
                        .put("itemDetail" + half, item == null ? "" : item.getString("name"))
                        .put("itemDetail" + half + "2", item == null ? "" : item.getString("detail"))
                        .put("itemPriceCurr" + half, item == null ? "" : shop.getString("currency"))
                        .put("itemPrice" + half, item == null ? "" : Store.money(item.getDouble("price")))
                        .put("itemPriceOrg" + half, item == null ? "" : Store.money(item.getDouble("orgPrice")));
            }
            rows.put(row);
        }
        JSONObject head = new JSONObject().put("shopTitle", shop.getString("title"))
                .put("shopStyle", shop.getString("style"))
                .put("cartTotal", String.valueOf(cartCount(call.member(), call.param("subShop"))));
        String all = call.lang().equals("stringChi") ? "全部" : "All";
        JSONArray typeNames = new JSONArray().put(all);
        JSONArray typeCells = new JSONArray().put(new JSONObject().put("itemType", all));
        JSONObject subTypeNames = new JSONObject();
        JSONObject subTypeCells = new JSONObject();
        JSONArray types = shop.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            String name = types.getJSONObject(i).getString("name");
            JSONArray subTypes = types.getJSONObject(i).getJSONArray("subTypes");
            JSONArray names = new JSONArray();
            JSONArray cells = new JSONArray();
            for (int j = 0; j < subTypes.length(); j++) {
                names.put(subTypes.getJSONObject(j).getString("name"));
                cells.put(new JSONObject().put("itemType2", subTypes.getJSONObject(j).getString("name")));
            }
            typeNames.put(name);
            typeCells.put(new JSONObject().put("itemType", name));
            subTypeNames.put(name, names);
            subTypeCells.put(name, cells);
        }
        return new JSONArray().put(rows).put(head).put(new JSONArray()).put(typeNames)
                .put(new JSONArray().put(subTypeNames)).put(typeCells).put(subTypeCells).toString();
    }

    /**
     * Adds itemID with the add-ons addOn (comma-separated ids of that product) to the member's
     * cart: the cart count of the sub-shop, "had" when the same line is there, "outofstock", or
     * "fail" for a guest, a wrong pair or an unknown product or add-on.
     */
    static String addCart(Call call) throws Exception {
        Member member = call.member();
        JSONObject item = item(call.store, call.param("itemID"));
        if (member == null || item == null) {
            return "fail";
        }
        List<String> known = new ArrayList<>();
        JSONArray addOns = item.optJSONArray("addOns");
        for (int i = 0; addOns != null && i < addOns.length(); i++) {
            known.add(addOns.getJSONObject(i).getString("addOnID"));
        }
        String addOn = call.param("addOn");
        for (String id : addOn.isEmpty() ? new String[0] : addOn.split(",")) {
            if (!known.contains(id)) {
                return "fail";
            }
        }
        if (item.getInt("stock") <= 0) {
            return "outofstock";
        }
        for (JSONObject line : member.cart) {
            if (line.getString("itemID").equals(item.getString("itemID")) && line.optString("addOn").equals(addOn)
                    && line.optString("subShop").equals(call.param("subShop"))) {
                return "had";
            }
        }
        member.cart.add(new JSONObject().put("cartID", String.valueOf(call.store.nextId()))
                .put("itemID", item.getString("itemID")).put("qty", 1).put("addOn", addOn)
                .put("subShop", call.param("subShop")));
        return String.valueOf(cartCount(member, call.param("subShop")));
    }

    /**
     * [ {itemID, itemName, itemDetail, itemPrice, itemPriceOrg, itemPriceCurr, stock},
     * [{addOnID, addOnName, addOnPrice}] ], or [] for an unknown product.
     */
    static String detail(Call call) throws Exception {
        JSONObject item = item(call.store, call.param("itemID"));
        if (item == null) {
            return "[]";
        }
        JSONArray addOns = new JSONArray();
        JSONArray seedAddOns = item.optJSONArray("addOns");
        for (int i = 0; seedAddOns != null && i < seedAddOns.length(); i++) {
            JSONObject addOn = seedAddOns.getJSONObject(i);
            addOns.put(new JSONObject().put("addOnID", addOn.getString("addOnID"))
                    .put("addOnName", addOn.getString("name")).put("addOnPrice", Store.money(addOn.getDouble("price"))));
        }
        JSONObject head = new JSONObject().put("itemID", item.getString("itemID"))
                .put("itemName", item.getString("name")).put("itemDetail", item.getString("detail"))
                .put("itemPrice", Store.money(item.getDouble("price"))).put("itemPriceOrg", Store.money(item.getDouble("orgPrice")))
                .put("itemPriceCurr", shop(call.store).getString("currency")).put("stock", item.getInt("stock"));
        return new JSONArray().put(head).put(addOns).toString();
    }
}
