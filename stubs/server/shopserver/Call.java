/* Part of the shop server stand-in (see ShopServer): one request's parameters and its member. */
package shopserver;

import java.util.Map;

public class Call {
    public final Store store;
    private final Map<String, String> params;

    Call(Store store, Map<String, String> params) {
        this.store = store;
        this.params = params;
    }

    /** The parameter's value, "" when the request has none. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** True when memberName and loginPW are both empty. */
    public boolean guest() {
        return param("memberName").isEmpty() && param("loginPW").isEmpty();
    }

    /** The member whose memberName and loginPW match, or null for a guest or a wrong pair. */
    public Member member() {
        Member member = store.members.get(param("memberName"));
        return member != null && member.code.equals(param("loginPW")) ? member : null;
    }

    /** The app's language as the request names it: "stringChi" for Chinese, else "stringEng" or none. */
    public String lang() {
        return param("languge");
    }
}
