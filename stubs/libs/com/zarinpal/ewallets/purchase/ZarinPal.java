/*
 * Stand-in for the payment gateway's billing SDK (com.zarinpal.ewallets.purchase): the gateway is not
 * rebuilt and nothing is ever paid. startPayment answers status 100 with an intent that opens the request's
 * callback address as the gateway would after an unpaid attempt (Status=NOK); verificationPayment reports
 * the payment as not made. Only test code in this package may set `paid`.
 */
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class ZarinPal {

    static boolean paid;

    private static PaymentRequest lastRequest;

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    public void startPayment(PaymentRequest paymentRequest, OnCallbackRequestPaymentListener listener) {
        paymentRequest.authority = String.format(Locale.US, "A%035d", System.currentTimeMillis());
        lastRequest = paymentRequest;
        Uri uri = Uri.parse(paymentRequest.callbackURL + "?Authority=" + paymentRequest.authority + "&Status=NOK");
        listener.onCallbackResultPaymentRequest(100, paymentRequest.authority, uri, new Intent(Intent.ACTION_VIEW, uri));
    }

    public void verificationPayment(Uri uri, OnCallbackVerificationPaymentListener listener) {
        PaymentRequest request = lastRequest != null ? lastRequest : new PaymentRequest();
        if (uri != null) {
            request.authority = uri.getQueryParameter("Authority");
        }
        if (paid) {
            listener.onCallbackResultVerificationPayment(true, String.valueOf(System.currentTimeMillis()), request);
        } else {
            listener.onCallbackResultVerificationPayment(false, null, request);
        }
    }
}
