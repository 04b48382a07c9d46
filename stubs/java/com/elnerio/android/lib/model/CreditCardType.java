// Stand-in for the payment SDK's CreditCardType: card kinds with the digits of the number (length) and of the security code (count).
package com.elnerio.android.lib.model;

public enum CreditCardType {
    Visa(16, 3),
    MasterCard(16, 3),
    AmericanExpress(15, 4),
    Discover(16, 3),
    DinersClub(14, 3),
    JCB(16, 3);

    public final int length;
    public final int count;

    CreditCardType(int length, int count) {
        this.length = length;
        this.count = count;
    }
}
