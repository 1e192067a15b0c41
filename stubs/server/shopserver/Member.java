/* Part of the shop server stand-in (see ShopServer): a member and what the member owns. */
package shopserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Member {
    public final int id;
    /** The sign-in name: the phone number with its SMS place, or the e-mail address. */
    public final String name;
    /** The last code sent; after memVerify.php it is the member's loginPW. */
    public String code;
    public boolean verified;
    public String nickname = "";
    public int points;
    /** Registration answers (var1, var2, ...) and other profile fields. */
    public final JSONObject profile = new JSONObject();
    /**
     * Cart lines: {"cartID","itemID","qty" (int),"addOn" (comma-separated add-on ids, may be ""),
     * "subShop"}. Name, price and the rest come from the product in seed.shop.items.
     */
    public final List<JSONObject> cart = new ArrayList<>();
    /** Coupons taken, as CouponApi keeps them (each with cpGetID, cpID and the coupon's fields). */
    public final List<JSONObject> coupons = new ArrayList<>();
    /** Bookings: each {"date":"yyyyMMdd","time":"Hmm","bkItemID":...}. */
    public final List<JSONObject> bookings = new ArrayList<>();
    /** The member name whose code this member entered (referAdd.php), null until then. */
    public String referredBy;

    Member(int id, String name) {
        this.id = id;
        this.name = name;
    }
    /** When referredBy was set, "yyyy-MM-dd HH:mm" (records area, referAdd.php). */ public String referredAt;
}
