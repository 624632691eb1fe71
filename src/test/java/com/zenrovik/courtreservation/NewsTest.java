/*
 * Checks the news tab and the news detail against the local server. The first page holds 10 items
 * with dates in Persian form, scrolling to the end adds a second page of 2, and a pull-refresh
 * brings the list back to 10. Tapping a row opens NewsDetailActivity with its text and image. The
 * other tests cover a stopped server showing the no-network panel and its try-again button, a
 * fragment attached directly as already shown, and a code 200 reply that has no data.
 */
package com.zenrovik.courtreservation;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.net.URI;

import backend.BackendServer;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;

import static org.junit.Assert.assertEquals;

/** News: the news tab, its paging, refresh, try again, and the news detail. */
public class NewsTest extends AppTestBase {

    @Test
    public void newsPagesOnScrollAndOpensDetail() {
        signIn(ALI);
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        // Index 1 of the view pager holds FragmentNews.
        tabs.getViewPager().setCurrentItem(1);
        View root = page(tabs, FragmentNews.class).getView();
        RecyclerView list = root.findViewById(R.id.recyclerNews);
        await("first news page", () -> list.getAdapter().getItemCount() == 10);
        // Child views are read only after a short advance, because the rows exist only once the
        // list has laid them out.
        advance(100);
        assertEquals("نسخه جدید برنامه", text(list.getChildAt(0), R.id.txtView_title));
        // created 2025-02-04 and 2025-01-08: shown as Persian dates
        assertEquals("16 بهمن 03", text(list.getChildAt(0), R.id.txtView_date));
        list.scrollToPosition(9);
        advance(100);
        assertEquals("19 دی 03", text(list.getLayoutManager().findViewByPosition(9), R.id.txtView_date));

        // Scrolling far past the end reaches the last row. The total of 12 means the second page
        // added 2 items.
        list.scrollBy(0, 10000);
        await("second news page", () -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        advance(100);
        // a page answer landing during the pull stops its spinner before the refresh starts
        await("the last page's answer", AppTestBase::quiet);
        // The refresh replaces the list rather than adding to it, so the count drops from 12 back
        // to 10.
        pullDown(root.findViewById(R.id.swipe));
        await("refreshed first page", () -> list.getAdapter().getItemCount() == 10);

        advance(100);
        // Row 1, the second item, is the one whose detail is checked below.
        tapRow(list, 1);
        Intent detail = awaitStarted(tabs, NewsDetailActivity.class);
        NewsDetailActivity shown = start(NewsDetailActivity.class, detail);
        View page = shown.getWindow().getDecorView();
        assertEquals("کد رهگیری", text(page, R.id.title));
        // created 2025-02-01 09:00:00
        assertEquals("13 بهمن 03", text(page, R.id.date));
        assertEquals("کد رهگیری هر رزرو را هنگام ورود همراه داشته باشید.", text(page, R.id.desc));
        // the item's image is media 1 (court.png, 16x12); the placeholder is 16x16
        ImageView image = page.findViewById(R.id.image);
        // A height of 12 tells the loaded image apart from the 16x16 placeholder.
        await("news image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 12);
    }

    @Test
    public void failedLoadShowsTryAgain() throws Exception {
        signIn(ALI);
        // The server is stopped before the tab starts, so the first load fails. The restarted
        // server binds the port taken from RetrofitClientInstance.BASE_URL, the address the app
        // calls.
        server.stop();
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        tabs.getViewPager().setCurrentItem(1);
        View root = page(tabs, FragmentNews.class).getView();
        View noNet = root.findViewById(R.id.noNet);
        await("no-network panel", () -> noNet.getVisibility() == View.VISIBLE);
        assertEquals("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", lastToast());

        server = BackendServer.start(URI.create(RetrofitClientInstance.BASE_URL).getPort());
        // Try again must both load the 10 items and hide the no-network panel.
        root.findViewById(R.id.tryAgain).performClick();
        RecyclerView list = root.findViewById(R.id.recyclerNews);
        await("news after try again", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void firstPageShownBeforeItsViewLoadsOnce() {
        signIn(ALI);
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        // addShownPage attaches a new FragmentNews directly. Waiting for 10 items together with
        // quiet() checks that the first page arrives with nothing else still pending.
        RecyclerView list = addShownPage(tabs, new FragmentNews()).getView().findViewById(R.id.recyclerNews);
        await("first news page", () -> list.getAdapter().getItemCount() == 10 && quiet());
    }

    @Test
    public void unreadableReplyShowsTryAgain() {
        signIn(ALI);
        // A code 200 body without data must show the same panel as a network failure.
        server.answer("news", "{\"code\":200}");
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        tabs.getViewPager().setCurrentItem(1);
        View noNet = page(tabs, FragmentNews.class).getView().findViewById(R.id.noNet);
        await("no-network panel", () -> noNet.getVisibility() == View.VISIBLE);
    }
}
