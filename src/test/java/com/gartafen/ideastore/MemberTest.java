/*
 * Drives member_Join, the opening and sign-in screen, through the notice check, the code request
 * and its verification, the profile questions and the language buttons, and also covers the terms
 * screen (profile_TermsView) and the sub-shop choice (subshopTypeSelect). The server's "notice"
 * seed object decides which path the opening takes, and each test edits it before opening a
 * screen. The screens post delayed steps, so the helpers advance the main looper in 50 ms slices
 * (later, startedClass) rather than idling once. The sign-in helpers must run in this order:
 * signInScreen, requestCode, typeCode, and then answer once for each question.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening, sign-up and sign-in, language, terms and the sub-shop choice. */
public class MemberTest extends ShopTest {

    /**
     * The six single-character boxes of the verification code, in typing order. typeCode and the
     * wrong-code check both walk them in this order.
     */
    private static final int[] CODE_BOXES = {R.id.codeinput1, R.id.codeinput2, R.id.codeinput3,
            R.id.codeinput4, R.id.codeinput5, R.id.codeinput6};

    private JSONObject notice() throws Exception {
        return server.store.seed.getJSONObject("notice");
    }

    private member_Join open(Intent intent) {
        return Robolectric.buildActivity(member_Join.class, intent).setup().get();
    }

