/*
 * Opens ResultOfOnlinePaymentActivity with the status and paymentId extras that a gateway return
 * carries, and checks what it shows. Payments are first made through Purchases so the server knows
 * them as paid. A class payment shows the class block, and a court payment shows the reservation
 * pager. A status other than success, an unknown payment id, and code 200 replies without data all
 * leave the success details hidden. The last case also covers the two gateway result screens
 * reached through return URIs.
 */
package com.zenrovik.courtreservation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zarinpal.ewallets.purchase.GatewayPaid;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Online payment result: the gateway's return to the app with status and paymentId. */
public class PaymentResultTest extends AppTestBase {

    /**
     * paymentId is put in as a String built by concatenation, not as an int extra.
     */
    private static ResultOfOnlinePaymentActivity open(String status, int paymentId) {
        return start(ResultOfOnlinePaymentActivity.class,
                new Intent().putExtra("status", status).putExtra("paymentId", "" + paymentId));
    }

    @Test
    public void successShowsThePaidClassOrReservations() throws Exception {
        signIn(ALI);
        // Both purchases are made before any screen opens. The credit ids they return are the
        // payment ids given to the result screen.
        int classPayment = Purchases.payClass(1);
        int sansPayment = Purchases.paySans("1");

        ResultOfOnlinePaymentActivity classResult = open("success", classPayment);
        // The class block appears only after the payment info answer arrives, so the test waits
        // before asserting.
        await("class payment", () -> classResult.findViewById(R.id.include_class).getVisibility() == View.VISIBLE);
        View screen = classResult.getWindow().getDecorView();
        assertEquals(View.VISIBLE, classResult.findViewById(R.id.layout_succesful).getVisibility());
        assertEquals(View.GONE, classResult.findViewById(R.id.include_sans).getVisibility());
        assertEquals("فوتسال نوجوانان", text(screen, R.id.name));
        assertEquals("رضا کریمی", text(screen, R.id.coachname));
        // The trailing space after the currency word is part of the shown text.
        assertEquals("450,000 تومان ", text(screen, R.id.price));
        // The tracking code is matched by pattern (the label followed by eight digits), not by a
        // fixed value.
        assertTrue(text(screen, R.id.trackingCode).matches("کد رهگیری: \\d{8}"));

        ResultOfOnlinePaymentActivity sansResult = open("success", sansPayment);
        await("sans payment", () -> sansResult.findViewById(R.id.include_sans).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sansResult.findViewById(R.id.include_class).getVisibility());
        assertEquals("تعداد رزروهای شما: 1", text(sansResult.getWindow().getDecorView(), R.id.txtCount));
        ViewPager pager = sansResult.findViewById(R.id.viewPagerReserve);
        // There is one page because paySans reserves exactly one slot.
        assertEquals(1, pager.getAdapter().getCount());
        // The pager adds its page views after layout, so the test waits before reading child 0.
        await("reservation page", () -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        assertEquals("مجموعه ورزشی آزادی", text(page, R.id.name));
        assertEquals("سالن فوتسال", text(page, R.id.salonName));
        assertTrue(text(page, R.id.trackingCode).matches("کد رهگیری: \\d{8}"));
    }

    @Test
    public void otherStatusOrUnpaidPaymentShowsNoDetails() throws Exception {
        signIn(ALI);
        // Status failed shows the unsuccessful layout and the failure toast without any wait.
        ResultOfOnlinePaymentActivity failed = open("failed", 1001);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.layout_unsuccesful).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.layout_succesful).getVisibility());
        assertEquals("پرداخت با موفقیت صورت نگرفت.", lastToast());

        // "success" for a payment the server has not seen paid: the server's answer, no details
        ResultOfOnlinePaymentActivity unknown = open("success", 999);
        // Only the server's message appears, so the test waits for that toast. The success layout
        // must stay hidden.
        await("server answer", () -> "پرداختی با این شناسه یافت نشد.".equals(lastToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.layout_succesful).getVisibility());
    }

    /** A reply of code 200 that lacks its data and its message: each result screen offers to try again. */
    @Test
    public void unreadableAnswerOffersTryAgain() {
        signIn(ALI);
        // Both the info lookup for payment 7 and the validation answer code 200 with neither data
        // nor message.
        server.answer("payment/info/7", "{\"code\":200}");
        server.answer("payment/validate", "{\"code\":200}");
        // The flag is set back to false in finally, so a failed assertion cannot carry it into
        // later tests.
        GatewayPaid.set(true);
        try {
            // The two return URIs carry Authority and Status=OK, one for a court and one for a
            // class. Every screen must show its try-again panel and keep the success layout
            // hidden.
            for (Activity result : new Activity[]{open("success", 7),
                    start(ResultOfZarinpalSansActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("return://zarinpalpaymentcourt?Authority=A1&Status=OK"))),
                    start(ResultOfZarinpalClassActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("return://zarinpalpaymentcourt_class?Authority=A1&Status=OK")))}) {
                await("try again", () -> result.findViewById(R.id.noNet).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, result.findViewById(R.id.layout_succesful).getVisibility());
            }
        } finally {
            GatewayPaid.set(false);
        }
    }
}
