// Stand-in for the payment SDK's PaymentOption: an icon, a label and the option's type code.
package com.elnerio.android.lib.model;

public final class PaymentOption {
    public final int iconRes;
    public final String label;
    public final int type;

    public PaymentOption(int iconRes, String label, int type) {
        this.iconRes = iconRes;
        this.label = label;
        this.type = type;
    }
}
