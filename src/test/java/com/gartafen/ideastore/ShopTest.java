package com.gartafen.ideastore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.Member;
import shopserver.ShopServer;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: a fresh shop server stand-in on the port that R.string.link names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(ShopServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return context().getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    /** A verified member with that name and a nickname, signed in on the device. */
    protected Member signIn(String name) {
        Member member = server.store.member(name);
        member.code = "123456";
        member.verified = true;
        member.nickname = "Tester";
        prefs().edit().putString("Unm", name).putString("Psw", member.code).commit();
        return member;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the activity shows a view whose text contains the given text. */
    protected void waitForText(Activity activity, String text) {
        waitFor(() -> visibleTexts(activity).toString().contains(text));
    }

    /** The texts of the shown views of the activity, and of the dialog open over it. */
    protected List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the activity's TextView with that id. */
    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id inside view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Serves a small PNG as the shop's picture with that name. */
    protected void picture(String name) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.store.pictures.put(name, png.toByteArray());
    }

    /** Waits for the row's picture to load, then reuses the row for another position whose item has none. */
    protected void assertReusedRowDropsThePicture(ListView list, View row, int pictureId, int other) {
        ImageView picture = row.findViewById(pictureId);
        Drawable before = picture.getDrawable();
        waitFor(() -> picture.getDrawable() != before);
        Drawable loaded = picture.getDrawable();
        list.getAdapter().getView(other, row, list);
        assertNotSame(loaded, picture.getDrawable());
    }

    /** The latest dialog shown, as the support AlertDialog the screens build. */
    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The next activity that the given one started, or null. */
    protected Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
