/*
 * Part of the shop server stand-in (see ShopServer): the member's profile and picture, the shop's
 * about-us page, the quiz and the blog. Data: seed.about ({"latitude","longitude","rows": the six
 * fields [{"stringEng","stringChi","var1","var2"}], "titles": [{"points","title"}] a member earns by
 * points}), seed.quiz ({"questions": [{"qQuestion","qOption1".., "qAns" (the right option's number)}]})
 * and seed.blog ({"list": [{"blogID","blogTopic","blogDetail","blogVideoLink" (YouTube video id or ""),
 * "blogDate" (yyyy-MM-dd)}]}).
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.List;

public class ProfileApi {

    static void register(ShopServer server) {
        server.on("getProfile.php", ProfileApi::profile);
        server.on("aboutUs.php", ProfileApi::aboutUs);
        server.on("uploadImgaeAndroid.php", ProfileApi::upload);
        server.on("getMcQuestion.php", call -> new JSONArray()
                .put(call.store.seed.getJSONObject("quiz").getJSONArray("questions")).toString());
        server.on("blogList.php", ProfileApi::blogs);
    }

    /** [{memberNickName, memberName, memRemPoint, memTitle, memberId}], [] for a guest or a wrong pair. */
    static String profile(Call call) throws Exception {
        Member member = call.member();
        if (member == null) {
            return "[]";
        }
        String title = "";
        int reached = -1;
        JSONArray titles = call.store.seed.getJSONObject("about").getJSONArray("titles");
        for (int i = 0; i < titles.length(); i++) {
            int points = titles.getJSONObject(i).getInt("points");
            if (points <= member.points && points > reached) {
                reached = points;
                title = titles.getJSONObject(i).getString("title");
            }
        }
        return new JSONArray().put(new JSONObject().put("memberNickName", member.nickname)
                .put("memberName", member.name).put("memRemPoint", String.valueOf(member.points))
                .put("memTitle", title).put("memberId", String.valueOf(member.id))).toString();
    }

    /** 8 rows: latitude, longitude (both in stringEng and stringChi), then the six fields. */
    static String aboutUs(Call call) throws Exception {
        JSONObject about = call.store.seed.getJSONObject("about");
        JSONArray rows = new JSONArray();
        for (String key : new String[]{"latitude", "longitude"}) {
            String value = String.valueOf(about.getDouble(key));
            rows.put(new JSONObject().put("stringEng", value).put("stringChi", value).put("var1", "").put("var2", ""));
        }
        JSONArray fields = about.getJSONArray("rows");
        for (int i = 0; i < fields.length(); i++) {
            rows.put(fields.getJSONObject(i));
        }
        return rows.toString();
    }

    /** Stores the base64 picture image_path as image_name, served then as image/<image_name>.png. */
    static String upload(Call call) {
        String name = call.param("image_name");
        if (name.isEmpty() || call.param("image_path").isEmpty()) {
            return "Please choose a picture.";
        }
        call.store.pictures.put(name, Base64.getMimeDecoder().decode(call.param("image_path")));
        return "done";
    }

    /** [[posts, newest first]]. */
    static String blogs(Call call) throws Exception {
        List<JSONObject> posts = call.store.list("blog", "list");
        posts.sort((a, b) -> b.optString("blogDate").compareTo(a.optString("blogDate")));
        return new JSONArray().put(new JSONArray(posts)).toString();
    }
}
