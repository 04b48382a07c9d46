/*
 * Read-only serializable promocode that Gson fills from the keys in its SerializedName
 * annotations; with no setters, its values change only when a new reply is parsed.
 */
package com.velronor.blink.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A promocode (voucher) as the server sends it. discountType "currency" means a fixed amount, given
 * per currency in discountConversions; otherwise discountValue is a percentage.
 */
public class BHPromocode implements Serializable {

    private static final long serialVersionUID = 7480021936150215547L;

    @SerializedName("promocode_id")
    private long promocodeId;

    @SerializedName("promocode_use_id")
    private long promocodeUseId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * Kept in seconds, unlike the millisecond times in BHEvent and TimeUtils, so multiply by 1000
     * before building a Date or comparing with System.currentTimeMillis().
     */
    @SerializedName("expiration_date")
    private long expirationDate;

    @SerializedName("minimum_amount")
    private float minimumAmount;

    /**
     * Both flags come straight from the server; nothing here derives one from the other or from
     * the expiration date.
     */
    @SerializedName("valid")
    private boolean valid;

    @SerializedName("used")
    private boolean used;

    @SerializedName("currency")
    private String currency;

    @SerializedName("discount_type")
    private String discountType;

    /**
     * Kept as text rather than a number, so callers must parse it before doing arithmetic.
     */
    @SerializedName("discount_value")
    private String discountValue;

    /**
     * Used for the fixed-amount kind; it stays null when the JSON has no such key, since Gson
     * leaves absent fields unset.
     */
    @SerializedName("discount_conversions")
    private List<BHPromocodeConversion> discountConversions;

    public long getPromocodeId() {
        return promocodeId;
    }

    public long getPromocodeUseId() {
        return promocodeUseId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * In seconds.
     */
    public long getExpirationDate() {
        return expirationDate;
    }

    public float getMinimumAmount() {
        return minimumAmount;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isUsed() {
        return used;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public List<BHPromocodeConversion> getDiscountConversions() {
        return discountConversions;
    }

    /**
     * A fixed discount in one currency.
     */
    public static class BHPromocodeConversion implements Serializable {

        private static final long serialVersionUID = -1295472018834611094L;

        /**
         * Also kept as text, like discountValue.
         */
        @SerializedName("amount")
        private String amount;

        public String getAmount() {
            return amount;
        }
    }
}
