package com.zarinpal.ewallets.purchase;

/** Test-only switch of the gateway stand-in: makes verificationPayment report the payment as made. */
public final class GatewayPaid {

    private GatewayPaid() {
    }

    public static void set(boolean paid) {
        ZarinPal.paid = paid;
    }
}
