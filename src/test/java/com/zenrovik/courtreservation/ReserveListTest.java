/*
 * Tests the reservation history screen against the local server, with reservations and class
 * enrolments made first through Purchases. The first test follows a reservation row to
 * ReserveDetailActivity and its map and call buttons. It then switches to the class tab, pays for
 * a class, pull-refreshes to see it, and follows that row to the class result screen. The second
 * test pays for 11 reservations and checks that the list shows 10, then loads the 11th when
 * scrolled.
 */
package com.zenrovik.courtreservation;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reservation history. */
public class ReserveListTest extends AppTestBase {

    /**
     * Starts the tab screen, taps the profile's history link, then starts the activity that tap
     * asked for.
     */
    private static ReserveListActivity openFromProfile() {
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        page(tabs, FragmentProfile.class).getView().findViewById(R.id.txtReserveHistory).performClick();
        return start(ReserveListActivity.class, awaitStarted(tabs, ReserveListActivity.class));
    }

    private static RecyclerView.ViewHolder awaitRow(RecyclerView list, int position) {
        // A view holder exists only once its row is laid out, so the test waits before fetching it
        // again to return.
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void reservationsAndClassesWithTheirDetails() throws Exception {
        signIn(ALI);
        // One reservation on court 1, so exactly one row is expected.
        Purchases.paySans("1");
        ReserveListActivity history = openFromProfile();

        RecyclerView reserves = history.findViewById(R.id.recyclerComplexes);
        View row = awaitRow(reserves, 0).itemView;
        assertEquals(1, reserves.getAdapter().getItemCount());
        assertEquals("مجموعه ورزشی آزادی", text(row, R.id.txtView_title));
        assertEquals("سالن فوتسال", text(row, R.id.txtView_courtnumber));

        tapRow(reserves, 0);
        ReserveDetailActivity detail = start(ReserveDetailActivity.class, awaitStarted(history, ReserveDetailActivity.class));
        View screen = detail.getWindow().getDecorView();
        assertEquals("مجموعه ورزشی آزادی", text(screen, R.id.name));
        assertEquals("زنجان، خیابان آزادی، پلاک ۱۲", text(screen, R.id.address));
        assertTrue(text(screen, R.id.trackingCode).matches("کد رهگیری: \\d{8}"));
        // The QR image only has to be a bitmap; its content is not checked.
        assertTrue(((ImageView) detail.findViewById(R.id.imageQR)).getDrawable() instanceof BitmapDrawable);
        // The map button must open WebViewActivity with the complex's coordinates in the url
        // extra. The call button must start an intent whose data is a tel uri.
        detail.findViewById(R.id.img_map).performClick();
        Intent map = nextStarted(detail);
        assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("http://maps.google.com/maps?q=36.6736,48.4787", map.getStringExtra("url"));
        detail.findViewById(R.id.img_call).performClick();
        assertEquals("tel:02412345678", nextStarted(detail).getData().toString());

        // the class tab: nothing yet, then a refresh shows the new enrolment
        history.findViewById(R.id.txtClassList).performClick();
        // Before the class purchase, the class list is empty and txtEmpty is shown.
        await("empty class list", () -> history.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        // The class is paid after the tab has loaded, so only the pull-refresh can bring it into
        // the list.
        Purchases.payClass(1);
        SwipeRefreshLayout swipe = history.findViewById(R.id.swipe_class);
        pullDown(swipe);
        RecyclerView classes = history.findViewById(R.id.recycler);
        View classRow = awaitRow(classes, 0).itemView;
        // By the time the row exists, the refresh spinner must have stopped and the empty text
        // must be hidden.
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, history.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals("نام ورزش: فوتسال نوجوانان", text(classRow, R.id.txtView_title));

        tapRow(classes, 0);
        ResultOfWalletClassActivity enrolment = start(ResultOfWalletClassActivity.class,
                awaitStarted(history, ResultOfWalletClassActivity.class));
        View classScreen = enrolment.getWindow().getDecorView();
        assertEquals("فوتسال نوجوانان", text(classScreen, R.id.name));
        assertEquals("450,000 تومان ", text(classScreen, R.id.price));
        // The result screen's tracking code must equal the text the row shows in its capacity
        // view.
        assertEquals(text(classRow, R.id.txtView_cepacity), text(classScreen, R.id.trackingCode));
        // type 1: back to the list
        assertEquals("برگشت به صفحه قبل", text(classScreen, R.id.txt_gomain));
        // Going back finishes the screen and starts no other activity.
        enrolment.findViewById(R.id.txt_gomain).performClick();
        assertTrue(enrolment.isFinishing());
        assertNull(nextStarted(enrolment));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        signIn(MARYAM);
        // Eleven reservations is one more than the first page of 10.
        for (int i = 0; i < 11; i++) {
            Purchases.paySans("1");
        }
        ReserveListActivity history = start(ReserveListActivity.class, new Intent());
        RecyclerView reserves = history.findViewById(R.id.recyclerComplexes);
        awaitRow(reserves, 0);
        assertEquals(10, reserves.getAdapter().getItemCount());
        // Scrolling 5000 pixels down reaches the end, which must bring in the 11th item.
        reserves.scrollBy(0, 5000);
        await("second page", () -> reserves.getAdapter().getItemCount() == 11);
    }
}
