/*
 * Checks the reserve tab's two lists, classes and complexes, and the screens their rows open. Its
 * tests reach the lists in three ways: by the shortcuts on Home, by adding the page the way a
 * pager adds its first page, and by setting the pager directly. Lists fill from network replies,
 * so each check waits until the adapter count or an idle dispatcher is reached.
 */
package com.zenrovik.courtreservation;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Complexes and classes: the reserve tab's two lists and where their rows lead. */
public class ComplexSelectTest extends AppTestBase {

    @Test
    public void classesFromHomeShortcutThenComplexes() {
        signIn(ALI);
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        // Relies on fragment 0 of the tab screen being Home.
        View home = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        View root = tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentComplexSelect).findFirst().get().getView();

        // The class shortcut on Home switches the pager to tab index 4, where this page lives, and
        // shows the class list.
        home.findViewById(R.id.image_class).performClick();
        assertEquals(4, tabs.getViewPager().getCurrentItem());
        RecyclerView classes = root.findViewById(R.id.recycler);
        await("class list", () -> classes.getAdapter().getItemCount() == 2);
        // Gives the main looper 100 ms before the rows are read, because tapRow finds a row's view
        // by its position.
        advance(100);
        assertEquals(View.VISIBLE, root.findViewById(R.id.relative_classList).getVisibility());
        assertEquals("نام ورزش: فوتسال نوجوانان", text(classes.getChildAt(0), R.id.txtView_title));
        tapRow(classes, 0);
        Intent classDetail = awaitStarted(tabs, ClassDetailActivity.class);
        // The first class row opens detail with class_id 1 as an int. The complex row below passes
        // complexId as a string instead.
        assertEquals(1, classDetail.getExtras().getInt("class_id"));

        root.findViewById(R.id.txtComplexList).performClick();
        RecyclerView complexes = root.findViewById(R.id.recyclerComplexes);
        await("complex list", () -> complexes.getAdapter().getItemCount() == 2);
        advance(100);
        assertEquals(View.VISIBLE, root.findViewById(R.id.relative_complexList).getVisibility());
        assertEquals("مجموعه ورزشی ولیعصر", text(complexes.getChildAt(1), R.id.txtView_title));
        tapRow(complexes, 1);
        Intent sans = awaitStarted(tabs, SansSelectActivity.class);
        assertEquals("2", sans.getExtras().getString("complexId"));
    }

    /**
     * addShownPage sets the visibility hints before the page has a view. The test then checks that
     * the complex list still loads, and that no request is left running.
     */
    @Test
    public void firstPageShownBeforeItsViewLoadsTheComplexes() {
        signIn(ALI);
        View root = addShownPage(start(MainActivityTabbar.class, new Intent()), new FragmentComplexSelect()).getView();
        RecyclerView complexes = root.findViewById(R.id.recyclerComplexes);
        await("complex list", () -> complexes.getAdapter().getItemCount() == 2 && quiet());
    }

    @Test
    public void unreadableListRepliesLeaveTheListsEmpty() {
        signIn(ALI);
        // These replies carry only a code, with no list, so both adapters must stay empty rather
        // than fail.
        server.answer("complexes", "{\"code\":200}");
        server.answer("class", "{\"code\":200}");
        MainActivityTabbar tabs = start(MainActivityTabbar.class, new Intent());
        tabs.getViewPager().setCurrentItem(4);
        View root = page(tabs, FragmentComplexSelect.class).getView();
        await("no-network panel", () -> root.findViewById(R.id.noNet).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.txtClassList).performClick();
        // With an empty list there is no count to wait for, so the test waits for the dispatcher
        // to go quiet instead.
        await("the class list's reply", AppTestBase::quiet);
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
