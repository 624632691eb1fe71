/*
 * Stand-in for the payment gateway's billing SDK (com.zarinpal.ewallets.purchase): the gateway is not
 * rebuilt. Answer to ZarinPal.verificationPayment.
 */
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener {

    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest);
}
