package com.zenrovik.courtreservation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement for each test and helps to wait for the app's network callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String ALI = "seed-token-ali";        // full profile, wallet 500000
    public static final String MARYAM = "seed-token-maryam";  // full profile, wallet 20000

    protected BackendServer server;

    /** The screens this test started; closed after it. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /** The update timer of each Home opened by this test, with the time it fires (Home checks for an update 2 s after it opens). */
    private static final Map<Thread, Long> updateTimers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(URI.create(RetrofitClientInstance.BASE_URL).getPort());
    }

    /** Nothing of a test may land in the next one: let Home's update timers fire and all requests answer, then close the screens. */
    @After
    public void stopServer() {
        try {
            await("update checks and requests", () -> updateTimers.entrySet().stream().allMatch(timer -> System.currentTimeMillis() >= timer.getValue()
                    && (timer.getKey().getState() == Thread.State.WAITING || timer.getKey().getState() == Thread.State.TERMINATED)) && quiet());
            for (ActivityController<?> screen : screens) {
                screen.pause().stop().destroy();
            }
        } finally {
            screens.clear();
            updateTimers.clear();
            ((OkHttpClient) RetrofitClientInstance.getClient().callFactory()).connectionPool().evictAll();
            server.stop();
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a seeded user's token as a registered device would hold it. */
    protected static void signIn(String token) {
        prefs().edit()
                .putString("accessToken", token).putBoolean("register", true)
                .putString("deviceId", token.equals(ALI) ? "SEEDDEVICE000001" : "SEEDDEVICE000002").commit();
    }

    /** Runs the main looper until the condition holds (network callbacks arrive from other threads). */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** True when no request is under way and every answer that had arrived has been handled. */
    protected static boolean quiet() {
        Dispatcher calls = ((OkHttpClient) RetrofitClientInstance.getClient().callFactory()).dispatcher();
        boolean none = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        shadowOf(Looper.getMainLooper()).idle();
        return none && calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        if (screen.get() instanceof FragmentActivity) {
            ((FragmentActivity) screen.get()).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View view, Bundle state) {
                    if (fragment instanceof FragmentHome) {
                        updateTimers.put(newestTimer(), System.currentTimeMillis() + 2000);
                    }
                }
            }, false);
        }
        screens.add(screen.setup());
        return screen.get();
    }

    /** The java.util.Timer thread made last (Home makes its update timer last as it makes its view). */
    private static Thread newestTimer() {
        Thread newest = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Timer-\\d+") && (newest == null || serial(thread) > serial(newest))) {
                newest = thread;
            }
        }
        return newest;
    }

    private static int serial(Thread timer) {
        return Integer.parseInt(timer.getName().substring("Timer-".length()));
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

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("key", Context.MODE_PRIVATE);
    }

    /** The page of the tab screen of the given type. */
    protected static <T extends Fragment> T page(MainActivityTabbar main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Adds the page to the screen as a pager adds its first page: marked hidden, then visible, before it is added. */
    protected static <T extends Fragment> T addShownPage(FragmentActivity host, T page) {
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    protected static List<Dialog> shownDialogs(int viewId) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    /** Waits until a showing dialog holds the given view and returns the newest such. */
    protected static Dialog awaitDialog(int viewId) {
        final Dialog[] found = new Dialog[1];
        await("a dialog with " + viewId, () -> {
            for (Dialog dialog : shownDialogs(viewId)) {
                if (dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the row at the position as a finger would (RecyclerItemClickListener reads touches). */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls the list down as a finger would, to refresh it. */
    protected static void pullDown(View swipe) {
        float x = swipe.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 650; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 650, 0));
        advance(1000);
        // The spinner calls the refresh listener from its view's onAnimationEnd, which only a drawn
        // frame calls; Robolectric draws none, so it is called here.
        try {
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(swipe));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
