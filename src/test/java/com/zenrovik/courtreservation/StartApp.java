/*
 * Runs the app's real start path under Robolectric and reports what it shows instead of asserting
 * on content. It builds SplashActivity, advances the main looper until the splash asks to start
 * another activity, then builds MainActivityTabbar from that intent and lets it settle. show
 * prints each visible, non-empty TextView text and draws the decor view into a PNG named after the
 * step. The Thread.sleep calls next to idleFor give wall-clock time to work on other threads,
 * which idleFor does not advance.
 */
package com.zenrovik.courtreservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the launcher activity, then the main screen it
 * opens, against the backend replacement (which must be running). Prints what the screens show
 * and saves screenshots in target/screens. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        show("splash", splash);
        Intent next = null;
        // Up to 500 rounds of 100 ms looper time, about 50 simulated seconds, stopping as soon as
        // a next started activity appears.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // On timeout the splash is captured again before failing, so the saved screenshot shows
        // its last state.
        if (next == null) {
            show("splash", splash);
            throw new AssertionError("the splash screen did not open the main screen (is the server running?)");
        }
        Activity main = Robolectric.buildActivity(MainActivityTabbar.class, next).setup().get();
        // 100 rounds of 10 ms looper time and 30 ms sleep, about one simulated and three real
        // seconds, let the main screen load before capture.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(30);
        }
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ") ===");
        print(root);
        // Math.max keeps the bitmap at least 1x1, since createBitmap throws for a zero width or
        // height when the view was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown is false if the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
