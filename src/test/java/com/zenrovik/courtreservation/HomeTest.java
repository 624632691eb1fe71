package com.zenrovik.courtreservation;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 home, J4 sign-in by mobile, J5 active-reservation check, J6 app update, J7 first-push alert. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsSlidesNewsContactsAndUserAndItsButtonsWork() {
        signIn(ALI);
        MainActivityTabbar main = openMain(new Intent());
        assertEquals("کاربر گرامی خوش آمدید.", lastToast());
        View home = home(main).getView();
        RecyclerView news = home.findViewById(R.id.recyclerHome);
        await("home data", () -> news.getAdapter().getItemCount() > 0);
        assertEquals(5, news.getAdapter().getItemCount());
        assertEquals("علی رضایی", text(home, R.id.user_name));

        ViewPager slider = home.findViewById(R.id.viewPager);
        assertEquals(2, slider.getAdapter().getCount());
        home.findViewById(R.id.img_right).performClick();
        assertEquals(1, slider.getCurrentItem());
        home.findViewById(R.id.img_left).performClick();
        assertEquals(0, slider.getCurrentItem());

        home.findViewById(R.id.image_telegram).performClick();
        assertEquals("https://t.me/example", nextStarted(main).getDataString());
        home.findViewById(R.id.image_insta).performClick();
        assertEquals("https://instagram.com/example", nextStarted(main).getDataString());

        advance(100);
        tap(news, 0);
        Intent detail = nextStarted(main);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("نسخه جدید برنامه", detail.getStringExtra("title"));

        home.findViewById(R.id.imgNewReserve).performClick();
        Intent reserve = nextStarted(main);
        assertEquals(SansSelectActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("0", reserve.getStringExtra("complexId"));

        View select = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentComplexSelect).findFirst().get().getView();
        home.findViewById(R.id.image_class).performClick();
        assertEquals(4, main.getViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, select.findViewById(R.id.relative_classList).getVisibility());
        main.getViewPager().setCurrentItem(0);
        home.findViewById(R.id.image_reserve).performClick();
        assertEquals(4, main.getViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, select.findViewById(R.id.relative_complexList).getVisibility());
    }

    @Test
    public void failedLoadOffersTryAgainAndPullRefreshesAgain() throws Exception {
        signIn(ALI);
        context().getSharedPreferences("key", Context.MODE_PRIVATE).edit().putString("accessToken", "stale-token").commit();
        MainActivityTabbar main = openMain(new Intent());
        View home = home(main).getView();
        View noNet = home.findViewById(R.id.noNet);
        await("the no-network panel and a renewed token", () -> noNet.getVisibility() == View.VISIBLE
                && !context().getSharedPreferences("key", Context.MODE_PRIVATE).getString("accessToken", "").equals("stale-token"));

        home.findViewById(R.id.tryAgain).performClick();
        RecyclerView news = home.findViewById(R.id.recyclerHome);
        await("home data", () -> news.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, noNet.getVisibility());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        spinnerSettled(swipe);
        await("the refresh to finish", () -> !swipe.isRefreshing());
    }

    @Test
    public void signedOutUserSignsInByMobile() {
        MainActivityTabbar main = openMain(registerNewDevice());
        View home = home(main).getView();
        await("the sign-in link", () -> text(home, R.id.user_name).equals("ورود"));
        // the update offer comes 2 s after Home opens; let it come before this screen closes
        await("the update offer", () -> shownDialog(R.id.btn_dialogYes) != null);

        home.findViewById(R.id.active).performClick();
        Dialog login = shownDialog(R.id.edt_mobile);
        EditText mobile = login.findViewById(R.id.edt_mobile);
        login.findViewById(R.id.txtView_yes).performClick();
        assertEquals("وارد کردن شماره همراه الزامی است.", lastToast());
        mobile.setText("0912123456");
        login.findViewById(R.id.txtView_yes).performClick();
        assertEquals("شماره همراه اشتباه است.", lastToast());

        mobile.setText("09121234567");
        login.findViewById(R.id.txtView_yes).performClick();
        await("the code dialog", () -> shownDialog(R.id.edt_Code) != null);
        Dialog verify = shownDialog(R.id.edt_Code);
        String code = server.lastCode("989121234567");
        ((EditText) verify.findViewById(R.id.edt_Code)).setText(code.equals("00000") ? "11111" : "00000");
        verify.findViewById(R.id.txtView_yes).performClick();
        await("the wrong-code message", () -> "کد تایید صحیح نیست.".equals(lastToast()));

        home.findViewById(R.id.user_name).performClick();
        shownDialog(R.id.edt_mobile).findViewById(R.id.txtView_yes).performClick();
        await("the code dialog", () -> shownDialog(R.id.edt_Code) != null);
        ((EditText) verify.findViewById(R.id.edt_Code)).setText(server.lastCode("989121234567"));
        verify.findViewById(R.id.txtView_yes).performClick();
        Intent again = awaitStarted(main, MainActivityTabbar.class);

        View signedIn = home(openMain(again)).getView();
        await("the signed-in name", () -> text(signedIn, R.id.user_name).equals("علی رضایی"));
    }

    @Test
    public void activeShowsTheServersReservationMessage() {
        signIn(ALI);
        View home = home(openMain(new Intent())).getView();
        await("home data", () -> text(home, R.id.user_name).equals("علی رضایی"));
        home.findViewById(R.id.active).performClick();
        await("the server's message", () -> "شما رزرو فعالی ندارید.".equals(lastToast()));
    }

    @Test
    public void newerVersionDownloadsAndStartsTheInstaller() throws Exception {
        signIn(ALI);
        MainActivityTabbar main = openMain(new Intent());
        await("the update dialog", () -> shownDialog(R.id.btn_dialogYes) != null);
        shownDialog(R.id.btn_dialogYes).findViewById(R.id.btn_dialogYes).performClick();

        Intent ask = awaitStarted(main, PermissionsActivity.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app()).grantPermissions(storage);
        PermissionsActivity permissions = start(PermissionsActivity.class, ask);
        nextStarted(permissions);  // drop the system permission request it records, so that the next started one is the installer
        permissions.onRequestPermissionsResult(1, storage, new int[]{0, 0});

        final Intent[] install = new Intent[1];
        await("the installer", () -> (install[0] = nextStarted(main)) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        assertEquals("content://com.zenrovik.courtreservation.provider/external_files/Gotenis.apk", install[0].getDataString());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "Gotenis.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/update.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void firstPushAlertOpensTheNamedScreen() {
        MainActivityTabbar main = openMain(registerNewDevice());
        Dialog alert = shownDialog(R.id.txtView_title);
        assertEquals("به سامانه رزرو سالن خوش آمدید. رزروهای خود را از این بخش ببینید.", text(alert.getWindow().getDecorView(), R.id.txtView_title));
        alert.findViewById(R.id.txtView_yes).performClick();
        assertEquals(ReserveListActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        openMain(new Intent());
        assertEquals(1, shownDialogs(R.id.txtView_title).size());
    }

    /** Runs the launcher for a new device, as the program does; returns its intent for the main screen. */
    private Intent registerNewDevice() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(5000);
        return awaitStarted(splash, MainActivityTabbar.class);
    }

    private static MainActivityTabbar openMain(Intent intent) {
        return start(MainActivityTabbar.class, intent);
    }

    private static FragmentHome home(MainActivityTabbar main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentHome) {
                return (FragmentHome) fragment;
            }
        }
        throw new AssertionError("no home page");
    }

    private static List<Dialog> shownDialogs(int viewId) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    /** The showing dialog that holds the view, or null. */
    private static Dialog shownDialog(int viewId) {
        for (Dialog dialog : shownDialogs(viewId)) {
            if (dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Robolectric doesn't draw, so the spinner's animation never ends: call the listener as its end does. */
    private static void spinnerSettled(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, 810, 0));
    }
}
