/*
 * Part of the shop server stand-in (see ShopServer): the opening notice, sign-up and sign-in by
 * a code sent by SMS or mail (written to standard output, the gateway's stand-in), registration
 * answers and nickname, admin approval, push registration, sign-out and the terms text.
 * Data: seed.notice.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

public class MemberApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ShopServer server) {
        server.on("Notis_get.php", MemberApi::notice);
        server.on("memregister2.php", MemberApi::sendCode);
        server.on("memVerify.php", MemberApi::verify);
        server.on("changeProfile.php", MemberApi::changeProfile);
        server.on("checkLoginApprove.php", call -> {
            Member member = call.member();
            JSONArray approved = notice(call.store).getJSONArray("approved");
            boolean done = false;
            for (int i = 0; member != null && member.verified && i < approved.length(); i++) {
                done |= approved.getString(i).equals(member.name);
            }
            return new JSONObject().put("result", done ? "done" : "waiting").toString();
        });
        server.on("memRegPN.php", call -> {
            Member member = call.member();
            if (member != null) {
                member.profile.put("deviceToken", call.param("deviceToken"));
                member.profile.put("devicePhoneID", call.param("devicePhoneID"));
            }
            return "done";
        });
        server.on("memLogOut.php", call -> {
            Member member = call.member();
            if (member == null) {
                return "fail";
            }
            member.profile.remove("deviceToken");
            return "done";
        });
        server.on("deClare.php", call -> notice(call.store).getString("terms"));
    }

    private static JSONObject notice(Store store) throws Exception {
        return store.seed.getJSONObject("notice");
    }

    /** [ {notice, app open, login needed, home view type, login type}, [SMS places] ]. */
    private static String notice(Call call) throws Exception {
        JSONObject notice = notice(call.store);
        JSONObject head = new JSONObject();
        for (String key : new String[]{"notisShow", "notisTopic", "notisDetail", "appOpen",
                "logInRequest", "appOtherInfo1", "appLogInType"}) {
            head.put(key, notice.getString(key));
        }
        return new JSONArray().put(head).put(notice.getJSONArray("smsPlaces")).toString();
    }

    /** The sign-in name: the SMS place goes before the number unless it is 852 (or mail). */
    private static String memberName(String name, String smsPlace) {
        return smsPlace.isEmpty() || smsPlace.equals("852") ? name : smsPlace + name;
    }

    private static String sendCode(Call call) throws Exception {
        String given = call.param("memberName").trim();
        JSONObject answer = new JSONObject();
        if (given.isEmpty()) {
            answer.put("result", "Please enter your phone number or e-mail address.");
            return new JSONArray().put(answer).toString();
        }
        String name = memberName(given, call.param("smsplace"));
        boolean known = call.store.members.containsKey(name);
        Member member = call.store.member(name);
        member.code = String.format("%06d", RANDOM.nextInt(1000000));
        System.out.println((name.contains("@") ? "Mail to " : "SMS to +") + name
                + ": your verification code is " + member.code);

        boolean chinese = call.param("languge").equals("stringChi");
        JSONArray questions = new JSONArray();
        JSONArray seedQuestions = notice(call.store).getJSONArray("questions");
        for (int i = 0; i < seedQuestions.length(); i++) {
            JSONObject question = new JSONObject(seedQuestions.getJSONObject(i).toString());
            question.put("string", question.getString(chinese ? "stringChi" : "stringEng"));
            questions.put(question);
        }
        answer.put("result", known ? "done resent" : "Registration is completed!");
        answer.put("var", questions);
        return new JSONArray().put(answer).toString();
    }

    /** Right code: [{"name": nickname, or "user" while there is none}]; wrong: a plain message. */
    private static String verify(Call call) throws Exception {
        Member member = call.store.members.get(call.param("memberName"));
        String code = call.param("verfyCode");
        if (member == null || member.code == null || code.isEmpty() || !member.code.equals(code)) {
            return "Wrong verification code, please try again.";
        }
        member.verified = true;
        String name = member.nickname.isEmpty() ? "user" : member.nickname;
        return new JSONArray().put(new JSONObject().put("name", name)).toString();
    }

    /** Stores the answers var1, var2, ...; var1 is the nickname, which may not be empty. */
    private static String changeProfile(Call call) throws Exception {
        Member member = call.member();
        if (member == null || !member.verified || call.param("var1").trim().isEmpty()) {
            return "fail";
        }
        for (int i = 1; !call.param("var" + i).isEmpty(); i++) {
            member.profile.put("var" + i, call.param("var" + i));
        }
        member.nickname = call.param("var1").trim();
        return "done";
    }
}
