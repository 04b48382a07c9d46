// Stand-in for the payment SDK's PaymentSession: the checkout's key/value session.
package com.elnerio.android.lib;

import com.elnerio.android.lib.model.CarrierBilling;

import java.util.HashMap;
import java.util.Map;

public final class PaymentSession {
    private static final PaymentSession sInstance = new PaymentSession();

    private final Map<String, Object> mValues = new HashMap<>();
    private CarrierBilling mCarrierBilling;

    public static PaymentSession getInstance() {
        return sInstance;
    }

    public void put(String key, Object value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        return (String) mValues.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(mValues.get(key));
    }

    public void setCarrierBilling(CarrierBilling carrierBilling) {
        mCarrierBilling = carrierBilling;
    }
}
