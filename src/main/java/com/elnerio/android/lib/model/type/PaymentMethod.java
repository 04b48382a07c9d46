/*
 * Names the kinds of payment a payment or POS configuration can report.
 */
package com.elnerio.android.lib.model.type;

public enum PaymentMethod {
    CreditCard, ELV, PayPal, CarrierBilling, Klarna, Qiwi, Dwolla
}
