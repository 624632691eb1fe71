/*
 * Drives the class detail screen through a signed-in user: reading the class, paying for it from
 * the wallet, being turned away from a full class, and being offered online payment when the
 * wallet falls short. Every test calls signIn before it opens a screen, so the stored token is in
 * place for the first request. Replies arrive on other threads, so each step waits with await,
 * awaitDialog or awaitStarted from AppTestBase. Screens that another screen asks to open are
 * started by hand, each from the intent that was recorded.
 */
package com.zenrovik.courtreservation;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Class detail and enrolment. */
public class ClassDetailTest extends AppTestBase {

    /**
     * The reserve button becoming visible is taken as the sign that the class detail has loaded.
     * The class id travels as the int extra class_id.
     */
    private static ClassDetailActivity openClass(int classId) {
        ClassDetailActivity detail = start(ClassDetailActivity.class, new Intent().putExtra("class_id", classId));
        await("class detail", () -> detail.findViewById(R.id.txtReserve).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void detailThenWalletEnrolment() {
        signIn(ALI);
        ClassDetailActivity detail = openClass(1);
        View root = detail.getWindow().getDecorView();
        assertEquals("ثبت نام در کلاس فوتسال نوجوانان", text(root, R.id.txtView_toolbar));
        assertEquals("نام مربی: رضا کریمی", text(root, R.id.txtView_title));
        assertEquals("مجموعه ورزشی آزادی", text(root, R.id.txtComplexName));
        // The price is shown with thousands separators and a trailing space after the currency
        // word: 450000 becomes "450,000 تومان ".
        assertEquals("450,000 تومان ", text(root, R.id.txtPrice));
        assertEquals("ویژه آقایان", text(root, R.id.txtGender));
        TextView content = detail.findViewById(R.id.txtContent);
        assertTrue(content.getText().toString().startsWith("آموزش مهارت‌های پایه فوتسال"));

        // The more/less link toggles the description between unlimited lines (Integer.MAX_VALUE)
        // and 5 lines, and it changes its own label while expanded.
        detail.findViewById(R.id.txt_moreLess).performClick();
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertEquals("بستن", text(root, R.id.txt_moreLess));
        detail.findViewById(R.id.txt_moreLess).performClick();
        assertEquals(5, content.getMaxLines());

        detail.findViewById(R.id.txtReserve).performClick();
        // The invoice dialog is recognised by the view it holds, txtClassTitle. awaitDialog
        // returns the newest showing dialog with that view.
        Dialog invoice = awaitDialog(R.id.txtClassTitle);
        assertEquals("فوتسال نوجوانان", ((TextView) invoice.findViewById(R.id.txtClassTitle)).getText().toString());
        assertEquals("450,000", ((TextView) invoice.findViewById(R.id.txtPrice)).getText().toString());
        invoice.findViewById(R.id.txtReserve).performClick();

        Dialog pay = awaitDialog(R.id.cardView_pay);
        assertEquals("موجودی کیف پول شما: 500,000 تومان ", ((TextView) pay.findViewById(R.id.txtWallet)).getText().toString());
        // Paying before choosing a payment type is refused with a toast, so the wallet row has to
        // be picked before the second tap.
        pay.findViewById(R.id.cardView_pay).performClick();
        assertEquals("لطفا نوع پرداخت را انتخاب نمایید.", lastToast());
        pay.findViewById(R.id.linear_wallet).performClick();
        pay.findViewById(R.id.cardView_pay).performClick();

        // After paying from the wallet, the detail screen asks for the result screen and finishes
        // itself.
        Intent result = awaitStarted(detail, ResultOfWalletClassActivity.class);
        assertTrue(detail.isFinishing());
        // Robolectric only records the started intent, so the result screen is started here from
        // that same intent.
        ResultOfWalletClassActivity enrolment = start(ResultOfWalletClassActivity.class, result);
        View screen = enrolment.getWindow().getDecorView();
        assertEquals("فوتسال نوجوانان", text(screen, R.id.name));
        assertEquals("رضا کریمی", text(screen, R.id.coachname));
        assertEquals("سالن فوتسال", text(screen, R.id.salonName));
        assertEquals("450,000 تومان ", text(screen, R.id.price));
        // The tracking code is exactly eight digits after its label.
        assertTrue(text(screen, R.id.trackingCode).matches("کد رهگیری: \\d{8}"));
        // A BitmapDrawable in the image view shows that a QR image was made and set.
        assertTrue(((ImageView) enrolment.findViewById(R.id.imageQR)).getDrawable() instanceof BitmapDrawable);

        // type 2: back to the main screen
        enrolment.findViewById(R.id.txt_gomain).performClick();
        assertNotNull(awaitStarted(enrolment, MainActivityTabbar.class));
    }

    /**
     * Class 2 is full, so the reserve tap should end in the capacity toast and no dialog.
     */
    @Test
    public void fullClassIsRefused() {
        signIn(ALI);
        ClassDetailActivity detail = openClass(2);
        detail.findViewById(R.id.txtReserve).performClick();
        await("refusal", () -> "ظرفیت کلاس تکمیل است.".equals(lastToast()));
    }

    /**
     * MARYAM holds 20,000 in her wallet, below the 450,000 price of class 1, so choosing the
     * wallet leads to the offer of online payment.
     */
    @Test
    public void walletShortOffersOnlinePaymentThatFailsUnpaid() {
        signIn(MARYAM);
        ClassDetailActivity detail = openClass(1);
        detail.findViewById(R.id.txtReserve).performClick();
        awaitDialog(R.id.txtClassTitle).findViewById(R.id.txtReserve).performClick();
        Dialog pay = awaitDialog(R.id.cardView_pay);
        pay.findViewById(R.id.linear_wallet).performClick();
        pay.findViewById(R.id.cardView_pay).performClick();

        Dialog offer = awaitDialog(R.id.txtView_yes);
        offer.findViewById(R.id.txtView_yes).performClick();
        Intent gateway = nextStarted(detail);
        // The query string is removed before comparing, so only the scheme and host of the
        // gateway's return address are checked.
        assertEquals("return://zarinpalpaymentcourt_class", gateway.getData().toString().replaceAll("\\?.*", ""));

        // the gateway returns to the app through its callback address
        ResolveInfo target = app().getPackageManager().resolveActivity(gateway, 0);
        // Checks that the manifest routes the return address to the class result screen, which is
        // then started with the same intent.
        assertEquals(ResultOfZarinpalClassActivity.class.getName(), target.activityInfo.name);
        ResultOfZarinpalClassActivity callback = start(ResultOfZarinpalClassActivity.class, gateway);
        assertEquals(View.VISIBLE, callback.findViewById(R.id.layout_unsuccesful).getVisibility());
        assertEquals(View.GONE, callback.findViewById(R.id.layout_succesful).getVisibility());
        assertEquals("پرداخت با موفقیت صورت نگرفت.", lastToast());
    }
}