    /** Lets the screen's delayed steps and animations run. */
    private void later(long millis) {
        // Steps the clock 50 ms per pass and rounds up, so 1200 gives 24 steps and 120 gives 3
        // steps (150 ms). Small steps let each delayed post and animation frame run at its own
        // time instead of all at once.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dialog dismissed earlier reads as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * With no dialog showing, getButton is called on null and throws, which fails the test at the
     * tap that expected a dialog.
     */
    private void press(int which) {
        ((AlertDialog) shownDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class the activity goes on to, letting its delayed steps run meanwhile. */
    private String startedClass(Activity activity) {
        // Each poll advances the clock 50 ms through later, so a delayed startActivity gets its
        // chance to run between checks.
        waitFor(() -> {
            later(50);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return started(activity).getComponent().getClassName();
    }

    /** The app opened as the launcher does, then the sign-in screen as MainActivity.checklogIn opens it. */
    private member_Join signInScreen() throws Exception {
        // Turning notisShow off keeps the notice dialog from appearing, so the opening screen goes
        // straight on to another activity. That started intent is then reopened as the sign-in
        // screen. checklogIn answering false confirms that no member is signed in yet.
        notice().put("notisShow", "No");
        member_Join opening = open(new Intent(context(), member_Join.class));
        startedClass(opening);
        assertFalse(MainActivity.checklogIn(opening));
        return open(started(opening));
    }

    /** Types the address into the sign-in field as the user does, and agrees to the terms. */
    private void requestCode(member_Join screen, String address) {
        // A touch-down on the field comes before the typing, and the get-code button must be
        // VISIBLE afterwards. The positive button of the dialog that follows is the agreement to
        // the terms. The wait ends once verifiresult holds more than one character, which is the
        // screen's answer to the request.
        EditText field = screen.findViewById(R.id.namrtftf);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.setText(address);
        View getCode = screen.findViewById(R.id.gecodebuton);
        assertEquals(View.VISIBLE, getCode.getVisibility());
        getCode.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ((TextView) screen.findViewById(R.id.verifiresult)).getText().length() > 1);
    }

    /** The user's tap on a box (Robolectric keeps the activity's current focus apart). */
    private void focus(member_Join screen, View box) {
        box.requestFocus();
        shadowOf(screen).setCurrentFocus(box);
    }

    private void typeCode(member_Join screen, String code) {
        // Focus moves to each box before its character goes in, in CODE_BOXES order. A code
        // shorter than six characters throws in substring.
        for (int i = 0; i < 6; i++) {
            EditText box = screen.findViewById(CODE_BOXES[i]);
            focus(screen, box);
            box.setText(code.substring(i, i + 1));
        }
    }

    /**
     * Types the answer to the current profile question into codeinput7 and submits it with
     * imageButton7.
     */
    private void answer(member_Join screen, String text) {
        EditText field = screen.findViewById(R.id.codeinput7);
        focus(screen, field);
        field.setText(text);
        screen.findViewById(R.id.imageButton7).performClick();
    }

    private String question(member_Join screen) {
        return ((TextView) screen.findViewById(R.id.verifiresult2)).getText().toString();
    }

    @Test
    public void openingShowsTheNoticeThenGoesHome() throws Exception {
        // Opening with the default notice shows the notice detail in a dialog, sets prefs "lang"
        // to the device language and starts nothing until the positive button is pressed. That
        // press leads to homeView2 and stores homeViewType "2".
        member_Join screen = open(new Intent(context(), member_Join.class));
        waitFor(() -> shownDialog() != null);
        assertTrue(visibleTexts(screen).contains(notice().getString("notisDetail")));
        assertEquals(Locale.getDefault().getLanguage(), prefs().getString("lang", ""));
        assertNull(shadowOf(screen).peekNextStartedActivity());

        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(homeView2.class.getName(), startedClass(screen));
        assertEquals("2", prefs().getString("homeViewType", ""));
    }

    @Test
    public void signUpBySmsGoesThroughCodeAndQuestions() throws Exception {
        member_Join screen = signInScreen();
        // An eight-digit number with no place code is accepted and answers SMSsent. The server
        // then holds a member under that same number, and that member's code is typed next.
        requestCode(screen, "91234567");
        assertEquals(screen.getString(R.string.SMSsent),
                ((TextView) screen.findViewById(R.id.verifiresult)).getText().toString());
        Member member = server.store.members.get("91234567");

        // The right code stores the number in "Unm" and the code in "Psw", then asks the name
        // question.
        typeCode(screen, member.code);
        waitFor(() -> question(screen).equals("What is your name?"));
        assertEquals("91234567", prefs().getString("Unm", ""));
        assertEquals(member.code, prefs().getString("Psw", ""));
        // Each answer moves to the next question only after a delay, so later(1200) waits before
        // the question is read. After "Amy", the gender question shows "Female". Clicking
        // imageButton62 and then submitting leads on, and the year answer completes sign-up,
        // leaving the member with nickname "Amy", var2 "F", var3 "1990" and verified.
        answer(screen, "Amy");
        later(1200);
        assertEquals("Are you male or female?", question(screen));
        assertEquals("Female", ((TextView) screen.findViewById(R.id.textView262)).getText().toString());
        screen.findViewById(R.id.imageButton62).performClick();
        screen.findViewById(R.id.imageButton7).performClick();
        later(1200);
        assertEquals("What is your year of birth?", question(screen));
        answer(screen, "1990");

        assertEquals(homeView2.class.getName(), startedClass(screen));
        assertEquals("Amy", member.nickname);
        assertEquals("F", member.profile.getString("var2"));
        assertEquals("1990", member.profile.getString("var3"));
        assertTrue(member.verified);
    }

    @Test
    public void wrongCodeShowsTheMessageAndClearsTheBoxes() throws Exception {
        member_Join screen = signInScreen();
        requestCode(screen, "91234567");
        String code = server.store.members.get("91234567").code;
        // Changing only the first digit guarantees a wrong code: "123456" becomes "223456", and
        // any other first digit becomes "1". The screen then clears all six boxes, leaves "Unm"
        // empty and keeps the member unverified.
        typeCode(screen, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));

        waitFor(() -> ((TextView) screen.findViewById(R.id.verifiresult)).getText().toString()
                .startsWith("Wrong verification code"));
        for (int box : CODE_BOXES) {
            assertEquals("", ((EditText) screen.findViewById(box)).getText().toString());
        }
        assertEquals("", prefs().getString("Unm", ""));
        assertFalse(server.store.members.get("91234567").verified);
    }

    @Test
    public void backFromTheCodeStepGoesToTheNumberThenLeaves() throws Exception {
        member_Join screen = signInScreen();
        requestCode(screen, "91234567");
        // Back from the code step returns to the number entry without finishing, and a second back
        // finishes the activity.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void knownMemberWithANameGoesStraightHome() throws Exception {
        // A member who is already verified and named skips the questions. The right code shows the
        // Welcome text, puts the nickname in codeinput7, keeps the code as "Psw", records a
        // deviceToken in the profile and goes home.
        Member member = server.store.member("91234567");
        member.nickname = "Amy";
        member.verified = true;
        member_Join screen = signInScreen();
        requestCode(screen, "91234567");

        typeCode(screen, member.code);
        waitFor(() -> question(screen).equals(screen.getString(R.string.Welcome)));
        assertEquals(homeView2.class.getName(), startedClass(screen));
        assertEquals("Amy", ((TextView) screen.findViewById(R.id.codeinput7)).getText().toString());
        assertEquals(member.code, prefs().getString("Psw", ""));
        assertTrue(member.profile.has("deviceToken"));
    }

    @Test
    public void languageButtonsChangeTheLanguage() throws Exception {
        member_Join screen = signInScreen();
        ListView places = screen.findViewById(R.id.smsplacelist);

        // imageButton6 switches to Chinese without reopening the screen, changing prefs "lang",
        // the resources' locale, the place list labels and the get-code button text. imageButton5
        // switches back to English.
        screen.findViewById(R.id.imageButton6).performClick();
        assertEquals("zh", prefs().getString("lang", ""));
        assertEquals("zh", screen.getResources().getConfiguration().locale.getLanguage());
        assertEquals("香港 +852", ((News) places.getAdapter().getItem(0)).getKey1());
        assertEquals("取得驗證碼", text(screen, R.id.gecodebuton));

        screen.findViewById(R.id.imageButton5).performClick();
        assertEquals("en", prefs().getString("lang", ""));
        assertEquals("Hong Kong +852", ((News) places.getAdapter().getItem(0)).getKey1());
    }

    @Test
    public void termsAgreeToggleEnablesTheButton() throws Exception {
        // The agree button starts disabled. Each tap on imageView73 toggles both the button and
        // prefs "seeTOC", between "Yes" and empty. Pressing the enabled button opens member_Join
        // and finishes the terms screen.
        Activity terms = Robolectric.buildActivity(profile_TermsView.class).setup().get();
        waitForText(terms, "1. Membership is free.");
        View agree = terms.findViewById(R.id.imageView73);
        View button = terms.findViewById(R.id.button29);
        assertFalse(button.isEnabled());

        agree.performClick();
        assertTrue(button.isEnabled());
        assertEquals("Yes", prefs().getString("seeTOC", ""));
        agree.performClick();
        assertFalse(button.isEnabled());
        assertEquals("", prefs().getString("seeTOC", ""));

        agree.performClick();
        button.performClick();
        assertEquals(member_Join.class.getName(), startedClass(terms));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void subShopChoiceSetsTheTypeThenGoesHome() {
        // pickType1 sets shopSubType to an empty string rather than removing it, which the "x"
        // default proves, while pickType2 sets "1". Both go to homeView2 because homeViewType is
        // "2".
        prefs().edit().putString("homeViewType", "2").putString("shopSubType", "1").commit();
        Activity select = Robolectric.buildActivity(subshopTypeSelect.class).setup().get();
        select.findViewById(R.id.member_pickType1).performClick();
        assertEquals("", prefs().getString("shopSubType", "x"));
        assertEquals(homeView2.class.getName(), startedClass(select));

        select.findViewById(R.id.member_pickType2).performClick();
        assertEquals("1", prefs().getString("shopSubType", ""));
        assertEquals(homeView2.class.getName(), startedClass(select));
    }

    /**
     * Each step keeps the notice edits of the steps before it, so order matters. The closed-app
     * step sets appOpen "No" on top of notisShow "No", and the later steps set appOpen back to
     * "Yes".
     */
    @Test
    public void openingBranchesOnTheNotice() throws Exception {
        // Home view type other than "2": homeView.
        notice().put("notisShow", "No").put("appOtherInfo1", "1");
        assertEquals(homeView.class.getName(), startedClass(open(new Intent(context(), member_Join.class))));

        // App closed: the message, then the screen closes.
        notice().put("appOpen", "No");
        member_Join closed = open(new Intent(context(), member_Join.class));
        waitForText(closed, closed.getString(R.string.app_close_msg_detail));
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing the message's button finishes the screen and starts nothing.
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).peekNextStartedActivity());

        // Login needed and not signed in: the sign-in fields.
        notice().put("appOpen", "Yes").put("logInRequest", "Yes");
        member_Join login = open(new Intent(context(), member_Join.class));
        waitFor(() -> login.findViewById(R.id.phoneParent).getVisibility() == View.VISIBLE);
        // later(500) gives any delayed step time to start an activity, so the null check shows
        // that none comes, not merely none yet.
        later(500);
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Signed in, waiting for the admin's approval: the message; approved: home.
        Member member = signIn("91234567");
        member_Join waiting = open(new Intent(context(), member_Join.class));
        waitForText(waiting, waiting.getString(R.string.login_need_admin_msg));
        assertNull(shadowOf(waiting).peekNextStartedActivity());
        // Adding the member's name to the notice's approved list is enough for the next opening to
        // go to homeView.
        notice().getJSONArray("approved").put(member.name);
        assertEquals(homeView.class.getName(), startedClass(open(new Intent(context(), member_Join.class))));

        // A notice that can't be read: the no-network message.
        server.on("Notis_get.php", call -> "busy");
        member_Join unreadable = open(new Intent(context(), member_Join.class));
        waitForText(unreadable, unreadable.getString(R.string.nonetwork_word));
    }

    @Test
    public void bothTypesListAndSmsPlaceChangeTheSignInName() throws Exception {
        // With appLogInType "Both", the login type list is shown. Its first entry switches the
        // field to an address, the request answers SMSsent_email, and the member is kept under the
        // address itself.
        notice().put("appLogInType", "Both");
        member_Join screen = signInScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loginTypeParentView).getVisibility());
        ListView types = screen.findViewById(R.id.loginTypelist);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        requestCode(screen, "amy@example.com");
        assertEquals(screen.getString(R.string.SMSsent_email),
                ((TextView) screen.findViewById(R.id.verifiresult)).getText().toString());
        assertTrue(server.store.members.containsKey("amy@example.com"));

        notice().put("appLogInType", "SMS");
        member_Join sms = signInScreen();
        // Choosing place 1 in the SMS place list shows "+853". The member key then becomes 853
        // joined to the number, "85361234567".
        sms.findViewById(R.id.smsPickBtn).performClick();
        ListView places = sms.findViewById(R.id.smsplacelist);
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        assertEquals("+853", ((TextView) sms.findViewById(R.id.smsplaceSelected)).getText().toString());
        requestCode(sms, "61234567");
        assertTrue(server.store.members.containsKey("85361234567"));
    }

    @Test
    public void emptyAnswerShowsTheReminder() throws Exception {
        member_Join screen = signInScreen();
        requestCode(screen, "91234567");
        typeCode(screen, server.store.members.get("91234567").code);
        waitFor(() -> question(screen).equals("What is your name?"));

        // An empty answer shows please_fill_requested_information, stays on the name question and
        // stores no var1.
        answer(screen, "");
        waitForText(screen, screen.getString(R.string.please_fill_requested_information));
        assertEquals("What is your name?", question(screen));
        assertFalse(server.store.members.get("91234567").profile.has("var1"));
    }
}
