/*
 * Checks the settings tab and the web pages it opens. settingsLinksOpenInfoPages moves the tab
 * pager to page 3, waits until prefs hold a non-empty contact_url, then clicks each of four links
 * in FragmentSetting and replays the started intent into WebViewActivity2, comparing its title,
 * html text and the URL the WebView last loaded. The other tests check that settings still load
 * when a FragmentSetting is added as the first page shown, and that WebViewActivity shows the url
 * and title extras it is given.
 */
package com.zenrovik.courtreservation;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and info pages, web page. */
public class SettingTest extends AppTestBase {

    @Test
    public void settingsLinksOpenInfoPages() {
        signIn(ALI);
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        // Page 3 holds the settings tab; its fragment is found by type, not by its index in
        // getFragments.
        tabs.getViewPager().setCurrentItem(3);
        await("settings stored", () -> prefs()
                .getString("contact_url", "").length() > 0);
        View root = tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentSetting).findFirst().get().getView();

        // The three arrays are parallel: entry i holds a link, its expected title and its expected
        // URL, and two links share one address.
        int[] items = {R.id.txt_buyRules, R.id.txt_sendComplain, R.id.txt_aboutUs, R.id.txt_contactUs};
        String[] titles = {"قوانین خرید", "ثبت شکایت/انتقادات", "درباره ما", "تماس با ما"};
        String[] urls = {"https://google.com/", "https://google.com/", "https://example.com/about", "https://example.com/contact"};
        for (int i = 0; i < items.length; i++) {
            root.findViewById(items[i]).performClick();
            Intent intent = awaitStarted(tabs, WebViewActivity2.class);
            View page = start(WebViewActivity2.class, intent).getWindow().getDecorView();
            assertEquals(titles[i], text(page, R.id.title));
            assertTrue(text(page, R.id.html).length() > 0);
            // shadowOf gives Robolectric's ShadowWebView, which records the URL passed to loadUrl.
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void firstPageShownBeforeItsViewLoadsTheSettings() {
        signIn(ALI);
        addShownPage(start(MainActivityTabbar.class, new Intent()), new FragmentSetting());
        await("settings stored", () -> prefs().getString("contact_url", "").length() > 0);
    }

    @Test
    public void webPageShowsMapLinkWithTitle() {
        // as ReserveDetailActivity's map button starts it
        Intent intent = new Intent(app(), WebViewActivity.class);
        intent.putExtra("url", "http://maps.google.com/maps?q=36.68,48.5");
        intent.putExtra("title", "آدرس مجموعه ورزشی");
        View page = start(WebViewActivity.class, intent).getWindow().getDecorView();
        assertEquals("آدرس مجموعه ورزشی", text(page, R.id.title));
        assertEquals("http://maps.google.com/maps?q=36.68,48.5",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
