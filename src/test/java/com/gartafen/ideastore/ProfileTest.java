/*
 * Robolectric tests for the profile settings screen, the about-us screen, the multiple-choice
 * quiz, the blog feed list and the video screen. Each test builds a fresh activity with
 * Robolectric.buildActivity and checks it through public fields, started intents, the latest
 * dialog and toasts. Sign-in state, preferences and the test server come from the inherited
 * ShopTest, so a test must sign in and write preferences before it builds the screen that reads
 * them. The helpers build the profile screen and wait for its loading dialog to close, send
 * touches, press dialog buttons and drain the main looper, and read the class an intent targets.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import shopserver.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, about us, quiz, blog feed and video. */
public class ProfileTest extends ShopTest {

    private profile_setting profile() {
        // setup() takes the activity through create, start and resume, so its loading has begun by
        // the time the instance is returned.
        profile_setting screen = Robolectric.buildActivity(profile_setting.class).setup().get();
        // Waiting for the progress dialog to close means the member data has arrived, so tf1, tf3
        // and tf4 hold loaded values rather than placeholders.
        waitFor(() -> !screen.dialog.isShowing());
        return screen;
    }

    private static void touch(View view) {
        // Sends a lone ACTION_DOWN at (1,1) with no matching UP. The profile tests rely on this
        // down event to make updatebutton visible.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Draining the main looper runs whatever the click posted, so started activities and
        // dialogs can be asserted straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(Intent intent) {
        // getComponent() is null for an implicit intent, so this suits only explicitly targeted
        // intents such as the ones these tests check.
        return intent.getComponent().getClassName();
    }

    @Test
    public void profileShowsTheMemberAndUpdatesTheNickname() {
        profile_setting guest = profile();
        // With no one signed in, the nickname field shows "-" and the button offers to log in.
        assertEquals("-", guest.tf1.getText().toString());
        assertEquals(guest.getString(R.string.profile_login), guest.LoginButton.getText().toString());

        Member member = signIn("amy+shop@mail.com");
        // Points are set on the server's member before the screen loads, so 120 is what the screen
        // receives.
        member.points = 120;
        // homeViewType "2" is why confirming the update dialog opens homeView2 at the end of this
        // test.
        prefs().edit().putString("homeViewType", "2").commit();
        profile_setting screen = profile();
        assertEquals("Tester", screen.tf1.getText().toString());
        assertEquals("120 " + screen.getString(R.string.profile_mem_point_unit), screen.tf3.getText().toString());
        // This is the tier text the screen shows for a member with 120 points.
        assertEquals("Silver member", screen.tf4.getText().toString());

        touch(screen.tf1);
        assertEquals(View.VISIBLE, screen.updatebutton.getVisibility());
        // The ampersand, space and percent sign check that the nickname reaches the server
        // unchanged.
        screen.tf1.setText("Tom & Jerry 100%");
        screen.updatebutton.performClick();
        waitForText(screen, screen.getString(R.string.Profile_Updated));
        assertEquals("Tom & Jerry 100%", member.nickname);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(homeView2.class.getName(), name(started(screen)));
    }

    @Test
    public void nicknameUpdateRefusedSaysItCannotUpdate() {
        Member member = signIn("85291234567");
        profile_setting screen = profile();
        touch(screen.tf1);
        // A blank nickname of one space is refused.
        screen.tf1.setText(" ");
        screen.updatebutton.performClick();
        waitForText(screen, screen.getString(R.string.Profile_cannot_update));
        dialog().dismiss();
        // Once the member's code changes on the server, even a valid nickname is refused, and the
        // stored nickname stays "Tester".
        member.code = "654321";
        screen.tf1.setText("Neo");
        screen.updatebutton.performClick();
        waitForText(screen, screen.getString(R.string.Profile_cannot_update));
        assertEquals("Tester", member.nickname);
    }

