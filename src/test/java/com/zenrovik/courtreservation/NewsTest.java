package com.zenrovik.courtreservation;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;

import backend.BackendServer;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;

import static org.junit.Assert.assertEquals;

/** J8 news: the news tab, its paging, refresh, try again, and the news detail. */
public class NewsTest extends AppTestBase {

    /** Taps the row at the position as a finger would. */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls the list down as a finger would, to refresh it. */
    static void pullDown(View swipe) {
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

    static FragmentNews news(MainActivityTabbar tabs) {
        return (FragmentNews) tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentNews).findFirst().get();
    }

    @Test
    public void newsPagesOnScrollAndOpensDetail() {
        signIn(ALI);
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        tabs.getViewPager().setCurrentItem(1);
        View root = news(tabs).getView();
        RecyclerView list = root.findViewById(R.id.recyclerNews);
        await("first news page", () -> list.getAdapter().getItemCount() == 10);
        advance(100);
        assertEquals("نسخه جدید برنامه", text(list.getChildAt(0), R.id.txtView_title));
        // created 2025-02-04 and 2025-01-08: shown as Persian dates
        assertEquals("16 بهمن 03", text(list.getChildAt(0), R.id.txtView_date));
        list.scrollToPosition(9);
        advance(100);
        assertEquals("19 دی 03", text(list.getLayoutManager().findViewByPosition(9), R.id.txtView_date));

        list.scrollBy(0, 10000);
        await("second news page", () -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        advance(100);
        // a page answer landing during the pull stops its spinner before the refresh starts
        await("the last page's answer", AppTestBase::quiet);
        pullDown(root.findViewById(R.id.swipe));
        await("refreshed first page", () -> list.getAdapter().getItemCount() == 10);

        advance(100);
        tapRow(list, 1);
        Intent detail = awaitStarted(tabs, NewsDetailActivity.class);
        NewsDetailActivity shown = start(NewsDetailActivity.class, detail);
        View page = shown.getWindow().getDecorView();
        assertEquals("کد رهگیری", text(page, R.id.title));
        assertEquals("2025-02-01 09:00:00", text(page, R.id.date));
        assertEquals("کد رهگیری هر رزرو را هنگام ورود همراه داشته باشید.", text(page, R.id.desc));
        // the item's image is media 1 (court.png, 16x12); the placeholder is 16x16
        ImageView image = page.findViewById(R.id.image);
        await("news image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 12);
    }

    @Test
    public void failedLoadShowsTryAgain() throws Exception {
        signIn(ALI);
        server.stop();
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        tabs.getViewPager().setCurrentItem(1);
        View root = news(tabs).getView();
        View noNet = root.findViewById(R.id.noNet);
        await("no-network panel", () -> noNet.getVisibility() == View.VISIBLE);
        assertEquals("متاسفانه مشکلی رخ داده است ، لطفا دوباره تلاش نمایید.", lastToast());

        server = BackendServer.start(URI.create(RetrofitClientInstance.BASE_URL).getPort());
        root.findViewById(R.id.tryAgain).performClick();
        RecyclerView list = root.findViewById(R.id.recyclerNews);
        await("news after try again", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, noNet.getVisibility());
    }
}
