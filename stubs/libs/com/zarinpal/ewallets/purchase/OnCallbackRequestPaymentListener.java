/*
 * Stand-in for the payment gateway's billing SDK (com.zarinpal.ewallets.purchase): the gateway is not
 * rebuilt. Answer to ZarinPal.startPayment.
 */
package com.zarinpal.ewallets.purchase;

import android.content.Intent;
import android.net.Uri;

public interface OnCallbackRequestPaymentListener {

    void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent);
}