    @Test
    public void languageSignOutAndTermsFromTheProfile() {
        signIn("85291234567");
        profile_setting screen = profile();
        // imageButton6 stores "zh" as the language and confirms the change in Chinese. Confirming
        // the dialog then opens homeView, because this test sets no homeViewType.
        screen.findViewById(R.id.imageButton6).performClick();
        assertEquals("zh", prefs().getString("lang", ""));
        assertTrue(visibleTexts(screen).contains("語言已更新"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(homeView.class.getName(), name(started(screen)));
        // A home screen built after the change renders its labels and its no-points text in
        // Chinese.
        homeView2 home = Robolectric.buildActivity(homeView2.class).setup().get();
        waitForText(home, "仍未有積分");
        assertTrue(visibleTexts(home).containsAll(List.of("更多", "店內新貨", "主頁")));

        signIn("amy+shop@mail.com");
        // On the sign-out dialog it is the negative button that goes ahead. The start of
        // member_Join is awaited because it happens after the sign-out completes.
        screen.findViewById(R.id.button4).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(member_Join.class.getName(), name(started(screen)));
        // The default "x" makes the assertion pass only when "Unm" is still stored as an empty
        // string, not when the key is missing.
        assertEquals("", prefs().getString("Unm", "x"));

        // The terms handler ignores its view argument, so null is enough to open
        // profile_TermsView.
        screen.goTocClick(null);
        assertEquals(profile_TermsView.class.getName(), name(started(screen)));
    }

    /**
     * Simulates choosing a photo: tapping the head icon starts a pick activity for a result. An
     * 8x8 PNG is then written to a temp file, and its file Uri is delivered back as RESULT_OK.
     */
    private void pickPicture(profile_setting screen) throws Exception {
        screen.headIcon.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;

        File file = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void pickedPictureShowsAndIsUploadedAsTheMembersIcon() throws Exception {
        Member member = signIn("85291234567");
        profile_setting screen = profile();
        pickPicture(screen);
        // The upload is stored under "105_memicon_" followed by the member id.
        waitFor(() -> server.store.pictures.containsKey("105_memicon_" + member.id));
        waitFor(() -> screen.getString(R.string.profile_photo_updated).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withNoNetworkUpdateDoesNothingAndAPickedPictureSaysItFailed() throws Exception {
        signIn("85291234567");
        // The server is stopped before the screen is built, so the first load shows the no-network
        // message.
        server.stop();
        profile_setting screen = profile();
        assertTrue(visibleTexts(screen).contains(screen.getString(R.string.nonetwork_word)));
        dialog().dismiss();
        touch(screen.tf1);
        screen.tf1.setText("Neo");
        screen.updatebutton.performClick();
        // With no network, tapping update shows no progress dialog at all.
        assertFalse(screen.dialog.isShowing());
        pickPicture(screen);
        waitFor(() -> screen.getString(R.string.profile_photo_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutUsShowsTheFieldsAndMapAndContactsTheShop() throws Exception {
        // The language is set before the screen is built, so the Chinese shop name and phone label
        // are expected.
        prefs().edit().putString("lang", "zh").commit();
        about_us screen = Robolectric.buildActivity(about_us.class).setup().get();
        waitForText(screen, "創意小店");
        assertEquals("電話：2123 4567", screen.tf4.getText().toString());
        // mMap is private, so reflection reads the map the screen set up.
        Field field = about_us.class.getDeclaredField("mMap");
        field.setAccessible(true);
        GoogleMap map = (GoogleMap) field.get(screen);
        // The marker and the camera target are compared to the shop's coordinates within 1e-4
        // degrees.
        assertEquals(22.2819, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(114.1586, map.getCameraPosition().target.longitude, 1e-4);

        // Tapping the phone field starts ACTION_CALL with the spaces removed: "2123 4567" becomes
        // "tel:21234567".
        tap(screen.tf4);
        Intent call = started(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:21234567", call.getDataString());
        assertNull(started(screen));

        tap(screen.tf5);
        // When no app can handle the tf5 action, the screen reports "No App installed."
        waitForText(screen, "No App installed.");

        tap(screen.tf6);
        // The mail intent arrives wrapped in another intent under EXTRA_INTENT. The
        // scheme-specific part of its mailto Uri is the bare address.
        Intent mail = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@ideastore.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Question from the app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(started(screen));
    }

    /** A finger's tap: down, a small move and up. */
    private static void tap(View view) {
        // All three events share one down time and land at (1,2), so the view sees one gesture.
        // touch() sends only the down event.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 1, 2, 0));
        }
    }

    @Test
    public void quizGoesOnOnlyAfterAChoiceAndEndsWithTheResult() {
        mcQuestionList screen = Robolectric.buildActivity(mcQuestionList.class).setup().get();
        waitForText(screen, "How many days ahead");
        // Pressing go before any choice does not advance; the header still shows the first
        // question.
        screen.goButton.performClick();
        assertTrue(screen.headText2.getText().toString().contains("How many days ahead"));

        // One choice per question across three questions, of which the result counts two as right.
        int[] picks = {1, 1, 2};
        for (int pick : picks) {
            ListView list = screen.list;
            // The row view comes straight from the adapter rather than the list's children, and
            // the adapter's selected index must follow the click.
            list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
            assertEquals(pick, screen.adapter.selected);
            screen.goButton.performClick();
        }
        Intent intent = started(screen);
        assertEquals("2 / 3", intent.getStringExtra("result"));
        // The result screen built from the final intent shows the same score string.
        mcQuestionResult result = Robolectric.buildActivity(mcQuestionResult.class, intent).setup().get();
        assertEquals("2 / 3", ((TextView) result.findViewById(R.id.resultText)).getText().toString());
    }

    @Test
    public void blogShowsThePostAskedForFirstAndAVideoPostOpensTheVideo() {
        // comeInBlogID "1" asks for post 1. The asserted order shows that post first, followed by
        // the others.
        Intent intent = new Intent(context(), feedsList.class).putExtra("comeInBlogID", "1");
        feedsList screen = Robolectric.buildActivity(feedsList.class, intent).setup().get();
        // The adapter is set only after the feed loads, so rows cannot be read before then.
        waitFor(() -> screen.list.getAdapter() != null);
        ListView list = screen.list;
        String[] topics = {"New season items", "Foot massage tips", "How we cut hair"};
        for (int i = 0; i < topics.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(topics[i], ((TextView) row.findViewById(R.id.feedTopic)).getText().toString());
            // Only the third post, the video one, shows the feedVideo marker.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.feedVideo).getVisibility());
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping a post without a video starts nothing.
        assertNull(started(screen));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent video = started(screen);
        assertEquals(feedsYoutube.class.getName(), name(video));

        // feedsYoutube opens the YouTube watch URL in a VIEW intent on creation and finishes
        // itself at once.
        feedsYoutube player = Robolectric.buildActivity(feedsYoutube.class, video).setup().get();
        Intent view = started(player);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", view.getDataString());
        assertTrue(player.isFinishing());
    }
}
