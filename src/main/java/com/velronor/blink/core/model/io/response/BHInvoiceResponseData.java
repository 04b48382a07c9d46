/*
 * Envelope whose data field carries the invoice response, and which has its own code, message and
 * error.
 */
package com.velronor.blink.core.model.io.response;

public class BHInvoiceResponseData extends BHResponse {
    private BHInvoiceResponse data;

    public BHInvoiceResponse getData() {
        return data;
    }

    public void setData(final BHInvoiceResponse data) {
        this.data = data;
    }
}
