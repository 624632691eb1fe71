/*
 * Exercises the court slot screen end to end by starting SansSelectActivity for complex "1",
 * tapping slot cells, the reserve button and the dialogs that follow, then checking toasts, prices
 * and result screens. Slot cells are found by walking the view tree under R.id.viewPager and
 * matching MyTextViewTableSans views on their R.id.status tag and, when given, their R.id.price
 * tag, so every test relies on the activity tagging cells that way. tap clicks a cell and waits
 * until the selected-count label shows the expected number, so each step waits for the server
 * check before going on. The payment tests share orderOneSlot to reach the payment-choice dialog.
 * onlinePaymentUnpaidThenPaid changes the static GatewayPaid flag and resets it in a finally
 * block.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.zarinpal.ewallets.purchase.GatewayPaid;
import com.zenrovik.courtreservation.view.MyTextViewTableSans;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Court slot reservation, online payment of courts, profile completion asked by a booking. */
public class SansSelectTest extends AppTestBase {

    @Test
    public void reserveTwoSlotsDropOneAndPayFromWallet() {
        signIn(ALI);
        // openComplex returns only after the first tables hold a free cell, so the complex list
        // and court title read below are already bound.
        SansSelectActivity sans = openComplex();
        View root = sans.getWindow().getDecorView();
        assertEquals("سالن فوتسال", text(root, R.id.txtView_titleCourt));
        TextView complexName = ((RecyclerView) sans.findViewById(R.id.recycler_complex)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.txt_title);
        assertEquals("مجموعه ورزشی آزادی", complexName.getText().toString());
        // getGlobalVisibleRect returns false when no part of the view is visible, so this catches
        // a title laid out outside its row.
        assertTrue("the name lies inside its row", complexName.getGlobalVisibleRect(new Rect()));

        // Choosing the second court reloads the tables; the wait needs both quiet() and a free
        // cell tagged "80000", so the title check below reads the reloaded court.
        tapRow(sans.findViewById(R.id.recycler_court), 1);
        await("the second court's slots", () -> quiet() && !freeCells(sans, "80000").isEmpty());
        assertEquals("زمین تنیس", text(root, R.id.txtView_titleCourt));
        sans.findViewById(R.id.image_court).performClick();
        // Clicking the image is expected to start ImageSliderActivity; its intent is taken from
        // sans and started here so the pager's adapter can be counted.
        ImageSliderActivity images = start(ImageSliderActivity.class, awaitStarted(sans, ImageSliderActivity.class));
        assertEquals(1, ((ViewPager) images.findViewById(R.id.viewPagerImages)).getAdapter().getCount());

        sans.findViewById(R.id.txtReserve).performClick();
        // Reserving with nothing selected shows only a toast, which lastToast reads back.
        assertEquals("لطفا سانس مورد نظر خود را انتخاب نمایید.", lastToast());

        // gender filter: women (1), men (0), all
        Spinner spinner = sans.findViewById(R.id.spinner);
        // Spinner position 1 must leave only cells tagged gender 1, and position 2 only cells
        // tagged 0, so spinner position and tag value differ for men.
        spinner.setSelection(1);
        await("women's slots", () -> !freeCells(sans, null).isEmpty());
        for (View cell : freeCells(sans, null)) {
            assertEquals(1, cell.getTag(R.id.gender));
        }
        spinner.setSelection(2);
        await("men's slots", () -> !freeCells(sans, null).isEmpty());
        for (View cell : freeCells(sans, null)) {
            assertEquals(0, cell.getTag(R.id.gender));
        }
        spinner.setSelection(0);
        // The unfiltered table is recognised by having at least one gender-1 cell, which a
        // men-only table cannot have.
        await("all slots", () -> freeCells(sans, null).stream().anyMatch(c -> c.getTag(R.id.gender).equals(1)));

        // a tap on a free slot checks it with the server and toggles it
        List<View> cheap = freeCells(sans, "80000");
        // Each tap waits for the count to rise; two 80000 slots give 160,000, shown with Persian
        // digits and a comma separator.
        tap(sans, cheap.get(0), "1");
        tap(sans, cheap.get(1), "2");
        assertEquals("۱۶۰,۰۰۰", text(root, R.id.txtPrice));
        sans.findViewById(R.id.txtReserve).performClick();
        // awaitDialog finds a dialog by a view id it contains; cancelling the invoice keeps both
        // selections for the steps below.
        Dialog invoice = awaitDialog(R.id.recyclerReservesPishFactor);
        assertEquals("2", text(invoice.getWindow().getDecorView(), R.id.txtSansNumber));
        assertEquals("۱۶۰,۰۰۰", text(invoice.getWindow().getDecorView(), R.id.txtPrice));
        invoice.cancel();

        // the tables drawn anew (filter) keep a chosen slot that a tap drops
        int chosen = cheap.get(0).getId();
        spinner.setSelection(1);
        await("tables drawn anew", () -> sans.findViewById(chosen) != cheap.get(0));
        spinner.setSelection(0);
        await("all slots", () -> freeCells(sans, null).stream().anyMatch(c -> c.getTag(R.id.gender).equals(1)));
        // Tapping the redrawn cell with the same id must unselect it, taking the count from 2 to 1
        // and the price to 80,000, which shows the selection survived the redraw.
        tap(sans, sans.findViewById(chosen), "1");
        assertEquals("۸۰,۰۰۰", text(root, R.id.txtPrice));
        sans.findViewById(R.id.txtReserve).performClick();
        invoice = awaitDialog(R.id.recyclerReservesPishFactor);
        assertEquals("1", text(invoice.getWindow().getDecorView(), R.id.txtSansNumber));
        assertEquals("۸۰,۰۰۰", text(invoice.getWindow().getDecorView(), R.id.txtPrice));
        // Confirming the invoice opens the payment dialog, found by its pay button.
        invoice.findViewById(R.id.txtReserve).performClick();

        Dialog pay = awaitDialog(R.id.cardView_pay);
        assertEquals("قابل پرداخت: ۸۰,۰۰۰ تومان ", text(pay.getWindow().getDecorView(), R.id.txtPrice));
        // The wallet line uses ASCII digits while the payable line uses Persian ones, so both
        // formats are pinned here.
        assertEquals("موجودی کیف پول شما: 500,000 تومان ", text(pay.getWindow().getDecorView(), R.id.txtWallet));
        pay.findViewById(R.id.cardView_pay).performClick();
        // Paying before picking a method only toasts; clicking linear_wallet picks the wallet
        // before the second pay click.
        assertEquals("لطفا نوع پرداخت را انتخاب نمایید.", lastToast());
        pay.findViewById(R.id.linear_wallet).performClick();
        pay.findViewById(R.id.cardView_pay).performClick();

        // An 80,000 payment from a 500,000 wallet is enough, so the next started activity is the
        // wallet result screen.
        ResultOfWalletSansActivity result = start(ResultOfWalletSansActivity.class, awaitStarted(sans, ResultOfWalletSansActivity.class));
        assertEquals("تعداد رزروهای شما: 1", text(result.getWindow().getDecorView(), R.id.txtCount));
        assertEquals(1, ((ViewPager) result.findViewById(R.id.viewPagerReserve)).getAdapter().getCount());
        // The reservation page is inflated by the ViewPager after its adapter is set, so its views
        // are awaited before being read.
        await("the reservation's page", () -> result.findViewById(R.id.salonName) != null);
        assertEquals("زمین تنیس", text(result.getWindow().getDecorView(), R.id.salonName));
        assertEquals("80,000 تومان ", text(result.getWindow().getDecorView(), R.id.price));
        // The tracking code must be exactly eight digits after its label.
        assertTrue(text(result.getWindow().getDecorView(), R.id.trackingCode).matches("کد رهگیری: \\d{8}"));
    }

