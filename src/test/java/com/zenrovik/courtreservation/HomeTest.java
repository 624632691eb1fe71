/*
 * Exercises Home in the tab screen: loading its data and reacting to its buttons, retrying after a
 * failed load, signing in by mobile and code, the active-reservation check, downloading an update,
 * and the first-push alert. New-device tests go through the splash screen to get the real intent
 * for the main screen. Signed-in tests store a token first. Home checks for an update 2 s after it
 * opens, so tests either answer that dialog or, in the last one, wait past that moment before
 * finishing.
 */
package com.zenrovik.courtreservation;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, sign-in by mobile, active-reservation check, app update, first-push alert. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsSlidesNewsContactsAndUserAndItsButtonsWork() {
        signIn(ALI);
        MainActivityTabbar main = openMain(new Intent());
        // Opening the main screen as a signed-in user shows the welcome toast straight away,
        // before any reply has arrived.
        assertEquals("کاربر گرامی خوش آمدید.", lastToast());
        View home = page(main, FragmentHome.class).getView();
        RecyclerView news = home.findViewById(R.id.recyclerHome);
        // The test waits for any rows and then asserts exactly 5, so a partial fill fails rather
        // than hangs.
        await("home data", () -> news.getAdapter().getItemCount() > 0);
        assertEquals(5, news.getAdapter().getItemCount());
        assertEquals("علی رضایی", text(home, R.id.user_name));

        ViewPager slider = home.findViewById(R.id.viewPager);
        // Two slides: the right arrow moves from slide 0 to slide 1 and the left arrow moves back.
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
        tapRow(news, 0);
        Intent detail = nextStarted(main);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("نسخه جدید برنامه", detail.getStringExtra("title"));

        home.findViewById(R.id.imgNewReserve).performClick();
        Intent reserve = nextStarted(main);
        assertEquals(SansSelectActivity.class.getName(), reserve.getComponent().getClassName());
        // The new-reserve button opens the session screen with complexId "0" rather than a chosen
        // complex.
        assertEquals("0", reserve.getStringExtra("complexId"));

        View select = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentComplexSelect).findFirst().get().getView();
        home.findViewById(R.id.image_class).performClick();
        assertEquals(4, main.getViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, select.findViewById(R.id.relative_classList).getVisibility());
        // Going back to tab 0 first makes the second shortcut's move to tab 4 observable.
        main.getViewPager().setCurrentItem(0);
        home.findViewById(R.id.image_reserve).performClick();
        assertEquals(4, main.getViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, select.findViewById(R.id.relative_complexList).getVisibility());
    }

    @Test
    public void failedLoadOffersTryAgainAndPullRefreshesAgain() throws Exception {
        signIn(ALI);
        // A stale token makes Home's first load fail. The app then stores a different token, which
        // the wait below also checks.
        prefs().edit().putString("accessToken", "stale-token").commit();
        MainActivityTabbar main = openMain(new Intent());
        View home = page(main, FragmentHome.class).getView();
        View noNet = home.findViewById(R.id.noNet);
        await("the no-network panel and a renewed token", () -> noNet.getVisibility() == View.VISIBLE
                && !prefs().getString("accessToken", "").equals("stale-token"));

        // Try again reloads using the renewed token, and success hides the no-network panel.
        home.findViewById(R.id.tryAgain).performClick();
        RecyclerView news = home.findViewById(R.id.recyclerHome);
        await("home data", () -> news.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, noNet.getVisibility());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe);
        // pullDown starts the refresh, and the refresh has to finish on its own once the reply has
        // been handled.
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        await("the refresh to finish", () -> !swipe.isRefreshing());
    }

    @Test
    public void signedOutUserSignsInByMobile() {
        MainActivityTabbar main = openMain(registerNewDevice());
        View home = page(main, FragmentHome.class).getView();
        await("the sign-in link", () -> text(home, R.id.user_name).equals("ورود"));
        // the update offer comes 2 s after Home opens; let it come before this screen closes
        awaitDialog(R.id.btn_dialogYes);

        // While signed out, the active button opens the mobile sign-in dialog instead of asking
        // the server.
        home.findViewById(R.id.active).performClick();
        Dialog login = awaitDialog(R.id.edt_mobile);
        EditText mobile = login.findViewById(R.id.edt_mobile);
        // An empty number and a 10-digit number are each refused with their own toast, and only
        // the 11-digit form gets through.
        login.findViewById(R.id.txtView_yes).performClick();
        assertEquals("وارد کردن شماره همراه الزامی است.", lastToast());
        mobile.setText("0912123456");
        login.findViewById(R.id.txtView_yes).performClick();
        assertEquals("شماره همراه اشتباه است.", lastToast());

        mobile.setText("09121234567");
        login.findViewById(R.id.txtView_yes).performClick();
        Dialog verify = awaitDialog(R.id.edt_Code);
        // The server keys codes by the international form: 09121234567 becomes 989121234567. The
        // entered code is chosen to differ from the real one: 11111 if the real code is 00000,
        // otherwise 00000.
        String code = server.lastCode("989121234567");
        ((EditText) verify.findViewById(R.id.edt_Code)).setText(code.equals("00000") ? "11111" : "00000");
        verify.findViewById(R.id.txtView_yes).performClick();
        await("the wrong-code message", () -> "کد تایید صحیح نیست.".equals(lastToast()));

        // Tapping the name also opens sign-in. Confirming asks for a new code, which is read again
        // after the request.
        home.findViewById(R.id.user_name).performClick();
        awaitDialog(R.id.edt_mobile).findViewById(R.id.txtView_yes).performClick();
        awaitDialog(R.id.edt_Code);
        ((EditText) verify.findViewById(R.id.edt_Code)).setText(server.lastCode("989121234567"));
        verify.findViewById(R.id.txtView_yes).performClick();
        // A correct code makes the app reopen the tab screen. Opening it with that intent must
        // show the user's name.
        Intent again = awaitStarted(main, MainActivityTabbar.class);

        View signedIn = page(openMain(again), FragmentHome.class).getView();
        await("the signed-in name", () -> text(signedIn, R.id.user_name).equals("علی رضایی"));
    }

    @Test
    public void activeShowsTheServersReservationMessage() {
        signIn(ALI);
        View home = page(openMain(new Intent()), FragmentHome.class).getView();
        await("home data", () -> text(home, R.id.user_name).equals("علی رضایی"));
        home.findViewById(R.id.active).performClick();
        // For a signed-in user, the active button shows the message text that comes back from the
        // server.
        await("the server's message", () -> "شما رزرو فعالی ندارید.".equals(lastToast()));
    }

    @Test
    public void newerVersionDownloadsAndStartsTheInstaller() throws Exception {
        signIn(ALI);
        MainActivityTabbar main = openMain(new Intent());
        // ALI is offered the update, and accepting it first asks for storage permission through
        // PermissionsActivity.
        awaitDialog(R.id.btn_dialogYes).findViewById(R.id.btn_dialogYes).performClick();

        Intent ask = awaitStarted(main, PermissionsActivity.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app()).grantPermissions(storage);
        PermissionsActivity permissions = start(PermissionsActivity.class, ask);
        nextStarted(permissions);  // drop the system permission request it records, so that the next started one is the installer
        // Request code 1 with both results 0, which is PackageManager.PERMISSION_GRANTED, reports
        // both permissions as granted.
        permissions.onRequestPermissionsResult(1, storage, new int[]{0, 0});

        final Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        await("the installer", () -> (install[0] = nextStarted(main)) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        // The installer gets a content URI through the app's file provider rather than a file
        // path. The downloaded file must match the bytes of the project's update.apk.
        assertEquals("content://com.zenrovik.courtreservation.provider/external_files/Gotenis.apk", install[0].getDataString());
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "Gotenis.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/update.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void firstPushAlertOpensTheNamedScreen() {
        // A new device registered through the splash screen gets the first-push alert.
        MainActivityTabbar main = openMain(registerNewDevice());
        Dialog alert = awaitDialog(R.id.txtView_title);
        assertEquals("به سامانه رزرو سالن خوش آمدید. رزروهای خود را از این بخش ببینید.", text(alert.getWindow().getDecorView(), R.id.txtView_title));
        alert.findViewById(R.id.txtView_yes).performClick();
        assertEquals(ReserveListActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Opening the main screen again must not show another alert. shownDialogs counts every
        // dialog shown so far, so the count stays at 1.
        openMain(new Intent());
        assertEquals(1, shownDialogs(R.id.txtView_title).size());
    }

    @Test
    public void unreadableSliderAndVersionRepliesLeaveTryAgain() {
        signIn(ALI);
        server.answer("sliders", "{\"code\":200}");
        server.answer("version2", "{\"code\":200}");
        View home = page(openMain(new Intent()), FragmentHome.class).getView();
        // The 2500 ms covers Home's 2 s update delay plus a margin. Once it has passed and the
        // dispatcher is quiet, the unreadable version reply has been handled and no update dialog
        // may be showing.
        long checked = System.currentTimeMillis() + 2500;
        await("the no-network panel and the update check", () -> home.findViewById(R.id.noNet).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() > checked && quiet());
        assertTrue(shownDialogs(R.id.btn_dialogYes).isEmpty());
    }

    /** Runs the launcher for a new device, as the program does; returns its intent for the main screen. */
    private Intent registerNewDevice() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Advances the main looper's clock by 5 s and then waits for the splash screen to ask for
        // the main screen.
        advance(5000);
        return awaitStarted(splash, MainActivityTabbar.class);
    }

    private static MainActivityTabbar openMain(Intent intent) {
        return start(MainActivityTabbar.class, intent);
    }

}
