package com.zenrovik.courtreservation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement for each test and helps to wait for the app's network callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String ALI = "seed-token-ali";        // full profile, wallet 500000
    public static final String MARYAM = "seed-token-maryam";  // full profile, wallet 20000

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(URI.create(RetrofitClientInstance.BASE_URL).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a seeded user's token as a registered device would hold it. */
    protected static void signIn(String token) {
        context().getSharedPreferences("key", Context.MODE_PRIVATE).edit()
                .putString("accessToken", token).putBoolean("register", true)
                .putString("deviceId", token.equals(ALI) ? "SEEDDEVICE000001" : "SEEDDEVICE000002").commit();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive from other threads). */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one asked to start next, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent awaitStarted(Activity activity, Class<?> target) {
        final Intent[] found = new Intent[1];
        await(target.getSimpleName() + " to start", () -> {
            Intent next = nextStarted(activity);
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(target.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's custom toast (Utility.showToastMessage), or of a plain one. */
    protected static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.txtToast) != null) {
            return text(view, R.id.txtToast);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
