// Stand-in for the payment SDK's Payment: the base of its payment kinds.
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.model.type.PaymentMethod;
import com.elnerio.android.lib.util.ParsingException;

import org.json.JSONObject;

public abstract class Payment {

    public abstract String getSubtypeName();

    /** No field is common to all kinds; subclasses read their own. */
    public void parse(JSONObject json) throws ParsingException {
    }

    public abstract String getCardNumber();

    public abstract int getLength();

    public abstract int getCount();

    public abstract PaymentMethod getPaymentMethod();

    public abstract void initPaymentMethod();
}
