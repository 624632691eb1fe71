package com.zenrovik.courtreservation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J1 launch and device registration, J2 main tab screen. */
public class LaunchTest extends AppTestBase {

    @Test
    public void newDeviceRegistersAndOpensMainScreen() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(5000);
        Intent main = awaitStarted(splash, MainActivityTabbar.class);
        String token = context().getSharedPreferences("key", Context.MODE_PRIVATE).getString("accessToken", "");
        assertNotEquals("", token);

        MainActivityTabbar tabs = start(MainActivityTabbar.class, main);
        ViewPager pager = tabs.getViewPager();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(5, tabs.getSupportFragmentManager().getFragments().size());
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof FragmentHome);
        assertTrue(pages.getItem(4) instanceof FragmentComplexSelect);
    }
}
