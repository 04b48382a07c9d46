/*
 * Holds the registration promocode settings read from JSON by Gson, whose @SerializedName
 * annotations map the snake_case keys onto these fields.
 */
package com.velronor.blink.core.model;

import com.google.gson.annotations.SerializedName;

public class BHRegisterPromocodeSettings {

    /**
     * When a key is absent from the JSON, Gson leaves the field at its Java default: false here,
     * null for the currency and 0.0 for the value.
     */
    @SerializedName("register_promocode_available")
    private boolean registerPromocodeAvailable;

    @SerializedName("register_promocode_currency")
    private String registerPromocodeCurrency;

    @SerializedName("register_promocode_value")
    private float registerPromocodeValue;

    public float getRegisterPromocodeValue() {
        return registerPromocodeValue;
    }

    public void setRegisterPromocodeValue(float registerPromocodeValue) {
        this.registerPromocodeValue = registerPromocodeValue;
    }

    public boolean isRegisterPromocodeAvailable() {
        return registerPromocodeAvailable;
    }

    public void setRegisterPromocodeAvailable(boolean registerPromocodeAvailable) {
        this.registerPromocodeAvailable = registerPromocodeAvailable;
    }

    public String getRegisterPromocodeCurrency() {
        return registerPromocodeCurrency;
    }

    public void setRegisterPromocodeCurrency(String registerPromocodeCurrency) {
        this.registerPromocodeCurrency = registerPromocodeCurrency;
    }
}
