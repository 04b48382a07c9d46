// Stand-in for the payment SDK's CarrierBilling: an amount and currency charged through the mobile operator.
package com.elnerio.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierBilling {
    private double amount;
    private String currencyCode;
    private PaymentStatus status;

    public void parse(JSONObject json) throws JSONException {
        this.amount = json.getDouble("amount");
        this.currencyCode = json.getString("currencyCode");
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }
}
