/*
 * Drives the launcher screen against the local backend and checks where it leads. The four cases
 * are a new device registering, a signed-in device going straight on, a stopped server showing the
 * network panel and its refresh button, and a register reply that reads as nothing falling back to
 * login. Each test starts SplashActivity, calls advance, then waits for the next started activity
 * or a visible panel. Shared preferences hold deviceId, accessToken and the register flag, which
 * link what the launcher did to what the test asserts.
 */
package com.zenrovik.courtreservation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;


import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and device registration, main tab screen. */
public class LaunchTest extends AppTestBase {

    @Test
    public void newDeviceRegistersAndOpensMainScreen() {
        // With no stored token the launcher has to register the device itself. Only after
        // advancing 5000 ms does it hand over to the tab screen, and the token it stored must not
        // be empty.
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(5000);
        Intent main = awaitStarted(splash, MainActivityTabbar.class);
        String token = prefs().getString("accessToken", "");
        assertNotEquals("", token);

        // The hand-over intent is started unchanged, so the tab screen sees what the launcher
        // passed. Five fragments are expected: the current page is FragmentHome and index 4 is
        // FragmentComplexSelect.
        MainActivityTabbar tabs = start(MainActivityTabbar.class, main);
        ViewPager pager = tabs.getViewPager();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(5, tabs.getSupportFragmentManager().getFragments().size());
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof FragmentHome);
        assertTrue(pages.getItem(4) instanceof FragmentComplexSelect);
    }

    @Test
    public void registeredDeviceGoesStraightOn() {
        // A token is already stored here, so 2000 ms is enough. The stored token must still equal
        // the signed-in one afterwards.
        signIn(ALI);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(2000);
        Intent next = nextStarted(splash);
        assertEquals(MainActivityTabbar.class.getName(), next.getComponent().getClassName());
        assertEquals(ALI, prefs().getString("accessToken", ""));
    }

    @Test
    public void withoutNetworkThePanelsRefreshTriesAgain() throws Exception {
        // The port is kept before stopping the server so that a new server can later bind to the
        // same address the app calls.
        int port = server.port();
        server.stop();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(2000);
        View panel = splash.findViewById(R.id.parentSplashNetwork);
        // The panel shows only after the failed request returns, so the test polls instead of
        // asserting at once.
        await("the network panel", () -> panel.getVisibility() == View.VISIBLE);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the refresh click must keep the panel visible and toast the
        // connectivity message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash.findViewById(R.id.btn_refreshSplash).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("لطفا اتصال به اینترنت را بررسی کنید.", lastToast());

        // The saved network info is put back and the server restarts on the same port. The second
        // click must then hide the panel at once and, after advancing, reach the tab screen.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        server = BackendServer.start(port);
        splash.findViewById(R.id.btn_refreshSplash).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        advance(2000);
        awaitStarted(splash, MainActivityTabbar.class);
    }

    @Test
    public void unreadableRegisterReplyFallsBackToLogin() {
        // A device the server knows: login renews its token and opens the main screen.
        prefs().edit().putString("deviceId", "SEEDDEVICE000001").commit();
        // The token must be non-empty and differ from the signed-in constant, which shows login
        // stored a token of its own.
        awaitStarted(launchWithUnreadableRegisterReply(), MainActivityTabbar.class);
        String token = prefs().getString("accessToken", "");
        assertNotEquals("", token);
        assertNotEquals(ALI, token);

        // An unknown device: login answers 401, the device is reset and the launcher starts again with a new id.
        prefs().edit().putString("deviceId", "UNKNOWNDEVICE001").commit();
        // This time the launcher restarts itself instead of opening the tab screen. The reset
        // leaves deviceId as the literal "empty" and register false, and starting the restart
        // intent creates a new 16-character id.
        Intent restart = awaitStarted(launchWithUnreadableRegisterReply(), SplashActivity.class);
        assertEquals("empty", prefs().getString("deviceId", ""));
        assertFalse(prefs().getBoolean("register", true));
        start(SplashActivity.class, restart);
        assertEquals(16, prefs().getString("deviceId", "").length());
    }

    /** Register and then login unreadable, or login answering another code: the network panel offers a refresh. */
    @Test
    public void failedLoginShowsTheNetworkPanel() {
        // The three login bodies are JSON with code 500, the literal null, and markup that is not
        // JSON. Each must end on the network panel.
        for (String login : new String[]{"{\"code\":500}", "null", "<html>"}) {
            server.answer("login", login);
            SplashActivity splash = launchWithUnreadableRegisterReply();
            await("the network panel after " + login, () -> splash.findViewById(R.id.parentSplashNetwork).getVisibility() == View.VISIBLE);
        }
    }

    /** Starts the launcher while the server answers register with a body that reads as nothing. */
    private SplashActivity launchWithUnreadableRegisterReply() {
        // The body is set before the launcher starts, so the first register request already gets
        // it.
        server.answer("register", "null");
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(2000);
        return splash;
    }

}
