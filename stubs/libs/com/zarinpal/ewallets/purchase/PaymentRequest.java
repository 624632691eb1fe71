/*
 * Stand-in for the payment gateway's billing SDK (com.zarinpal.ewallets.purchase): the gateway is not
 * rebuilt. The payment the app asks for.
 */
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {

    private String merchantID;
    private long amount;
    private String description;
    String callbackURL;
    String authority;

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getAuthority() {
        return authority;
    }
}
