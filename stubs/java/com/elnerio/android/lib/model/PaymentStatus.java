// Stand-in for the payment SDK's PaymentStatus.
package com.elnerio.android.lib.model;

public enum PaymentStatus {
    APPROVED
}
