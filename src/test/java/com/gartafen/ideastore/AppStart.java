/*
 * Runs the app end to end under Robolectric. startServer launches ShopServer in a separate JVM and
 * waits for its port, run opens member_Join and follows the intents each screen starts, and
 * stopServer ends the process. Between screens, settle drains the main looper until it stays idle,
 * so replies and view updates land before the texts are printed. The walk stops after ten screens
 * or at the first screen that starts no explicit activity, and the last screen plus any open
 * dialog are drawn into target/screen.png.
 */
package com.gartafen.ideastore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric, its host here, against the shop
 * server stand-in, started as its own process. It opens the launcher activity, follows each activity the app starts as a
 * device would until the screens settle, prints what each screen shows and saves the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ShopTest {

    private Process serverProcess;

    @Override
    public void startServer() throws Exception {
        // Uses the same java binary and class path as the test, so the server runs the compiled
        // ShopServer. Its stderr is merged into stdout so the echo thread prints both.
        serverProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "shopserver.ShopServer").redirectErrorStream(true).start();
        Thread echo = new Thread(() -> new BufferedReader(new InputStreamReader(serverProcess.getInputStream()))
                .lines().forEach(line -> System.out.println("[server] " + line)));
        // Runs as a daemon so the echo thread cannot keep the JVM alive after the tests finish.
        echo.setDaemon(true);
        echo.start();
        // Polls the port up to 100 times, 100 ms apart, for about 10 seconds; a successful connect
        // means the server is listening. If the port never opens, the method returns anyway.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", ShopServer.PORT)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    @Override
    public void stopServer() {
        serverProcess.destroy();
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(member_Join.class).setup().get();
        for (int screen = 0; screen < 10; screen++) {
            settle();
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + visibleTexts(activity));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   (dialog open)");
            }
            Intent next = started(activity);
            // An intent without a component, or no intent at all, ends the walk.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The next activity is built with the intent that started it, so its extras reach it.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centers the dialog over the screen: with a 480-pixel-wide screen and a
            // 400-pixel-wide dialog, the shift is 40 pixels.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screen.png");
        // Creates target if it is missing so the file can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /** Lets the screen's requests answer and its views update, until nothing changes for a while. */
    private void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 25; ) {
            // busy is read before idle() runs the queued tasks, and any busy round resets the
            // count. The loop therefore ends only after 25 quiet rounds in a row, which takes at
            // least about one second.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(40);
        }
    }
}
