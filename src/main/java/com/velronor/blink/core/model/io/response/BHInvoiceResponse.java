/*
 * Holds the invoice the server sends for a booking.
 */
package com.velronor.blink.core.model.io.response;

import com.google.gson.annotations.SerializedName;
import com.velronor.blink.core.model.BHInvoice;

public class BHInvoiceResponse extends BHResponse {
    /**
     * Read from the booking_invoice key. The field stays null when that key is absent.
     */
    @SerializedName("booking_invoice")
    private BHInvoice invoice;

    public BHInvoice getInvoice() {
        return invoice;
    }

    public void setInvoice(final BHInvoice invoice) {
        this.invoice = invoice;
    }
}