    @Test
    public void walletShortOffersOnlinePayment() {
        // MARYAM's wallet is expected to be short of one 120000 slot, so a wallet payment triggers
        // a toast and a yes/no dialog whose yes starts an intent with the URI prefix checked
        // below.
        signIn(MARYAM);
        SansSelectActivity sans = openComplex();
        Dialog pay = orderOneSlot(sans);
        pay.findViewById(R.id.linear_wallet).performClick();
        pay.findViewById(R.id.cardView_pay).performClick();

        Dialog offer = awaitDialog(R.id.txtView_yes);
        assertEquals("موجودی کیف پول شما کافی نیست.", lastToast());
        offer.findViewById(R.id.txtView_yes).performClick();
        assertTrue(nextStarted(sans).getData().toString().startsWith("return://zarinpalpaymentcourt?"));
    }

    @Test
    public void onlinePaymentUnpaidThenPaid() {
        signIn(ALI);
        SansSelectActivity sans = openComplex();
        Dialog pay = orderOneSlot(sans);
        pay.findViewById(R.id.linear_Online).performClick();
        pay.findViewById(R.id.cardView_pay).performClick();
        // The started intent is resolved through the package manager to
        // ResultOfZarinpalSansActivity, so the same intent can be replayed into it twice, first
        // unpaid and then paid.
        Intent gateway = nextStarted(sans);
        ResolveInfo target = app().getPackageManager().resolveActivity(gateway, 0);
        assertEquals(ResultOfZarinpalSansActivity.class.getName(), target.activityInfo.name);

        ResultOfZarinpalSansActivity unpaid = start(ResultOfZarinpalSansActivity.class, gateway);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.layout_unsuccesful).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.layout_succesful).getVisibility());
        assertEquals("پرداخت با موفقیت صورت نگرفت.", lastToast());

        // GatewayPaid is static and outlives this test; the finally block resets it even when an
        // assertion fails.
        GatewayPaid.set(true);
        try {
            ResultOfZarinpalSansActivity paid = start(ResultOfZarinpalSansActivity.class, gateway);
            await("payment validation", () -> paid.findViewById(R.id.layout_succesful).getVisibility() == View.VISIBLE);
            assertEquals("تعداد رزروهای شما: 1", text(paid.getWindow().getDecorView(), R.id.txtCount));
            assertEquals(1, ((ViewPager) paid.findViewById(R.id.viewPagerReserve)).getAdapter().getCount());
        } finally {
            GatewayPaid.set(false);
        }
    }

    @Test
    public void newDeviceCompletesProfileBeforeBooking() {
        // This test never calls signIn; advance(5000) runs five seconds of scheduled work so the
        // splash can open the main screen for a new device.
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(5000);
        awaitStarted(splash, MainActivityTabbar.class);
        SansSelectActivity sans = openComplex();
        View slot = freeCells(sans, null).get(0);
        // A plain click is used instead of tap because, without a profile, the click is expected
        // to open the edit dialog rather than select the slot.
        slot.performClick();

        Dialog edit = awaitDialog(R.id.input_name);
        assertEquals("لطفا ابتدا نام و شماره همراه خود را ثبت کنید.", lastToast());
        EditText name = edit.findViewById(R.id.input_name);
        EditText phone = edit.findViewById(R.id.input_phone);
        View save = edit.findViewById(R.id.cardView_edit);
        // Save is clicked after each change so the checks show in order: name required, phone
        // required, the ten-digit phone rejected; the eleven-digit number closes the dialog.
        save.performClick();
        assertEquals("وارد کردن نام الزامی است.", error(edit, R.id.input_layout_name));
        name.setText("سارا نوری");
        save.performClick();
        assertEquals("وارد کردن شماره همراه الزامی است.", error(edit, R.id.input_layout_phone));
        phone.setText("0912111222");
        save.performClick();
        assertEquals("شماره همراه اشتباه است.", error(edit, R.id.input_layout_phone));
        phone.setText("09121112222");
        save.performClick();
        assertFalse(edit.isShowing());

        Dialog verify = awaitDialog(R.id.edt_Code);
        ((EditText) verify.findViewById(R.id.edt_Code)).setText(server.lastCode("989121112222"));
        verify.findViewById(R.id.txtView_yes).performClick();
        await("profile saved", () -> "با موفقیت به روز شد.".equals(lastToast()));

        // Once the profile is saved, the same cell selects normally and the count reaches "1".
        tap(sans, slot, "1");
    }

    @Test
    public void reservedAndLockedSlotsAnswerATapAndStayUnchosen() throws Exception {
        signIn(ALI);
        // Paying for slot "1" before opening is expected to put a STATUS_RESERVED cell in the
        // tables alongside STATUS_BOOKED ones.
        Purchases.paySans("1");
        SansSelectActivity sans = openComplex();
        cells(sans, SansSelectActivity.STATUS_RESERVED, null).get(0).performClick();
        assertEquals("سانس مورد نظر رزرو شده است.", lastToast());
        cells(sans, SansSelectActivity.STATUS_BOOKED, null).get(0).performClick();
        // The expected locked-slot toast keeps its leading space.
        assertEquals(" سانس مورد نظر قفل می باشد.", lastToast());
        // quiet() right after the clicks, together with a count of "0", shows that neither tap
        // started a check or selected its cell.
        assertTrue(quiet());
        assertEquals("0", text(sans.getWindow().getDecorView(), R.id.txtSansNumber));
    }

    @Test
    public void anotherPageOfComplexesKeepsTheChosenOne() {
        signIn(ALI);
        StringBuilder page = new StringBuilder();
        for (int id = 1; id <= 10; id++) {
            // Builds ten entries of the form {"id":1,"name":"مجموعه 1"}, adding a comma only
            // before entries after the first.
            page.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"name\":\"مجموعه ").append(id).append("\"}");
        }
        // The canned reply carries ALI as its token, like the other canned answers in these tests.
        server.answer("complexes", "{\"code\":200,\"token\":\"" + ALI + "\",\"data\":{\"data\":[" + page + "]}}");
        SansSelectActivity sans = openComplex();
        RecyclerView complexes = sans.findViewById(R.id.recycler_complex);
        tapRow(complexes, 1);
        await("the chosen complex's courts", () -> quiet() && !freeCells(sans, null).isEmpty());
        // Scrolling the complex list horizontally by -5000 px is expected to request a second
        // page, after which the adapter holds 20 rows.
        complexes.scrollBy(-5000, 0);
        await("the next page", () -> quiet() && complexes.getAdapter().getItemCount() == 20);
        // The court title and the black color of row 1 show that the complex chosen before the
        // page load stays chosen.
        assertEquals("زمین چمن مصنوعی", text(sans.getWindow().getDecorView(), R.id.txtView_titleCourt));
        complexes.scrollToPosition(1);
        // findViewHolderForAdapterPosition returns null for an unbound row, so looper time is
        // advanced after scrolling before row 1 is read.
        advance(100);
        TextView chosen = complexes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_title);
        assertEquals(Color.BLACK, chosen.getCurrentTextColor());
    }

    /** A week whose last day has more slots than the others: each day shows its own. */
    @Test
    public void daysWithDifferentSlotCountsShareOneTable() {
        signIn(ALI);
        StringBuilder week = new StringBuilder();
        // Day d gets slot id d*10+1 at 08:00, and day 7 also gets id 72 at 10:00, so six days with
        // one slot and one with two give 6 + 2 = 8 free cells.
        for (int day = 1; day <= 7; day++) {
            week.append(day > 1 ? "," : "").append("\"1403-10-0").append(day).append("\":[").append(slot(day * 10 + 1, "08"));
            week.append(day == 7 ? "," + slot(day * 10 + 2, "10") : "").append("]");
        }
        server.answer("sans", "{\"code\":200,\"token\":\"" + ALI + "\",\"data\":{\"weeks\":[{" + week + "}]}}");
        SansSelectActivity sans = openComplex();
        assertEquals(8, freeCells(sans, null).size());
    }

    /**
     * Builds one free, gender-0 slot priced 1000 that lasts half an hour, e.g. slot(11, "08") runs
     * from 08:00:00 to 08:30:00.
     */
    private static String slot(int id, String hour) {
        return "{\"sans_id\":\"" + id + "\",\"start_time\":\"" + hour + ":00:00\",\"finish_time\":\"" + hour
                + ":30:00\",\"price\":\"1000\",\"status\":\"available\",\"gender\":\"0\"}";
    }

    private static SansSelectActivity openComplex() {
        // The complex is passed as the "complexId" extra; the wait below means callers always get
        // drawn tables.
        SansSelectActivity sans = start(SansSelectActivity.class, new Intent().putExtra("complexId", "1"));
        await("slot tables", () -> quiet() && !freeCells(sans, null).isEmpty());
        return sans;
    }

    /** Selects one free slot and goes through the pre-invoice; returns the payment choice dialog. */
    private static Dialog orderOneSlot(SansSelectActivity sans) {
        // The first free cell priced 120000 is chosen, so the amount paid in the payment tests is
        // one such slot.
        tap(sans, freeCells(sans, "120000").get(0), "1");
        sans.findViewById(R.id.txtReserve).performClick();
        awaitDialog(R.id.recyclerReservesPishFactor).findViewById(R.id.txtReserve).performClick();
        return awaitDialog(R.id.cardView_pay);
    }

    private static void tap(SansSelectActivity sans, View cell, String count) {
        cell.performClick();
        await("slot check", () -> count.equals(text(sans.getWindow().getDecorView(), R.id.txtSansNumber)));
    }

    /** The selectable slot cells of the week tables (of the given price, when given). */
    private static List<View> freeCells(SansSelectActivity sans, String price) {
        return cells(sans, SansSelectActivity.STATUS_AVAILABLE, price);
    }

    /**
     * The search starts at R.id.viewPager, so only the week tables are scanned, not the complex or
     * court lists.
     */
    private static List<View> cells(SansSelectActivity sans, int status, String price) {
        List<View> found = new ArrayList<>();
        collect(sans.findViewById(R.id.viewPager), status, price, found);
        return found;
    }

    private static void collect(View view, int status, String price, List<View> found) {
        // Integer.valueOf(status).equals(tag) is false, not an exception, for a null or
        // non-Integer tag; the price tag must equal the given string exactly.
        if (view instanceof MyTextViewTableSans && Integer.valueOf(status).equals(view.getTag(R.id.status))
                && (price == null || price.equals(view.getTag(R.id.price)))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), status, price, found);
            }
        }
    }

    private static String error(Dialog dialog, int layoutId) {
        // String.valueOf turns a missing error into "null", so an absent error fails assertEquals
        // with readable text rather than a NullPointerException.
        return String.valueOf(((TextInputLayout) dialog.findViewById(layoutId)).getError());
    }
}
