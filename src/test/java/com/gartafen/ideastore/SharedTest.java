/*
 * Tests three shared app helpers against the shop server that ShopTest starts before each test:
 * the MyHttp callback for an answered and an unanswered request, MainActivity.checklogIn with and
 * without a stored sign-in, and the error and redirect dialogs. The request helper blocks in
 * waitFor until the delegate has filled answer. The answer field must therefore be cleared between
 * requests.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.gartafen.ideastore.controller.ErrorDialogHandler;
import com.gartafen.ideastore.controller.RedirectDialogController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared helpers: MyHttp requests, the sign-in check and the two dialog helpers. */
public class SharedTest extends ShopTest {

    /**
     * Holds the delegate's output and tag as one pair. It stays null until the delegate runs,
     * which is the condition request waits on.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();

    private void request(String path, String tag) {
        MyHttp http = new MyHttp();
        http.delegate = (output, t) -> answer.set(new Object[]{output, t});
        // The address is R.string.link plus the path. The tag goes in as the second execute
        // argument and should come back unchanged as the delegate's t.
        http.execute(context().getString(R.string.link) + path, tag);
        waitFor(() -> answer.get() != null);
    }

    @Test
    public void answeredRequestHandsOnTheBodyAsSentAndFailedOneNull() {
        // The unencoded space is sent as the callers write it; the body keeps its own line end.
        server.on("sharedEcho.php", call -> "[" + call.param("q") + "]\n");
        // The space stays unencoded, and the server echoes q in brackets. Comparing the whole body
        // shows the trailing newline survives.
        request("sharedEcho.php?q=two words", "7");
        assertEquals("[two words]\n", answer.get()[0].toString());
        assertEquals("7", answer.get()[1]);

        // Without this reset, waitFor in request would return at once with the previous pair.
        answer.set(null);
        // No handler is registered for this page, yet the delegate still runs: output is null
        // while the tag "8" still arrives.
        request("noSuchPage.php", "8");
        assertNull(answer.get()[0]);
        assertEquals("8", answer.get()[1]);
    }

    @Test
    public void checklogInOpensSignInOnlyWhenSignedOut() {
        // Nothing is stored in the Login preferences yet, so checklogIn returns false and opens
        // member_Join with loginOrOpen set to "login".
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(MainActivity.checklogIn(activity));
        Intent intent = started(activity);
        assertEquals(member_Join.class.getName(), intent.getComponent().getClassName());
        assertEquals("login", intent.getStringExtra("loginOrOpen"));

        // signIn stores Unm and Psw. The earlier intent was already taken at 56, so null here
        // means nothing new was started.
        signIn("alice");
        assertTrue(MainActivity.checklogIn(activity));
        assertNull(started(activity));
    }

    @Test
    public void errorAndRedirectDialogsShowAndWork() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ErrorDialogHandler(activity.getSupportFragmentManager()).showError("Card number is wrong");
        // showError goes through the fragment manager, so the main looper is idled to let pending
        // work run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(activity).contains(context().getString(R.string.validationErrors)));
        assertTrue(visibleTexts(activity).contains("Card number is wrong"));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button and idling again should leave the error dialog closed.
        error.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShowing());

        RedirectDialogController redirect = new RedirectDialogController(activity);
        redirect.showDialog("http://127.0.0.1:8765/verify?id=5");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(activity).contains(context().getString(R.string.verify)));
        // Clicking the link view should start an ACTION_VIEW intent carrying exactly the address
        // given to showDialog.
        dialog.findViewById(R.id.tv_link_redirect).performClick();
        Intent view = started(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8765/verify?id=5", view.getDataString());
        redirect.dismissDialog();
        assertFalse(dialog.isShowing());
    }
}
