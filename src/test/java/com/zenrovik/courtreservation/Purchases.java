/*
 * Makes paid purchases for tests by calling the app's Retrofit API directly, signing each request
 * with a new token and nonce from Utility.newToken. paySans asks for today's slots on a court,
 * keeps the first available one, pre-orders it, then validates payment type 2 with a fixed
 * reference id. payClass pre-orders a class and validates it the same way. Both return the credit
 * id, which the result screens take as the payment id.
 */
package com.zenrovik.courtreservation;

import com.zenrovik.courtreservation.api_model.payment_validate_sans.PaymentValidateSans;
import com.zenrovik.courtreservation.api_model.pre_order_class.PreOrderClass;
import com.zenrovik.courtreservation.api_model.pre_order_sans.PreOrderSans;
import com.zenrovik.courtreservation.api_model.sans.GetSans;
import com.zenrovik.courtreservation.network.ApiInterfaceService;
import com.zenrovik.courtreservation.network.RetrofitClientInstance;
import com.zenrovik.courtreservation.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Pays as the signed-in user through the app's own API calls, the way its gateway return screens confirm a paid
 * order (payment type 2 with the gateway's reference id); returns the payment (credit) id.
 */
final class Purchases {

    /**
     * The same reference id is sent in every validation.
     */
    private static final String REF_ID = "123456789";

    private Purchases() {
    }

    private static ApiInterfaceService api() {
        return RetrofitClientInstance.getClient().create(ApiInterfaceService.class);
    }

    /**
     * Called before each request, so every request in a purchase carries its own token and nonce.
     */
    private static Utility.MyTokenParam sign() {
        return Utility.newToken(AppTestBase.context());
    }

    /** Reserves the first available slot of the court (today's weeks, as SansSelectActivity asks). */
    static int paySans(String courtId) throws IOException {
        Utility.MyTokenParam p = sign();
        // Today's date as a Persian Y-m-d string is sent with the court id and "1" in the slot
        // request.
        String today = new PersianDateFormat("Y-m-d").format(new PersianDate());
        GetSans sans = api().getSans(p.getToken(), p.getNonce(), Utility.createFromString(today),
                Utility.createFromString(courtId), Utility.createFromString("1")).execute().body();
        ArrayList<Integer> ids = new ArrayList<>();
        // Each week is a map whose values are lists of slot maps. The isEmpty check keeps only the
        // first slot whose status is "available", but the loops still run to the end.
        for (Object week : sans.getData().getWeeks()) {
            for (Object day : ((Map<?, ?>) week).values()) {
                for (Object slot : (List<?>) day) {
                    Map<?, ?> s = (Map<?, ?>) slot;
                    if (ids.isEmpty() && "available".equals(s.get("status"))) {
                        // sans_id is read as a String and parsed to an int.
                        ids.add(Integer.parseInt((String) s.get("sans_id")));
                    }
                }
            }
        }
        // fail throws, so the pre-order below never runs with an empty list.
        if (ids.isEmpty()) {
            fail("no free slot on court " + courtId);
        }
        p = sign();
        PreOrderSans order = api().preOrderSans(p.getToken(), p.getNonce(), ids).execute().body();
        // The pre-order code is compared as the String "200", while the validation code is
        // compared as an int.
        assertEquals("200", order.getCode());
        int creditId = order.getData().getCreditId();
        p = sign();
        PaymentValidateSans paid = api().paymentValidateSans(p.getToken(), p.getNonce(), Utility.createFromString("2"),
                Utility.createFromString("" + creditId), Utility.createFromString(REF_ID)).execute().body();
        assertEquals(200, (int) paid.getCode());
        return creditId;
    }

    static int payClass(int classId) throws IOException {
        Utility.MyTokenParam p = sign();
        // The class id is passed twice: once as a request body part and once as a plain string.
        PreOrderClass order = api().preOrderClass(p.getToken(), p.getNonce(), Utility.createFromString("" + classId), "" + classId).execute().body();
        assertEquals("200", order.getCode());
        int creditId = order.getData().getCreditId();
        p = sign();
        assertEquals(200, (int) api().paymentValidateClass(p.getToken(), p.getNonce(), Utility.createFromString("2"),
                Utility.createFromString("" + creditId), Utility.createFromString(REF_ID)).execute().body().getCode());
        return creditId;
    }
}
