/*
 * A single static check over a long card number that walks its digits from right to left.
 */
package com.velronor.blink.core.util;

/**
 * Checks a card number with the Luhn mod-10 checksum.
 */
public class CreditCardValidator {

    public static boolean validate(long cardNumber) {
        int sum = 0;
        boolean doubled = false;
        for (long n = cardNumber; n > 0; n /= 10) {
            int digit = (int) (n % 10);
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        // Zero or negative input fails. For example, 79927398713 sums to 70, so it passes.
        return cardNumber > 0 && sum % 10 == 0;
    }
}
