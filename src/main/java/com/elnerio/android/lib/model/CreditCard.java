/*
 * Holds a credit card payment (card type, last four digits, validity date, holder name) and fills
 * it from JSON after the parent Payment has parsed its own fields. getLength and getCount read
 * their values from the stored card type, so a subtype must be set or parsed before they are
 * called. Two cards are equal when their last four digits and card type match.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.model.type.PaymentMethod;
import com.elnerio.android.lib.util.ParsingException;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard extends Payment implements Serializable {
    private CreditCardType subtype;
    private String lastFourDigits;
    private Date validDate;
    private String cardHolderName;
    private PaymentMethod paymentMethod;

    @Override
    public final String getSubtypeName() {
        return subtype.name();
    }

    public final void setSubtype(CreditCardType subtype) {
        this.subtype = subtype;
    }

    public final void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public final void setValidDate(Date validDate) {
        this.validDate = validDate;
    }

    @Override
    public final void parse(JSONObject json) throws ParsingException {
        super.parse(json);
        try {
            if (!json.isNull("cardHolderName")) {
                this.cardHolderName = json.getString("cardHolderName");
            }
            if (!json.isNull("validDate")) {
                // The value is read as a long and passed to Date(long), which takes milliseconds
                // since the epoch.
                this.validDate = new Date(json.getLong("validDate"));
            }
            if (!json.isNull("lastFourDigits")) {
                this.lastFourDigits = json.getString("lastFourDigits");
            }
            if (!json.isNull("subtype")) {
                // valueOf needs the exact constant name, for example "VISA" but not "visa"; a name
                // that matches no constant throws IllegalArgumentException, which this catch does
                // not handle.
                this.subtype = CreditCardType.valueOf(json.getString("subtype"));
            }
            // Runs after the field reads, so the payment method becomes CreditCard even when the
            // JSON has no subtype.
            initPaymentMethod();
        } catch (JSONException e) {
            throw new ParsingException(e.getMessage());
        }
    }

    @Override
    public final String getCardNumber() {
        // Callers asking for the card number get only the last four digits.
        return this.lastFourDigits;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    @Override
    public final int getLength() {
        // Throws NullPointerException when no subtype has been set or parsed.
        return this.subtype.length;
    }

    @Override
    public final int getCount() {
        return this.subtype.count;
    }

    public final String getLastFourDigits() {
        return this.lastFourDigits;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CreditCard)) {
            return false;
        }
        CreditCard cc = (CreditCard) obj;
        if (!cc.lastFourDigits.equals(this.lastFourDigits) || !cc.subtype.equals(this.subtype)) {
            return false;
        }
        return true;
    }

    @Override
    public PaymentMethod getPaymentMethod() {
        return this.paymentMethod;
    }

    @Override
    public void initPaymentMethod() {
        this.paymentMethod = PaymentMethod.CreditCard;
    }

    public final CreditCardType getSubtype() {
        return this.subtype;
    }

    public final Date getValidDate() {
        return this.validDate;
    }

    public String getCardHolderName() {
        return this.cardHolderName;
    }
}
